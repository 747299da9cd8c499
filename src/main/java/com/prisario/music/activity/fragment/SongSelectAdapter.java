/*
 * Fills AddToListFragment's song picker. Each row binds one Music from songs and reads the
 * fragment's tracks (current picks) and tracks_exists_old (songs already in the set) to decide how
 * it is drawn. setSongs swaps the list and redraws every row. Rows are created as
 * SelectSongHolder, which is given the fragment.
 */
package com.prisario.music.activity.fragment;

import android.view.LayoutInflater;

import cc.ares.mp3.music.player.R;

import com.prisario.music.entity.Music;
import com.prisario.music.model.image.SongImageLoader;
import com.prisario.music.view.BaseAdapter2;
import com.prisario.music.view.BaseViewHolder;

import java.util.List;

/**
 * Rows of the song picker. Picks show checked; songs already in the set show checked, dimmed and
 * can't be tapped.
 */
final class SongSelectAdapter extends BaseAdapter2 {
    private final AddToListFragment fragment;
    private final LayoutInflater inflater;
    List songs;

    SongSelectAdapter(AddToListFragment fragment, LayoutInflater inflater) {
        this.fragment = fragment;
        this.inflater = inflater;
    }

    void setSongs(List songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        SelectSongHolder holder = (SelectSongHolder) baseViewHolder;
        Music song = (Music) songs.get(position);
        // Being already in the set outranks being picked: such a row is checked, disabled and half
        // transparent whatever tracks holds.
        boolean exists = fragment.tracks_exists_old.contains(song);
        holder.song = song;
        SongImageLoader.load(holder.albumView, song, fragment.skinConfig.getDefaultImage(-1, false));
        holder.titleView.setText(song.getTitle());
        holder.artistView.setText(song.getArtist());
        // The box shows its state through selected, not a checked flag.
        holder.checkBox.setSelected(exists || fragment.tracks.contains(song));
        holder.itemView.setEnabled(!exists);
        holder.itemView.setAlpha(exists ? 0.5f : 1f);
    }

    @Override
    public int getItemCount() {
        // songs stays null until setSongs runs, so the picker shows no rows until then.
        return songs != null ? songs.size() : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder() {
        return new SelectSongHolder(fragment, inflater.inflate(R.layout.fragment_music_list_item, null));
    }
}
