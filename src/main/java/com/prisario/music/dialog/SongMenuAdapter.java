/*
 * Adapts a list of MusicMenuItem entries to the cells of the dialog menu grids used by the song
 * and playlist menus. Each cell shows the item's icon and text. The cell's view id is set to the
 * text resource id, which is how the fragments' onItemClick tells the actions apart.
 */
package com.prisario.music.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.base.BaseFragment;

import java.util.ArrayList;

/**
 * 弹窗歌曲菜单适配器
 */
final class SongMenuAdapter extends BaseAdapter {
	final BaseFragment fragment;
	LayoutInflater inflater;
	/**
	 * Holds MusicMenuItem objects; getMenuItem casts each entry without a check.
	 */
	ArrayList items;

	public SongMenuAdapter(final BaseFragment songMenuFragment,
						   final LayoutInflater layoutInflater, final ArrayList items) {
		super();
		this.fragment = songMenuFragment;
		this.items = items;
		this.inflater = layoutInflater;
	}

	private MusicMenuItem getMenuItem(final int position) {
		return (MusicMenuItem) this.items.get(position);
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(final int position) {
		return this.getMenuItem(position);
	}

	@Override
	public final long getItemId(final int n) {
		return n;
	}

	@Override
	public final View getView(final int n, final View view,
							  final ViewGroup group) {
		// A new cell is inflated on every call and the recycled view argument is ignored.
		final View inflate = this.inflater.inflate(R.layout.dialog_menu_item,
			null);
		final ImageView imageView = (ImageView) inflate
			.findViewById(cc.ares.mp3.music.player.R.id.item_image);
		final TextView textView = (TextView) inflate
			.findViewById(cc.ares.mp3.music.player.R.id.item_text);
		final MusicMenuItem menuItem = this.getMenuItem(n);
		imageView.setImageResource(menuItem.iconRes);
		textView.setText(menuItem.textRes);
		// Tagging by text resource instead of position keeps click handling correct even though
		// the entries and their order change with the set.
		inflate.setId(menuItem.textRes);
		return inflate;
	}
}
