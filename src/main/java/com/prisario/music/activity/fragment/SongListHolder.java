/*
 * Row or grid cell for one music set, styled from the fragment's skin when the holder is built.
 * The menu button opens a playlist menu for the bound set. Tapping elsewhere opens an artist page
 * for artist entries and a song list for every other set, both through MainActivity. The adapter
 * assigns the set and the menu listener on each bind.
 */
package com.prisario.music.activity.fragment;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.dialog.PlaylistMenuFragment;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.BaseViewHolder;
import com.lb.library.ViewUtil;

final class SongListHolder extends BaseViewHolder implements OnClickListener {
    MusicSet song;
    ImageView albumView;
    TextView titleView;
    TextView artistView;
    ImageView menuButton;
    View splitView;
    /**
     * Present only in some item layouts, which is why it and the divider are null-checked below.
     */
    View bottomView;
    final SongListFragment fragment;

    public SongListHolder(SongListFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        albumView = (ImageView) itemView.findViewById(R.id.music_item_album);
        menuButton = (ImageView) itemView.findViewById(R.id.music_item_menu);
        titleView = (TextView) itemView.findViewById(R.id.music_item_title);
        artistView = (TextView) itemView.findViewById(R.id.music_item_artist);
        splitView = itemView.findViewById(R.id.music_item_splite);
        bottomView = itemView.findViewById(R.id.bottom);
        // Picks the dark or the white menu icon depending on whether the theme is light.
        menuButton.setImageResource(fragment.skin.isLightTheme() ? R.drawable.ic_item_menu : R.drawable.ic_item_menu_w);
        if (bottomView != null) {
            bottomView.setBackgroundColor(fragment.skin.getItemBottomColor());
        }
        if (splitView != null) {
            splitView.setBackgroundColor(fragment.skin.getDividerColor());
        }
        itemView.setOnClickListener(this);
        ViewUtil.setBackground(itemView, fragment.skin.getItemBackground());
    }

    @Override
    public void onClick(View v) {
        // The menu listener is set by the adapter and the row listener here, so every other tap
        // comes from the row.
        if (v == menuButton) {
            // The dialog is shown through the fragment's manager with no tag.
            PlaylistMenuFragment.newInstance(song).show(fragment.getFragmentManager(), null);
        } else if (song.getId() == -4) {
            // set id -4 is an artist entry
            ((MainActivity) fragment.activity).showFragment(ArtistFragment.newInstance(song));
        } else {
            ((MainActivity) fragment.activity).showFragment(MusicListFragment.newInstance(song));
        }
    }
}
