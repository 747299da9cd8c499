package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.base.BaseFragment2;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.dialog.LyricSearchDialog;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.LrcContent;
import com.prisario.music.model.lrc.LrcLoader;
import com.prisario.music.model.lrc.LrcView;
import com.prisario.music.util.SleepTimer;
import com.lb.library.DisplayUtil;

/**
 * Lyrics for one song. SleepTimer's lyric full-screen setting picks between a full-screen view
 * with a search button and a small strip at the bottom of the parent.
 */
public final class LyricFragment extends BaseFragment2 implements OnClickListener {
	private LrcView lrcView;
	private View searchView;
	private Music music;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_play_lrc, null);
		searchView = view.findViewById(R.id.play_lrc_search);
		lrcView = (LrcView) view.findViewById(R.id.music_play_lrc);
		searchView.setOnClickListener(this);
		lrcView.setOnClickListener(this);
		lrcView.setCurrentColor(MyApplication.instance.skinConfig.themeColor);
		// On first creation the song comes from the bundle returned by getArguments(). After recreation it
		// comes from the state written in onSaveInstanceState. Both use the same "music" key.
		if (savedInstanceState == null) {
			music = (Music) getArguments().getSerializable("music");
		} else {
			music = (Music) savedInstanceState.getSerializable("music");
		}
		updateLyric();
		boolean fullscreen = SleepTimer.getInstance().isLyricFullScreen();
		if (lrcView != null) {
			if(fullscreen){
				// The full-screen view fills its parent with 20dp top and bottom margins.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				lrcView.setLayoutParams(lp);
				lp.topMargin = DisplayUtil.dp2px(activity, 20f);
				lp.bottomMargin = lp.topMargin;
				lrcView.setConfig(LrcView.getFullScreenConfig(activity));
				searchView.setVisibility(View.VISIBLE);
			} else {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The small lyric strip sits at the bottom of the parent.
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lrcView.setLayoutParams(lp);
				lrcView.setConfig(LrcView.getSmallConfig(activity));
				searchView.setVisibility(View.GONE);
			}
		}
		return view;
	}

	@Override
	public void updateProgress(int progress) {
		super.updateProgress(progress);
		// Progress moves the lyrics only when this fragment's song is the one currently playing.
		// Otherwise a page for another song would scroll to the wrong time.
		if (music != null && lrcView != null && music.equals(MyApplication.instance.getCurrentMusic())) {
			lrcView.updateTime(progress);
		}
	}

	@Override
	public void updateLyric() {
		if (lrcView != null) {
			if (music != null) {
				LrcLoader.load(music, lrcView);
			} else {
				lrcView.setTag("");
				lrcView.setLrc((LrcContent) null);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("music", music);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_lrc_search:
			// Search opens only for a song with a non-zero id.
			if (music != null && music.getId() != 0) {
				LyricSearchDialog.newInstance(music).show(activity.getSupportFragmentManager(), null);
			}
			break;
		default:
			// Any other click, which means the lyric view, toggles options on the
			// MusicPlayFragment from getParentFragment(), if there is one.
			MusicPlayFragment musicPlayFragment = (MusicPlayFragment) getParentFragment();
			if (musicPlayFragment != null) {
				musicPlayFragment.toggleOption();
			}
			break;
		}
	}
}
