package com.prisario.music.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.lb.library.DisplayUtil;
import com.lb.library.ScreenUtil;

/**
 * The title-bar "more" popup of a set type: "view as" (artists -4, albums -5, genres -8) and
 * "sort by" (artists, albums, and the songs of folders -6), in a popup set up as SortPopup's.
 * Subclasses give their own content.
 */
public class FolderMenu extends SortPopup {
	/** The view the menu was opened from; further popups are shown over its window. */
	protected View parentView;
	private final int setId;

	public FolderMenu(Activity activity, int setId) {
		super(activity);
		this.setId = setId;
	}

	public void show(View anchor) {
		parentView = anchor;
		popupWindow.setContentView(createContentView(activity));
		popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, DisplayUtil.dp2px(activity, 5.0F), 0);
	}

	protected View createContentView(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_set_more, null);
		TextView viewAs = (TextView) view.findViewById(R.id.more_view_as);
		TextView sortBy = (TextView) view.findViewById(R.id.more_sort_by);
		if (setId == -4 || setId == -5 || setId == -8) {
			viewAs.setCompoundDrawables(null, null, getIndicatorDrawable(), null);
			viewAs.setOnClickListener(this);
		} else {
			viewAs.setVisibility(View.GONE);
		}
		if (setId == -4 || setId == -5 || setId == -6) {
			sortBy.setCompoundDrawables(null, null, getIndicatorDrawable(), null);
			sortBy.setOnClickListener(this);
		} else {
			sortBy.setVisibility(View.GONE);
		}
		return view;
	}

	/** The arrow shown at the end of an entry that opens another popup. */
	protected Drawable getIndicatorDrawable() {
		Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_list_arrow);
		drawable.setBounds(0, 0, getIconSize(), getIconSize());
		return drawable;
	}

	@Override
	public void onClick(View v) {
		SortPopup popup;
		if (v.getId() == R.id.more_view_as) {
			popup = new ViewModePopup(activity, setId);
		} else if (setId == -4) {
			popup = new SortArtistPopup(activity);
		} else if (setId == -5) {
			popup = new SortAlbumPopup(activity);
		} else {
			popup = new SortPopup(activity);
		}
		if (!ScreenUtil.isLandscape(activity)) {
			popupWindow.dismiss();
			v = parentView;
		}
		popup.show(v, parentView);
	}
}
