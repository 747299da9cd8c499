/*
 * A base class for anchored sort popups. The constructor sets up a focusable, outside-touchable
 * PopupWindow 190dp wide that wraps its content. show() builds the content through the overridable
 * createContentView and places the window. The base createContentView and onClick handle song
 * sorting: six keys plus a reverse checkbox, stored in the SleepTimer singleton and applied
 * through MusicManager.reloadMusics. Album, artist and view-mode popups override both methods and
 * share indexOf, getIconSize, skin, activity and popupWindow.
 */
package com.prisario.music.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.SleepTimer;
import com.lb.library.DisplayUtil;
import com.lb.library.ScreenUtil;

public class SortPopup implements OnClickListener {
	/**
	 * Index i pairs with ids[i] in createContentView and with the clicked view's tag in onClick,
	 * so the two orders must agree.
	 */
	private static final String[] musicSortKeys = { "title",
			"artist", "album", "folder_path",
			"date", "year" };

	/**
	 * Read once per instance; its color filter tints only the checked icons.
	 */
	protected SkinConfig skin = MyApplication.instance.skinConfig;
	protected Activity activity;
	protected PopupWindow popupWindow;

	public SortPopup(Activity activity) {
		this.activity = activity;
		this.popupWindow = new PopupWindow(activity);
		this.popupWindow.setFocusable(true);
		Drawable bg = activity.getResources().getDrawable(
				R.drawable.popup_menu_bg);
		// The background drawable, together with outside touchability, lets a touch outside the
		// popup dismiss it.
		this.popupWindow.setBackgroundDrawable(bg);
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setWidth(DisplayUtil
				.dp2px(this.activity, 190.0F));
		this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * A linear search by equals. A null key matches nothing and returns -1, and so does a key not
	 * in the array; callers treat -1 as "nothing checked".
	 */
	protected static int indexOf(String[] arrayOfString, String key) {
		int index = 0;
		for (String str : arrayOfString) {
			if (str.equals(key))
				return index;
			index = index + 1;
		}
		return -1;
	}

	/**
	 * setCompoundDrawables draws nothing without bounds, so every icon is given 20dp by 20dp
	 * bounds from this value.
	 */
	protected final int getIconSize() {
		return DisplayUtil.dp2px(this.activity,
				20.0F);
	}

	protected View createContentView(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.popup_sort_by_music, null);
		int size = getIconSize();
		int index = indexOf(musicSortKeys,
				SleepTimer.getInstance().getMusicSort());
		// Six keys plus the reverse checkbox, seven views in all, one per id below.
		TextView[] textViews = new TextView[musicSortKeys.length + 1];
		int[] ids = { R.id.sort_music, R.id.sort_artist, R.id.sort_album,
				R.id.sort_folder, R.id.sort_add_time, R.id.sort_year,
				R.id.sort_reverse };
		for (int i = 0; i < textViews.length; i++) {
			textViews[i] = (TextView) view.findViewById(ids[i]);
			if (i < textViews.length - 1) {
				if (index == i) {
					textViews[i].setSelected(true);
					Drawable drawable = this.activity.getResources().getDrawable(
							R.drawable.ic_radio_checked);
					drawable.setColorFilter(this.skin.getColorFilter());
					drawable.setBounds(0, 0, size, size);
					textViews[i].setCompoundDrawables(null, null, drawable,
							null);
				} else {
					Drawable drawable = (this.activity.getResources())
							.getDrawable(R.drawable.ic_radio_unchecked);
					drawable.setBounds(0, 0, size, size);
					textViews[i].setCompoundDrawables(null, null, drawable,
							null);
					textViews[i].setSelected(false);
				}
			} else {
				if (SleepTimer.getInstance().isMusicSortReverse()) {
					textViews[i].setSelected(true);
					Drawable drawable = this.activity.getResources().getDrawable(
							R.drawable.ic_rect_checked);
					drawable.setColorFilter(this.skin.getColorFilter());
					drawable.setBounds(0, 0, size, size);
					textViews[i].setCompoundDrawables(null, null, drawable,
							null);
				} else {
					textViews[i].setSelected(false);
					Drawable drawable = (this.activity.getResources())
							.getDrawable(R.drawable.ic_rect_unchecked);
					drawable.setBounds(0, 0, size, size);
					textViews[i].setCompoundDrawables(null, null, drawable,
							null);
				}
			}
			textViews[i].setOnClickListener(this);
			textViews[i].setTag(Integer.valueOf(i));
		}
		if (ScreenUtil.isLandscape(this.activity))
			view.findViewById(R.id.sort_title).setVisibility(View.GONE);
		return view;
	}

	public final void show(View view, View bigView) {
		// The content is rebuilt on every show, so the marks always reflect the stored settings.
		View innerView = createContentView(activity);
		this.popupWindow.setContentView(innerView);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Portrait: the popup hangs from the top-right of the window, 5dp in from the right edge.
		if (!ScreenUtil.isLandscape(this.activity)) {
			popupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT,
					DisplayUtil.dp2px(this.activity, 5.0F),
					0);
		} else {
			// open to the left of the anchor view
			popupWindow
					.showAtLocation(
							bigView,
							Gravity.TOP | Gravity.LEFT,
							location[0]
									- this.popupWindow.getWidth()
									+ DisplayUtil
											.dp2px(this.activity, 10.0F),
							location[1]);
		}
	}

	public void onClick(View v) {
		int index = (Integer) v.getTag();
		// the entry after the sort keys toggles reverse order
		if (index == musicSortKeys.length) {
			// The checkbox's selected state from build time is inverted, which toggles reverse
			// order.
			SleepTimer.getInstance().setMusicSortReverse(!v.isSelected());
		} else {
			SleepTimer.getInstance().setMusicSort(musicSortKeys[index]);
		}
		// Songs are reloaded with the new order before the service notifies listeners, and the
		// popup then closes.
		MusicManager.getInstance().reloadMusics();
		MusicPlayService.notifyMusicChanged(this.activity);
		popupWindow.dismiss();
	}
}
