/*
 * Binds folder music sets into FolderViewHolder rows, deriving the title, song count and parent
 * path from each set's path.
 */
package com.prisario.music.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;

import cc.ares.mp3.music.player.R;

import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.SongImageLoader;
import com.prisario.music.view.BaseAdapter2;
import com.prisario.music.view.BaseViewHolder;

import java.io.File;
import java.util.List;

final class FolderAdapter extends BaseAdapter2
{
	private List items;
	private LayoutInflater inflater;
	final FolderFragment owner;
	/**
	 * Starts with a space so the text follows the count, as in 12 plus the label.
	 */
	private String allMusicText;
	
	public FolderAdapter(FolderFragment fragment, LayoutInflater inflater)
	{
		this.owner = fragment;
		this.inflater = inflater;
		this.allMusicText = " " + this.owner.activity.getString(R.string.des_all_music);
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position)
	{
		FolderViewHolder itemHolder = (FolderViewHolder) holder;
		MusicSet musicItem = (MusicSet) this.items.get(position);
		// Artwork falls back to the skin's default image for set id -6.
		SongImageLoader.load(itemHolder.albumImage, musicItem, owner.skin.getDefaultImage(-6, false));
		// For a path such as /sdcard/Music the title is Music and the description /sdcard.
		File file = new File(musicItem.getPath());
		itemHolder.titleView.setText(file.getName());
		itemHolder.artistView.setText(musicItem.getMusicCount() +this.allMusicText);
		itemHolder.descView.setText(file.getParent());
		itemHolder.musicItem = musicItem;
		// The menu listener is attached on every bind; FolderViewHolder tells it apart from a row
		// click by comparing the view.
		itemHolder.menuButton.setOnClickListener(itemHolder);
	}

	public void setItems(List items) 
	{
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() 
	{
		// A null list before the first load counts as empty.
		return items != null ? items.size() : 0;
	}

	@Override
	public BaseViewHolder onCreateViewHolder() 
	{
		View view = inflater.inflate(R.layout.fragment_folder_list_item, null);
		return new FolderViewHolder(owner, view);
	}

}
