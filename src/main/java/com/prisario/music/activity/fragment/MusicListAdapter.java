/*
 * Adapter for the main screen's list of music sets, shown as list or grid rows depending on the
 * owner's useGridLayout. Each row shows the set's name, its song count followed by a localized
 * suffix, and its art. The first row gets a fixed default image and no divider. Drag reordering
 * swaps two entries, renumbers every set from 1 and hands a copy of the list to ReorderTask.
 */
package com.prisario.music.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;

import cc.ares.mp3.music.player.R;

import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.SongImageLoader;
import com.prisario.music.view.BaseAdapter2;
import com.prisario.music.view.BaseViewHolder;
import com.prisario.music.view.recycle.ItemMoveListener;
import com.prisario.music.widget.EmptyViewHelper;
import com.lb.library.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class MusicListAdapter extends BaseAdapter2 implements ItemMoveListener
{
	final MainFragment owner;
    private LayoutInflater inflater;
    private int imageSize;
    /**
     * A space plus the des_all_music string, appended after each count.
     */
    private String suffix;
    private List songs;

    public MusicListAdapter(MainFragment fragment, LayoutInflater inflater)
    {
        super();
        owner = fragment;
        this.inflater = inflater;
        suffix = (new StringBuilder()).append(" ").append(owner.activity.getString(R.string.des_all_music)).toString();
    }
    
    @Override
    public final int getItemViewType(int position)
    {
        // Row 1 reports view type 2; all other rows use the base type.
        if(position == 1)
            return 2;
        else
            return super.getItemViewType(position);
    }
    
    @Override
    public final void onBindViewHolder(BaseViewHolder baseviewholder, int position)
    {
        MusicViewHolder musicviewholder = (MusicViewHolder)baseviewholder;
        MusicSet playlist = (MusicSet)songs.get(position);
        musicviewholder.song = playlist;
        // The first row takes the skin's default image of kind 1 with an empty tag. Later rows
        // load art at imageSize and fall back to the default of kind 2.
        if(position == 0)
        {
            musicviewholder.albumImage.setTag("");
            musicviewholder.albumImage.setImageResource(owner.skinConfig.getDefaultImage(1, owner.useGridLayout));
        } else
        {
            SongImageLoader.load(musicviewholder.albumImage, playlist, imageSize, imageSize, owner.skinConfig.getDefaultImage(2, owner.useGridLayout));
        }
        
        musicviewholder.titleText.setText(playlist.getName());
        // A set of 12 songs shows 12 followed by the suffix.
        musicviewholder.artistText.setText(new StringBuilder("").append(playlist.getMusicCount()).append(suffix).toString());
        ViewUtil.setBackground(baseviewholder.itemView, owner.skinConfig.getItemBackground());
        musicviewholder.menuButton.setImageResource(owner.skinConfig.isLightTheme() ? R.drawable.ic_item_menu : R.drawable.ic_item_menu_w);
        if(musicviewholder.splitLine != null)
        {
            musicviewholder.splitLine.setBackgroundColor(owner.skinConfig.getDividerColor());
            // The divider is GONE on the first row and VISIBLE on all others.
            musicviewholder.splitLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        }
        musicviewholder.titleText.setTextColor(owner.skinConfig.getTextColor());
        musicviewholder.artistText.setTextColor(owner.skinConfig.getSubTextColor());
    }
    
    public final void setSongs(List songs)
    {
        this.songs = songs;
        notifyDataSetChanged();
    }

    @Override
    public final void onItemMove(int fromPosition, int toPosition)
    {
        // Callback positions are one ahead of list indices, so moving row 3 to row 2 swaps indices
        // 2 and 1.
        fromPosition--;
        toPosition--;
        if(songs == null || fromPosition >= getItemCount() || toPosition >= getItemCount())
            return;
        
        Collections.swap(songs, fromPosition, toPosition);
        // The copy is renumbered 1 to n in its new order and passed to ReorderTask, which runs
        // through EmptyViewHelper.execute.
        List desList = new ArrayList(songs);
        for(int i = 0; i < desList.size(); i++)
            ((MusicSet)desList.get(i)).setPosition(i + 1);
        
        EmptyViewHelper.execute(new ReorderTask(this, desList));
    }
    
    public final void setImageSize(int i)
    {
        imageSize = i;
    }
    
    @Override
    public final int getItemCount()
    {
        // There are zero rows until setSongs supplies a list.
        if(songs != null)
            return songs.size();
        else
            return 0;
    }
    
    @Override
    public final BaseViewHolder onCreateViewHolder()
    {
        int resId;
        View view;
        // The row layout follows the owner's useGridLayout flag.
        if(owner.useGridLayout)
            resId = R.layout.fragment_main_grid_item;
        else
            resId = R.layout.fragment_main_list_item;
        
        view = inflater.inflate(resId, null);
        return new MusicViewHolder(owner, view);
    }
}
