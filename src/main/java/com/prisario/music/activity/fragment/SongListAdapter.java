/*
 * Adapter for a list or grid of music sets, each row showing the set's image, name and song count.
 * SongListFragment calls setStyle to choose compact grid cells or list rows and the image size,
 * then swaps the layout manager. setSongs replaces the data and rebinds it. Holders are
 * SongListHolder rows that receive their set on bind.
 */
package com.prisario.music.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;

import cc.ares.mp3.music.player.R;

import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.SongImageLoader;
import com.prisario.music.view.BaseAdapter2;
import com.prisario.music.view.BaseViewHolder;

import java.util.List;

final class SongListAdapter extends BaseAdapter2 {
    private LayoutInflater inflater;
    private List songs;
    final SongListFragment fragment;
    private boolean compact;
    private int imageSize;
    private String allSongsLabel;

    public SongListAdapter(SongListFragment fragment, LayoutInflater layoutInflater) {
        this.fragment = fragment;
        inflater = layoutInflater;
        allSongsLabel = " " + fragment.activity.getString(R.string.des_all_music);
    }

    @Override
    public int getItemViewType(int position) {
        // Compact and normal modes return different view types, so holders inflated for one layout
        // are not pooled for the other.
        return compact ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        SongListHolder holder = (SongListHolder) baseViewHolder;
        MusicSet set = (MusicSet) songs.get(position);
        SongImageLoader.load(holder.albumView, set, imageSize, imageSize,
                fragment.skin.getDefaultImage(fragment.setId, compact));
        holder.titleView.setText(set.getName());
        holder.titleView.setTextColor(fragment.skin.getTextColor());
        // For a set of 12 songs, the text is "12" followed by the space-prefixed label built in
        // the constructor.
        holder.artistView.setText(new StringBuilder(String.valueOf(set.getMusicCount())).append(allSongsLabel).toString());
        holder.artistView.setTextColor(fragment.skin.getSubTextColor());
        holder.song = set;
        holder.menuButton.setOnClickListener(holder);
    }

    public void setSongs(List songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }

    /**
     * Does not notify; SongListFragment.updateLayout sets a new layout manager right after calling
     * this.
     */
    public void setStyle(boolean compact, int imageSize) {
        this.imageSize = imageSize;
        this.compact = compact;
    }

    @Override
    public int getItemCount() {
        // Zero until setSongs has run.
        return songs != null ? songs.size() : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder() {
        View itemView;
        if (compact) {
            itemView = inflater.inflate(R.layout.fragment_album_grid_item, null);
        } else {
            itemView = inflater.inflate(R.layout.fragment_album_list_item, null);
        }
        return new SongListHolder(fragment, itemView);
    }
}
