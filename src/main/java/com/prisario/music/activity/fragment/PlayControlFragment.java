/*
 * Drives the playback controls: a seek bar with elapsed and total time, play/pause, next,
 * previous, play-mode, equalizer and favourite buttons, actions on the current song, and an audio
 * visualizer tied to the player's audio session. Playback commands are not run here; they are sent
 * as action strings through MusicPlayService.sendAction. The overrides onMusicChanged,
 * updateProgress, setPlaying and onSettingChanged refresh the views from player state. Actions on
 * the current song are skipped when its id is 0. The visualizer is enabled in onResume, disabled
 * in onPause and released in onDestroyView, so its lifetime follows the view.
 */
package com.prisario.music.activity.fragment;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.base.BaseFragment2;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.dialog.AddToPlaylistFragment;
import com.prisario.music.dialog.DeleteDialogFragment;
import com.prisario.music.dialog.SongDetailFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.equalizer.VisualizerData;
import com.prisario.music.model.equalizer.VisualizerView;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.OnSeekBarChangeListener;
import com.prisario.music.view.SeekBar;
import com.lb.library.TimeFormatUtil;
import com.lb.library.ViewUtil;

import java.io.File;

public class PlayControlFragment extends BaseFragment2 implements View.OnClickListener,
		OnSeekBarChangeListener {
	private VisualizerView visualizerView;
	/**
	 * Created with each view from the player's audio session id; the lifecycle methods below
	 * expect it to exist from onCreateView until onDestroyView.
	 */
	private VisualizerData visualizerData;
	private TextView currentTimeView;
	private TextView totalTimeView;
	private SeekBar progressBar;
	private ImageView modeView;
	private ImageView playPauseView;
	private ImageView nextView;
	private ImageView previousView;
	private ImageView equalizerView;
	private ImageView favouriteView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_play_control, null);
		visualizerView = (VisualizerView) rootView
				.findViewById(R.id.music_play_visualizer);
		visualizerData = new VisualizerData(MyApplication.instance.getPlayer().getAudioSessionId());
		visualizerView.setVisualizerData(visualizerData);
		currentTimeView = (TextView) rootView
				.findViewById(R.id.music_play_curr_time);
		totalTimeView = (TextView) rootView
				.findViewById(R.id.music_play_total_time);
		progressBar = (SeekBar) rootView.findViewById(R.id.music_play_progress);
		progressBar.setOnSeekBarChangeListener(this);
		modeView = (ImageView) rootView
				.findViewById(R.id.music_play_control_model);
		playPauseView = (ImageView) rootView
				.findViewById(R.id.music_play_control_play_pause);
		nextView = (ImageView) rootView.findViewById(R.id.music_play_control_next);
		previousView = (ImageView) rootView
				.findViewById(R.id.music_play_control_previous);
		equalizerView = (ImageView) rootView
				.findViewById(R.id.music_play_control_equalizer);
		favouriteView = (ImageView) rootView.findViewById(R.id.music_play_control_favourite);
		modeView.setOnClickListener(this);
		playPauseView.setOnClickListener(this);
		nextView.setOnClickListener(this);
		previousView.setOnClickListener(this);
		equalizerView.setOnClickListener(this);
		favouriteView.setOnClickListener(this);

		rootView.findViewById(R.id.music_play_control_add).setOnClickListener(this);
		rootView.findViewById(R.id.music_play_control_share).setOnClickListener(this);
		rootView.findViewById(R.id.music_play_control_detail).setOnClickListener(this);
		rootView.findViewById(R.id.music_play_control_remove).setOnClickListener(this);
		ViewUtil.setBackground(rootView, new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP, new int[] { 0xcc000000, 0x00000000 }));

		// These three calls read and style the views found above, so they must come after every
		// lookup; they fill in the state present when the view is created.
		this.setPlaying(MyApplication.instance.getPlayer().isPlaying());
		applySkin();
		onSettingChanged();
		return rootView;
	}

	@Override
	public void onMusicChanged(Music currMusic) {
		// A null song leaves every view as it was.
		if (currMusic != null) {
			// The bar's maximum is the duration, and both the total label and the current progress
			// go through formatTime, so the bar and the labels share one unit.
			progressBar.setMax(currMusic.getDuration());
			updateProgress((MyApplication.instance.getPlayer()).getCurrentPosition());
			totalTimeView
					.setText(TimeFormatUtil.formatTime(currMusic.getDuration()));
			// The selected state shows whether the song's id is stored as a favourite.
			favouriteView.setSelected(MusicManager.getInstance().isFavourite(currMusic.getId()));
		}
	}

	@Override
	public void onDestroyView() {
		// Released before the superclass tears the view down; the next onCreateView creates a new
		// VisualizerData.
		visualizerData.release();
		super.onDestroyView();
	}

	@Override
	public void updateProgress(int progress) {
		progressBar.setProgress(progress);
		currentTimeView.setText(TimeFormatUtil.formatTime(progress));
	}

	@Override
	public void setPlaying(boolean isPlaying) {
		playPauseView.setSelected(isPlaying);
	}

	@Override
	public void onProgressChanged(int progress, boolean fromUser) {
		// Only changes reported with fromUser true become a seek action carrying the new progress.
		if (fromUser) {
			MusicPlayService.sendAction(activity,
					"music_action_seek", progress);
		}
	}

	@Override
	public void applySkin() {
		// Every color here comes from the play screen's variant of the skin, not the list skin.
		SkinConfig skinConfig = (MyApplication.instance.skinConfig)
				.getPlaySkin();
		currentTimeView.setTextColor(skinConfig.getTextColor());
		totalTimeView.setTextColor(skinConfig.getTextColor());
		modeView.setColorFilter(skinConfig.getIconColor());
		playPauseView.setColorFilter(skinConfig.getIconColor());
		nextView.setColorFilter(skinConfig.getIconColor());
		previousView.setColorFilter(skinConfig.getIconColor());
		equalizerView.setColorFilter(skinConfig.getIconColor());
		visualizerView.setColor(skinConfig.themeColor);

		progressBar.setProgressDrawable(skinConfig.getProgressDrawable());
		progressBar.setThumbColor(skinConfig.getIconColor());

	}

	@Override
	public void onResume() {
		// The visualizer data is enabled only between onResume and onPause.
		visualizerData.setEnabled(true);
		super.onResume();
	}

	@Override
	public void onPause() {
		visualizerData.setEnabled(false);
		super.onPause();
	}

	@Override
	public void refreshList() {
	}

	@Override
	public void onSettingChanged() {
		// The play mode supplies its own icon, so a mode change needs only this call.
		modeView.setImageResource((MyApplication.instance.getPlayList()
				.getPlayMode()).getIconRes());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.music_play_control_next:
			MusicPlayService.sendAction(activity, "music_action_next");
			break;
		case R.id.music_play_control_add:
			Music music = MyApplication.instance.getPlayList().getCurrentMusic();
			// An id of 0 skips adding, details, sharing, favouriting and removing alike.
			if (music.getId() != 0) {
				AddToPlaylistFragment.forMusic(music).show(getFragmentManager(), null);
			}
			break;
		case R.id.music_play_control_detail:
			music = MyApplication.instance.getPlayList().getCurrentMusic();
			if (music.getId() != 0) {
				SongDetailFragment.newInstance(music).show(getFragmentManager(), null);
			}
			break;
		case R.id.music_play_control_equalizer:
			activity.startActivity(new Intent(activity,
					ActivityEqualizer.class));
			break;
		case R.id.music_play_control_share:
			music = MyApplication.instance.getPlayList().getCurrentMusic();
			if (music.getId() != 0) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				// The share carries a file URI built from the song's path, typed as any audio, and
				// is offered through a chooser titled by a string resource.
				Uri uri = Uri.fromFile(new File(music.getPath()));
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.setType("audio/*");
				startActivity(Intent.createChooser(intent,
						getString(R.string.dlg_share_music)));
			}
			break;
		case R.id.music_play_control_favourite:
			music = MyApplication.instance.getPlayList().getCurrentMusic();
			if( music.getId() != 0 ) {
				// Sends the song with the action; the star's selected state is set in
				// onMusicChanged, not here.
				MusicPlayService.sendAction(activity,
						"opraton_action_change_favourite", music);
			}
			break;
		case R.id.music_play_control_previous:
			MusicPlayService.sendAction(activity, "music_action_previous");
			break;
		case R.id.music_play_control_model:
			MusicPlayService.sendAction(activity,
					"opraton_action_change_mode");
			break;
		case R.id.music_play_control_play_pause:
			MusicPlayService.sendAction(activity,
					"music_action_play_pause");
			break;
		case R.id.music_play_control_remove:
			music = MyApplication.instance.getPlayList().getCurrentMusic();
			if( music.getId() != 0 ) {
				DeleteDialogFragment.newInstanceForMusic(music).show(getFragmentManager(), null);
			}
			break;
		}
	}

}
