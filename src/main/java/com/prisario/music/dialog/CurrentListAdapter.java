/*
 * Feeds the play-queue dialog's list straight from its owning CurrentListFragment. Each call reads
 * the fragment's musics and currentMusic fields at that moment, so after the fragment swaps the
 * list or the current song, a notifyDataSetChanged is enough to redraw. Rows are recycled through
 * a CurrentListViewHolder stored as the row view's tag. Each row's remove button gets a
 * RemoveClickListener for that row's song.
 */
package com.prisario.music.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;
import com.prisario.music.entity.Music;

/**
 * 当前播放列表适配器
 */
final class CurrentListAdapter extends BaseAdapter {
	final CurrentListFragment fragment;
	private LayoutInflater inflater;
	private int titleColor;
	private int artistColor;

	public CurrentListAdapter(final CurrentListFragment currentListFragment) {
		super();
		this.fragment = currentListFragment;
		this.inflater = LayoutInflater.from(currentListFragment.activity);
		// ARGB ints: -12763843 is 0xFF3D3D3D and -8488061 is 0xFF7E7B83. titleColor colours the
		// titles of rows that are not current, and artistColor their artist line.
		this.titleColor = -12763843;
		this.artistColor = -8488061;
	}

	private Music getMusic(final int position) {
		return (Music) this.fragment.musics.get(position);
	}

	@Override
	public final int getCount() {
		// While musics is null the count is 0, so the list never asks getMusic for a row; getMusic
		// itself does no null check.
		return (this.fragment.musics != null) ? this.fragment.musics.size() : 0;
	}

	@Override
	public final Object getItem(final int position) {
		return this.getMusic(position);
	}

	@Override
	public final long getItemId(final int n) {
		return n;
	}

	@Override
	public final View getView(final int n, View inflate,
							  final ViewGroup group) {
		CurrentListViewHolder instance = null;
		// A fresh row looks up its three child views once and keeps them in the tag. A recycled
		// row skips the lookups and takes the holder back from its tag.
		if (inflate == null) {
			inflate = this.inflater.inflate(R.layout.dialog_current_list_item,null);
			instance = new CurrentListViewHolder(this);
			instance.titleView = (TextView) inflate.findViewById(cc.ares.mp3.music.player.R.id.current_list_music_title);
			instance.artistView = (TextView) inflate.findViewById(cc.ares.mp3.music.player.R.id.current_list_music_artist);
			instance.removeView = inflate.findViewById(cc.ares.mp3.music.player.R.id.current_list_remove);
			inflate.setTag(instance);
		} else {
			instance = (CurrentListViewHolder) inflate.getTag();
		}
		final Music music = this.getMusic(n);
		// Both branches set both colours because a recycled row keeps the colours of the song it
		// last showed. Without the else, a row that held the current song would stay
		// theme-coloured after being reused. The match uses Music.equals.
		if (this.fragment.currentMusic != null && this.fragment.currentMusic.equals(music)) {
			instance.titleView.setTextColor(this.fragment.theme.themeColor);
			instance.artistView.setTextColor(this.fragment.theme.themeColor);
		} else {
			instance.titleView.setTextColor(this.titleColor);
			instance.artistView.setTextColor(this.artistColor);
		}
		instance.titleView.setText(music.getTitle());
		instance.artistView.setText(" - " + music.getArtist());
		// A new listener is bound on every call, so a recycled row's button acts on the song it
		// shows now, not on its earlier one.
		instance.removeView.setOnClickListener(new RemoveClickListener(this,music));
		return inflate;
	}
}
