/*
 * Row for search results that applies skin styling once, when the holder is built, and handles
 * taps. The menu button opens a song menu for the bound song. Any other tap on the row hides the
 * keyboard and plays that song within the fragment's music set. The adapter assigns song and
 * registers the menu listener on each bind.
 */
package com.prisario.music.activity.fragment;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.dialog.SongMenuFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.BaseViewHolder;
import com.lb.library.ViewUtil;

final class SearchSongHolder extends BaseViewHolder implements OnClickListener {
    Music song;
    TextView titleView;
    TextView artistView;
    ImageView albumView;
    ImageView menuButton;
    View stateView;
    View splitView;
    final SearchFragment fragment;

    public SearchSongHolder(SearchFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        albumView = (ImageView) itemView.findViewById(R.id.music_item_album);
        menuButton = (ImageView) itemView.findViewById(R.id.music_item_menu);
        titleView = (TextView) itemView.findViewById(R.id.music_item_title);
        artistView = (TextView) itemView.findViewById(R.id.music_item_artist);
        splitView = itemView.findViewById(R.id.music_item_splite);
        stateView = itemView.findViewById(R.id.music_item_state);
        // Picks the dark or the white menu icon depending on whether the theme is light.
        menuButton.setImageResource(fragment.skin.isLightTheme() ? R.drawable.ic_item_menu : R.drawable.ic_item_menu_w);
        // Not every item layout has a divider, so the divider is colored only when present.
        if (splitView != null) {
            splitView.setBackgroundColor(fragment.skin.getDividerColor());
        }
        // The state view is given the theme color here, but the adapter hides it on every bind.
        stateView.setBackgroundColor(fragment.skin.themeColor);
        itemView.setOnClickListener(this);
        ViewUtil.setBackground(itemView, fragment.skin.getItemBackground());
    }

    @Override
    public void onClick(View v) {
        // The menu listener is set by the adapter and the row listener here, so any source other
        // than the menu button is the row itself.
        if (v == menuButton) {
            SongMenuFragment.newInstance(song, fragment.musicSet).show(fragment.getFragmentManager(), null);
        } else {
            // Dismisses the keyboard tied to the search input, with no extra flags, before
            // playback starts.
            fragment.inputMethodManager.hideSoftInputFromWindow(fragment.searchInput.getWindowToken(), 0);
            MusicPlayService.play(fragment.activity, fragment.musicSet, song);
        }
    }
}
