package com.prisario.music.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import java.util.ArrayList;

/**
 * Grid adapter of the set menu. Each cell's view id is its label's string id, which
 * PlaylistMenuFragment.onItemClick switches on.
 */
final class PlaylistMenuAdapter extends BaseAdapter {
	final PlaylistMenuFragment fragment;
	LayoutInflater inflater;
	ArrayList items;

	PlaylistMenuAdapter(PlaylistMenuFragment fragment, LayoutInflater inflater, ArrayList items) {
		this.fragment = fragment;
		this.inflater = inflater;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.dialog_menu_item, null);
		MusicMenuItem item = (MusicMenuItem) items.get(position);
		((ImageView) view.findViewById(R.id.item_image)).setImageResource(item.iconRes);
		((TextView) view.findViewById(R.id.item_text)).setText(item.textRes);
		view.setId(item.textRes);
		return view;
	}
}
