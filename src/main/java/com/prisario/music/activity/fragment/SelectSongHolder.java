/*
 * Selectable row for AddToListFragment. Each tap toggles the checkbox's selected state and mirrors
 * the new state into the fragment's tracks list, then asks the fragment to refresh its selection
 * display. Skin colors and the check drawable are applied once, when the holder is built.
 */
package com.prisario.music.activity.fragment;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.entity.Music;
import com.lb.library.ViewUtil;
import com.prisario.music.view.BaseViewHolder;

final class SelectSongHolder extends BaseViewHolder implements OnClickListener {
    Music song;
    TextView artistView;
    TextView titleView;
    ImageView albumView;
    ImageView checkBox;
    View splitView;
    /**
     * Holds the owning fragment. Its tracks list is changed on every tap.
     */
    final AddToListFragment fragment;

    public SelectSongHolder(AddToListFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        albumView = (ImageView) itemView.findViewById(R.id.music_item_album);
        // The menu view of the shared item layout is reused as the checkbox.
        checkBox = (ImageView) itemView.findViewById(R.id.music_item_menu);
        titleView = (TextView) itemView.findViewById(R.id.music_item_title);
        artistView = (TextView) itemView.findViewById(R.id.music_item_artist);
        splitView = itemView.findViewById(R.id.music_item_splite);
        if (splitView != null) {
            splitView.setBackgroundColor(fragment.skinConfig.getDividerColor());
        }
        itemView.setOnClickListener(this);
        ViewUtil.setBackground(itemView, fragment.skinConfig.getItemBackground());
        titleView.setTextColor(fragment.skinConfig.getTextColor());
        artistView.setTextColor(fragment.skinConfig.getSubTextColor());
        checkBox.setImageDrawable(fragment.skinConfig.getCheckDrawable(fragment.activity));
    }

    @Override
    public void onClick(View v) {
        // The view's selected flag drives the list change. Two taps add the song and then remove
        // it, leaving tracks as it was.
        checkBox.setSelected(!checkBox.isSelected());
        if (checkBox.isSelected()) {
            fragment.tracks.add(song);
        } else {
            fragment.tracks.remove(song);
        }
        // Called after the list change so that the fragment sees the updated tracks.
        fragment.updateSelectState();
    }
}
