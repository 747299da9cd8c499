/*
 * Shows one song's fields as a single text built from the detail_format string, and the OK button
 * closes it.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.lb.library.TimeFormatUtil;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.entity.Music;

import java.io.File;

/**
 * A song's details: title, artist, album, duration, path and file size.
 */
public final class SongDetailFragment extends BaseFragment implements View.OnClickListener {
	public static SongDetailFragment newInstance(Music music) {
		SongDetailFragment fragment = new SongDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("music", music);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Music music = (Music) getArguments().getSerializable("music");
		View view = inflater.inflate(R.layout.dialog_song_detail, null);
		((TextView) view.findViewById(R.id.detail_text)).setText(getString(R.string.detail_format, music.getTitle(),
				music.getArtist(), music.getAlbum(), TimeFormatUtil.formatTime(music.getDuration()), music.getPath(),
				Formatter.formatFileSize(activity, new File(music.getPath()).length())));
		view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
		setWindowHeight(-2);
		return view;
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
