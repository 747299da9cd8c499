/*
 * Holds one playlist row, finds its views once, colours them from the fragment's skin and handles
 * clicks and drag highlighting. A tap on the menu icon opens PlaylistMenuFragment for the bound
 * set, and a tap anywhere else on the row opens MusicListFragment for it through MainActivity. The
 * set field is filled by AlbumListAdapter.onBindViewHolder, so clicks act on whichever playlist
 * was bound last.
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
import com.prisario.music.view.recycle.ItemSelectListener;
import com.lb.library.ViewUtil;

final class AlbumListHolder extends BaseViewHolder implements OnClickListener, ItemSelectListener {
	ImageView albumView;
	ImageView menuView;
	TextView titleView;
	TextView artistView;
	/**
	 * Null until the adapter binds this holder the first time.
	 */
	MusicSet set;
	final PlaylistFragment fragment;
	View splitView;

	public AlbumListHolder(PlaylistFragment fragment, View view) {
		super(view);
		this.fragment = fragment;
		this.albumView = (ImageView) view.findViewById(R.id.music_item_album);
		this.menuView = (ImageView) view.findViewById(R.id.music_item_menu);
		this.titleView = (TextView) view.findViewById(R.id.music_item_title);
		this.artistView = (TextView) view.findViewById(R.id.music_item_artist);
		// The divider is not cast, and its colour is set only when the layout contains it.
		this.splitView = view.findViewById(R.id.music_item_splite);
		itemView.setOnClickListener(this);
		// The same skin background is put back in onItemClear after a drag ends.
		ViewUtil.setBackground(itemView, fragment.skin.getItemBackground());

		// Light themes get the dark menu icon, and other themes get the white one.
		menuView.setImageResource(fragment.skin.isLightTheme() ? R.drawable.ic_item_menu : R.drawable.ic_item_menu_w);
		if(splitView != null){
			splitView.setBackgroundColor(fragment.skin.getDividerColor());
		}
		
		titleView.setTextColor(fragment.skin.getTextColor());
		artistView.setTextColor(fragment.skin.getSubTextColor());
	}

	@Override
	public void onClick(View v) {
		// The menu icon's listener is attached by the adapter during binding, so this branch runs
		// only after a set has been bound.
		if (v == menuView) {
			PlaylistMenuFragment.newInstance(set).show(fragment.getFragmentManager(), null);
		} else {
			((MainActivity) fragment.activity).showFragment(MusicListFragment.newInstance(set));
		}
	}

	@Override
	public void onItemSelected() {
		// A fixed translucent grey marks the row while it is selected for dragging.
		itemView.setBackgroundColor(0xcccccccc);
	}

	@Override
	public void onItemClear() {
		ViewUtil.setBackground(itemView, fragment.skin.getItemBackground());
	}

}
