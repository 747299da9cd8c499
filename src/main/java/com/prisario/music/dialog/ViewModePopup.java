/*
 * A list-or-grid chooser for one view-mode slot, given to the constructor. createContentView reads
 * SleepTimer.getViewMode for that slot and checks entry 0 (list) or 1 (grid). onClick stores the
 * clicked index with setViewMode and, if a SongListFragment is found under its simple class name,
 * applies the layout at once. Unlike the sort popups it has no reverse entry, and it reuses
 * SortPopup's window and placement.
 */
package com.prisario.music.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.fragment.SongListFragment;
import com.lb.library.ScreenUtil;

public final class ViewModePopup extends SortPopup {
	/**
	 * The slot key passed to both getViewMode and setViewMode.
	 */
	private int viewMode;

	public ViewModePopup(Activity activity, int mode) {
		super(activity);
		this.viewMode = mode;
	}

	protected View createContentView(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_view_as,
				null);
		int size = getIconSize();
		int type = com.prisario.music.util.SleepTimer.getInstance().getViewMode(viewMode);
		int[] ids = { R.id.view_as_list, R.id.view_as_grid };
		TextView[] textViews = new TextView[ids.length];
		for (int i = 0; i < textViews.length; i++) {
			textViews[i] = (TextView) view.findViewById(ids[i]);
			// The stored value is compared with the entry index; a value other than 0 or 1 leaves
			// both entries unchecked.
			if (type == i) {
				textViews[i].setSelected(true);
				Drawable drawable = this.activity.getResources().getDrawable(
						R.drawable.ic_radio_checked);
				drawable.setColorFilter(skin.getColorFilter());
				drawable.setBounds(0, 0, size, size);
				textViews[i].setCompoundDrawables(null, null, drawable, null);
			} else {
				Drawable drawable = (this.activity.getResources()).getDrawable(R.drawable.ic_radio_unchecked);
				drawable.setBounds(0, 0, size, size);
				textViews[i].setCompoundDrawables(null, null, drawable, null);
				textViews[i].setSelected(false);
			}
			textViews[i].setOnClickListener(this);
			textViews[i].setTag(Integer.valueOf(i));
		}
		if (ScreenUtil.isLandscape(this.activity))
			view.findViewById(R.id.view_as_title).setVisibility(View.GONE);
		return view;
	}

	@Override
	public final void onClick(View v) {
		int key = (Integer) v.getTag();
		com.prisario.music.util.SleepTimer.getInstance().setViewMode(viewMode, key);
		// The host must be a BaseActivity; the fragment is looked up by the tag it was added
		// under.
		SongListFragment fragment = (SongListFragment) ((BaseActivity) activity).getSupportFragmentManager().findFragmentByTag(SongListFragment.class.getSimpleName());

		if (fragment != null)
			fragment.updateLayout(key);
		popupWindow.dismiss();
	}
}
