/*
 * Holds one folder row and opens either that folder's menu or its song list. Colors, divider and
 * menu icon come from the owner's skin once, when the holder is created, not on each bind.
 */
package com.prisario.music.activity.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.dialog.PlaylistMenuFragment;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.BaseViewHolder;
import com.lb.library.ViewUtil;

final class FolderViewHolder extends BaseViewHolder implements View.OnClickListener
{
	final FolderFragment owner;
	ImageView albumImage;
	ImageView menuButton;
	TextView titleView;
	TextView artistView;
	TextView descView;
	View divider;
	/**
	 * FolderAdapter sets this on each bind, and both click paths act on it.
	 */
	MusicSet musicItem;
	
	public FolderViewHolder(FolderFragment fragment, View itemView) 
	{
		super(itemView);
		this.owner = fragment;
		this.albumImage = (ImageView) itemView.findViewById(R.id.music_item_album);
		this.menuButton = (ImageView) itemView.findViewById(R.id.music_item_menu);
		this.titleView = (TextView) itemView.findViewById(R.id.music_item_title);
		this.artistView = (TextView) itemView.findViewById(R.id.music_item_artist);
		this.descView = (TextView) itemView.findViewById(R.id.music_item_des);
		this.divider = itemView.findViewById(R.id.music_item_splite);
		// A color skin gets the ic_item_menu icon and an image skin the _w variant.
		this.menuButton.setImageResource(fragment.skin.isLightTheme() ? R.drawable.ic_item_menu : R.drawable.ic_item_menu_w);
		// Some row layouts have no divider, so it may be null.
		if (divider != null) {
			divider.setBackgroundColor(fragment.skin.getDividerColor());
		}
        this.titleView.setTextColor(fragment.skin.getTextColor());
        this.artistView.setTextColor(fragment.skin.getSubTextColor());
        this.descView.setTextColor(fragment.skin.getSubTextColor());
        itemView.setOnClickListener(this);
        ViewUtil.setBackground(itemView, fragment.skin.getItemBackground());
	}

	@Override
	public void onClick(View v)
	{
		// FolderAdapter attaches the menu button's listener at bind time; any other click comes
		// from the row itself and opens the folder's songs.
		if (v == this.menuButton)
		{
			PlaylistMenuFragment.newInstance(musicItem).show(owner.getFragmentManager(), null);
		} else
		{
			((MainActivity) owner.activity).showFragment(MusicListFragment.newInstance(musicItem));
		}
	}
}
