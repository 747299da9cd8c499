/*
 * Backs a RecyclerView pager of now-playing pages. Each page is an empty FrameLayout whose
 * generated id serves as the fragment container. Binding only records the page's song. The
 * LyricFragment is built and committed when the page attaches to the window and removed when it
 * detaches, so only pages on screen hold a fragment. The item count and the songs are read live
 * from fragment.displayList.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.music.entity.Music;

/**
 * The now-playing pages: one LyricFragment (argument "music") per song of
 * MusicPlayFragment.displayList, added to its page while the page is on screen.
 */
final class MusicPagerAdapter extends RecyclerView.Adapter<MusicPagerAdapter.PageHolder> {
	final MusicPlayFragment fragment;
	private final FragmentManager fragmentManager;

	MusicPagerAdapter(MusicPlayFragment fragment, FragmentManager fragmentManager) {
		this.fragment = fragment;
		this.fragmentManager = fragmentManager;
	}

	static final class PageHolder extends RecyclerView.ViewHolder {
		Music music;
		LyricFragment page;

		PageHolder(View view) {
			super(view);
		}
	}

	@Override
	public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		FrameLayout view = new FrameLayout(parent.getContext());
		view.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
		// A fresh id per page keeps replace() aimed at this page's container, so two pages never
		// share one.
		view.setId(View.generateViewId());
		return new PageHolder(view);
	}

	@Override
	public void onBindViewHolder(PageHolder holder, int position) {
		// Only the song is stored here. A recycled holder rebound to another position therefore
		// gets the new song's fragment the next time it attaches.
		holder.music = fragment.displayList.get(position);
	}

	@Override
	public int getItemCount() {
		return fragment.displayList.size();
	}

	@Override
	public void onViewAttachedToWindow(PageHolder holder) {
		holder.page = new LyricFragment();
		Bundle args = new Bundle();
		args.putSerializable("music", holder.music);
		holder.page.setArguments(args);
		// commitNow runs the transaction at once rather than later. Allowing state loss lets it
		// run even after the host has saved its state.
		fragmentManager.beginTransaction().replace(holder.itemView.getId(), holder.page).commitNowAllowingStateLoss();
	}

	@Override
	public void onViewDetachedFromWindow(PageHolder holder) {
		// A destroyed manager rejects transactions, so pages detaching during teardown skip
		// removal.
		if (!fragmentManager.isDestroyed()) {
			fragmentManager.beginTransaction().remove(holder.page).commitNowAllowingStateLoss();
		}
	}
}
