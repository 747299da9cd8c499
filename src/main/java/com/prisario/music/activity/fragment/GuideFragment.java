/*
 * Shows a guide screen where two item views slide back and forth in a loop, and a button closes
 * it. onCreateView inflates the layout, stores both item views in fields and, in landscape, makes
 * each item square. onStart reads those fields to start the animations, and onStop clears them, so
 * the view must be created before either lifecycle call. In landscape the items move sideways by
 * their own width, and in portrait they move vertically by their own height.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.base.BaseFragment2;
import com.lb.library.DisplayUtil;
import com.lb.library.ScreenUtil;

/**
 * 안내 화면
 */
public class GuideFragment extends BaseFragment2 implements OnClickListener
{
	/**
	 * 안내 항목 보기
	 */
	private View						guideItem1;
	/**
	 * Both item fields are assigned in onCreateView and dereferenced in onStart and onStop, so
	 * they must not be read before the view exists.
	 */
	private View						guideItem2;

	/**
	 * 레이아웃 펼쳤어
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater,ViewGroup viewGroup, Bundle bundle)
	{
		View v = inflater.inflate(R.layout.fragment_gide, null);
		// The root view receives a touch listener built from this fragment, so touches on the
		// background are routed to that listener.
		v.setOnTouchListener(new GuideTouchListener(this));
		guideItem1 = v.findViewById(R.id.gide_item_1);
		guideItem2 = v.findViewById(R.id.gide_item_2);
		if (ScreenUtil.isLandscape(activity))
		{
			// 가로 모드를 조정합니다.
			int width = ScreenUtil.getScreenWidth(activity) / 5;
			// Each item becomes a square one fifth of the screen width, with a 4 dp margin on
			// every side converted to pixels; for example, a 1920 px wide screen gives 384 px
			// squares.
			int margin = DisplayUtil.dp2px(activity, 4.0F);
			// Each item gets its own LayoutParams instance, with width and height both set to the
			// computed width.
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(width, width);
			layoutParams1.bottomMargin = margin;
			layoutParams1.leftMargin = margin;
			layoutParams1.topMargin = margin;
			layoutParams1.rightMargin = margin;
			guideItem1.setLayoutParams(layoutParams1);
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(width, width);
			layoutParams2.bottomMargin = margin;
			layoutParams2.leftMargin = margin;
			layoutParams2.topMargin = margin;
			layoutParams2.rightMargin = margin;
			guideItem2.setLayoutParams(layoutParams2);
		}
		// The close button calls onClick, which calls goBack.
		v.findViewById(R.id.gide_button).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v)
	{
		goBack();
	}

	@Override
	public final void onStart()
	{
		super.onStart();
		// Any animation left from an earlier start is removed before the new ones are attached.
		guideItem1.clearAnimation();
		guideItem2.clearAnimation();
		if (ScreenUtil.isLandscape(activity))
		{
			// RELATIVE_TO_SELF with an end X of -1 moves the view left by exactly its own width,
			// whatever its pixel size.
			TranslateAnimation animation1 = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
					-1f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f);
			animation1.setInterpolator(new AccelerateDecelerateInterpolator());
			// Each cycle waits 2000 ms and then moves for 1500 ms. Under the default RESTART
			// repeat mode, the view jumps back to its start position before the next cycle.
			animation1.setRepeatCount(Animation.INFINITE);
			animation1.setDuration(1500L);
			animation1.setStartOffset(2000L);
			TranslateAnimation animation2 = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
					1f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f);
			animation2.setInterpolator(new AccelerateDecelerateInterpolator());
			animation2.setDuration(1500L);
			animation2.setRepeatCount(Animation.INFINITE);
			animation2.setStartOffset(2000L);
			// The animations are crossed: item 1 gets the rightward one and item 2 the leftward
			// one, so the two items slide in opposite directions.
			guideItem1.startAnimation(animation2);
			guideItem2.startAnimation(animation1);
		} else
		{
			// In portrait the same timing applies, but the motion is vertical: an end Y of -1
			// moves the view up by its own height.
			TranslateAnimation animation1 = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
					0f, TranslateAnimation.RELATIVE_TO_SELF, 0F,
					TranslateAnimation.RELATIVE_TO_SELF, -1f);
			animation1.setInterpolator(new AccelerateDecelerateInterpolator());
			animation1.setRepeatCount(Animation.INFINITE);
			animation1.setDuration(1500L);
			animation1.setStartOffset(2000L);
			TranslateAnimation animation2 = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
					0f, TranslateAnimation.RELATIVE_TO_SELF, 0F,
					TranslateAnimation.RELATIVE_TO_SELF, 1f);
			animation2.setInterpolator(new AccelerateDecelerateInterpolator());
			animation2.setDuration(1500L);
			animation2.setRepeatCount(Animation.INFINITE);
			animation2.setStartOffset(2000L);
			// Item 1 moves down and item 2 moves up.
			guideItem1.startAnimation(animation2);
			guideItem2.startAnimation(animation1);
		}
	}

	@Override
	public final void onStop()
	{
		// The looping animations are cleared before super.onStop, so they do not keep running
		// while the screen is not visible.
		guideItem1.clearAnimation();
		guideItem2.clearAnimation();
		super.onStop();
	}
}
