/*
 * Keeps every song that SearchFragment loads and shows only the subset whose lowercased title or
 * artist contains the current query. setData replaces the full list and re-runs filter with the
 * stored query, so data that arrives after the user has typed is still filtered. filter also
 * toggles the fragment's cancel button. Rows are SearchSongHolder instances that receive their
 * song reference on bind.
 */
package com.prisario.music.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;

import cc.ares.mp3.music.player.R;

import com.prisario.music.entity.Music;
import com.prisario.music.model.image.SongImageLoader;
import com.prisario.music.util.RingtoneUtil;
import com.prisario.music.view.BaseAdapter2;
import com.prisario.music.view.BaseViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class SearchAdapter extends BaseAdapter2 {
    /**
     * allSongs holds the last loaded list, while filteredSongs is what adapter positions index
     * into.
     */
    private final List allSongs = new ArrayList();
    private final List filteredSongs = new ArrayList();
    final SearchFragment fragment;
    private String query;
    private LayoutInflater inflater;

    public SearchAdapter(SearchFragment fragment, LayoutInflater layoutInflater) {
        this.fragment = fragment;
        inflater = layoutInflater;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        SearchSongHolder holder = (SearchSongHolder) baseViewHolder;
        Music music = (Music) filteredSongs.get(position);
        // Colors are read from the fragment's current skin on every bind, so the
        // notifyDataSetChanged in applySkin recolors visible rows.
        SongImageLoader.load(holder.albumView, music, fragment.skin.getDefaultImage(-1, false));
        holder.titleView.setText(music.getTitle());
        holder.artistView.setText(music.getArtist());
        holder.titleView.setTextColor(fragment.skin.getTextColor());
        holder.artistView.setTextColor(fragment.skin.getSubTextColor());
        holder.stateView.setVisibility(View.GONE);
        // The holder's click handler reads this field, so it must be set before any tap.
        holder.song = music;
        holder.menuButton.setOnClickListener(holder);
    }

    public void filter(String query) {
        this.query = query;
        filteredSongs.clear();
        // An empty query shows every song and hides the cancel button.
        if (RingtoneUtil.isEmpty(query)) {
            fragment.cancelView.setVisibility(View.GONE);
            filteredSongs.addAll(allSongs);
        } else {
            fragment.cancelView.setVisibility(View.VISIBLE);
            Music music;
            for (Iterator allSongsIterator = allSongs.iterator(); allSongsIterator.hasNext(); ) {
                music = (Music) allSongsIterator.next();
                // Only the song side is lowercased here, because the caller already trims and
                // lowercases the query. For example, typing "Love" becomes "love", which matches
                // the title "Lovesong".
                if (music.getTitle().toLowerCase().contains(query) || music.getArtist().toLowerCase().contains(query)) {
                    filteredSongs.add(music);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setData(List data) {
        allSongs.clear();
        allSongs.addAll(data);
        // Reapplies the last query so that reloaded data keeps the visible filter.
        filter(query);
    }

    @Override
    public int getItemCount() {
        return filteredSongs != null ? filteredSongs.size() : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder() {
        View itemView = inflater.inflate(R.layout.fragment_music_list_item, null);
        return new SearchSongHolder(fragment, itemView);
    }
}
