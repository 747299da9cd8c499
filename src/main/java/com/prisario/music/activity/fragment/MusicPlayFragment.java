/*
 * Shows the play list as horizontal pages and keeps the page and the current song in step both
 * ways. Swiping to a page makes its song current, and a song change scrolls to that song's page
 * and updates the title and artist. displayList holds the pages in play order, or in shuffle order
 * while the play mode is shuffle. refreshList rebuilds it, and onSettingChanged calls refreshList
 * only when the shuffle flag flips. A touch listener decides when the parent view may take over a
 * horizontal drag.
 */
package com.prisario.music.activity.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment2;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.util.SleepTimer;
import com.prisario.music.view.recycle.RecyclerViewPager;
import com.lb.library.ViewUtil;

import java.util.ArrayList;

public class MusicPlayFragment extends BaseFragment2 implements
		View.OnClickListener {
	private TextView titleView;
	private TextView artistView;
	RecyclerViewPager viewPager;
	private MusicPagerAdapter pagerAdapter;
	/**
	 * Shuffle flag as of the last rebuild; onSettingChanged compares against it so other setting
	 * changes cause no rebuild.
	 */
	private boolean useShuffleOrder;
	/**
	 * Final, so refreshList clears and refills this same list object rather than replacing it.
	 */
	final ArrayList<Music> displayList = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_play_content, null);

		titleView = (TextView) rootView.findViewById(R.id.music_play_title);
		artistView = (TextView) rootView.findViewById(R.id.music_play_artist);
		rootView.findViewById(R.id.music_play_back).setOnClickListener(this);
		rootView.findViewById(R.id.music_play_extra).setOnClickListener(this);
		View menuLayout = rootView.findViewById(R.id.main_title_layout);
		ViewUtil.setBackground(menuLayout, new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xcc000000, 0x00000000 }));
		((BaseActivity) activity).setActionBarHeight(menuLayout);
		viewPager = (RecyclerViewPager) rootView.findViewById(R.id.recycler_viewpager);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
		viewPager.initFling();
		viewPager.initScroll();
		viewPager.setLayoutManager(layoutManager);
		pagerAdapter = new MusicPagerAdapter(this, getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		viewPager.initPaging();
		viewPager.setLongClickable(true);
		viewPager.initTouch();
		viewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
			@Override
			public void onPageSelected(int position) {
				if( displayList != null ) {
					Music music = MyApplication.instance.getPlayList().getCurrentMusic();
					// Compared by reference: setCurrentMusic runs only when the page shows a
					// different song object, so scrolling to the current song's page does not set
					// it again.
					if(displayList.get(position) != music) {
						MyApplication.instance.getPlayList().setCurrentMusic(displayList.get(position));
					}
				}
			}
		});

		viewPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
									   int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// When the pager's left edge moves, it scrolls to the current position again so
				// that page is shown within the new bounds.
				if (left != oldLeft) {
					viewPager.scrollToPage(viewPager.getCurrentPosition() );
				}
			}
		});
		viewPager.addOnTouchListener(new View.OnTouchListener() {
			private float beginX;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Each touch starts with parent interception blocked; ACTION_MOVE releases it
					// only for a drag past 20 px toward a page that exists.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					beginX = event.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					// dx is positive when the finger moves left: beginX 300 and x 270 give 30, so
					// if a page follows the current one the parent may intercept again; returning
					// false still lets the pager handle the event.
					float dx = beginX - event.getX();
					if( dx > 20 && pagerAdapter.getItemCount() > viewPager.getCurrentPosition()  + 1 ) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
					} else if( dx < -20 && viewPager.getCurrentPosition() > 0  ) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}

					break;
				}
				return false;
			}
		});
		useShuffleOrder = MyApplication.instance.getPlayList().getPlayMode().isShuffle();
		refreshList();
		return rootView;
	}

	@Override
	public void onMusicChanged(Music currMusic) {
		titleView.setText(currMusic.getTitle());
		artistView.setText(currMusic.getArtist());
		if (displayList != null) {
			viewPager.scrollToPage( displayList.indexOf(currMusic) );
		}
	}

	@Override
	public void refreshList() {
		displayList.clear();
		ArrayList<Music> list = MyApplication.instance.getPlayList().getMusics();
		if (useShuffleOrder) {
			for (Integer pos : MyApplication.instance.getPlayList().getShuffleOrder()) {
				// Shuffle entries index into list, and any past its end are dropped: with 3 songs
				// and order 2, 0, 5, 1 the pages are songs 2, 0 and 1.
				if (pos < list.size()) {
					displayList.add(list.get(pos));
				}
			}
		} else {
			displayList.addAll(list);
		}
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
		if (displayList != null) {
			// indexOf gives -1 when the current song is not among the pages.
			viewPager.scrollToPage(displayList.indexOf(MyApplication.instance.getPlayList().getCurrentMusic()));
		}
	}

	public void toggleOption() {
		// Flips full-screen lyrics, then redraws the pages and the activity.
		SleepTimer.getInstance().setLyricFullScreen(!SleepTimer.getInstance().isLyricFullScreen());
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
		((MusicPlayActivity) activity).refreshView(false);
	}

	@Override
	public void onSettingChanged() {
		boolean change = MyApplication.instance.getPlayList().getPlayMode().isShuffle();
		if (useShuffleOrder != change) {
			useShuffleOrder = change;
			refreshList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.music_play_back:
			activity.onBackPressed();
			break;
		case R.id.music_play_extra:
			((MusicPlayActivity) activity).onExtraClick();
			break;
		default:
			break;
		}
	}

}
