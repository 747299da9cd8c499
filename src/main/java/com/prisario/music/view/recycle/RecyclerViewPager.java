package com.prisario.music.view.recycle;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal RecyclerView that shows one page at a time and reports the page that comes to rest.
 */
public class RecyclerViewPager extends RecyclerView {
	private OnPageChangedListener pageListener;
	private View.OnTouchListener touchListener;
	private int currentPosition = -1;
	private boolean touchEnabled;

	public interface OnPageChangedListener {
		void onPageSelected(int position);
	}

	public RecyclerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** A fling or a released drag settles on one page. */
	public void initFling() {
		new PagerSnapHelper().attachToRecyclerView(this);
	}

	/** When scrolling stops, the page in view becomes current and the listener is told. */
	public void initScroll() {
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState != SCROLL_STATE_IDLE) {
					return;
				}
				int position = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
				if (position != NO_POSITION && position != currentPosition) {
					currentPosition = position;
					pageListener.onPageSelected(position);
				}
			}
		});
	}

	/** Pages fill the fixed-size pager; no glow at the ends. */
	public void initPaging() {
		setHasFixedSize(true);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	/** The touch listener given by addOnTouchListener sees every event, before the pages do. */
	public void initTouch() {
		touchEnabled = true;
	}

	public void addOnPageChangedListener(OnPageChangedListener listener) {
		pageListener = listener;
	}

	public void addOnTouchListener(View.OnTouchListener listener) {
		touchListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (touchEnabled) {
			touchListener.onTouch(this, event);
		}
		return super.dispatchTouchEvent(event);
	}

	/** Shows the page without telling the listener; -1 is ignored. */
	public void scrollToPage(int position) {
		if (position >= 0) {
			currentPosition = position;
			((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
		}
	}

	public int getCurrentPosition() {
		return currentPosition;
	}
}
