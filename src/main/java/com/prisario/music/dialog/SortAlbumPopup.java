/*
 * The album-sort version of SortPopup, with one radio entry per album sort key plus a final
 * reverse checkbox. createContentView marks the entries from the album sort and reverse flag
 * stored in the SleepTimer singleton. onClick writes the new choice back, reloads albums through
 * MusicManager and notifies the play service. SortPopup.show calls the overridden
 * createContentView, so the shared window setup and placement still apply.
 */
package com.prisario.music.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.model.data.MusicManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.SleepTimer;
import com.lb.library.ScreenUtil;

public final class SortAlbumPopup extends SortPopup {
	/**
	 * Each key is stored as the album sort setting. Index i must match ids[i] in
	 * createContentView, because a clicked view's tag is used as the index into this array.
	 */
	private static final String[] albumSortKeys = { "album", "artist", "year", "count(musictbl._id)" };

	public SortAlbumPopup(Activity activity) {
		super(activity);
	}

	protected View createContentView(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.popup_sort_by_album, null);
		int size = getIconSize();
		// indexOf returns -1 when the stored sort is not one of these keys, and then no radio
		// entry is checked.
		int index = indexOf(albumSortKeys, SleepTimer.getInstance().getAlbumSort());
		// One slot per key plus one for reverse: 4 + 1 = 5, which matches the five ids.
		TextView[] textViews = new TextView[albumSortKeys.length + 1];
		int[] ids = { R.id.sort_album_title, R.id.sort_album_artist,
				R.id.sort_album_year, R.id.sort_album_music_count,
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
					textViews[i].setCompoundDrawables(null, null, drawable, null);
				} else {
					Drawable drawable = (this.activity.getResources()).getDrawable(R.drawable.ic_radio_unchecked);
					drawable.setBounds(0, 0, size, size);
					textViews[i].setCompoundDrawables(null, null, drawable, null);
					textViews[i].setSelected(false);
				}
			} else {
				// The last slot is the reverse checkbox; it uses the rect icons and reads its own
				// flag.
				if (SleepTimer.getInstance().isAlbumSortReverse()) {
					textViews[i].setSelected(true);
					Drawable drawable = this.activity.getResources().getDrawable(
							R.drawable.ic_rect_checked);
					drawable.setColorFilter(this.skin.getColorFilter());
					drawable.setBounds(0, 0, size, size);
					textViews[i].setCompoundDrawables(null, null, drawable, null);
				} else {
					textViews[i].setSelected(false);
					Drawable drawable = (this.activity.getResources()).getDrawable(R.drawable.ic_rect_unchecked);
					drawable.setBounds(0, 0, size, size);
					textViews[i].setCompoundDrawables(null, null, drawable, null);
				}
			}
			textViews[i].setOnClickListener(this);
			// Tags 0 to 3 select a key and tag 4 means reverse; onClick relies on this numbering.
			textViews[i].setTag(Integer.valueOf(i));
		}
		if (ScreenUtil.isLandscape(this.activity))
			view.findViewById(R.id.sort_title).setVisibility(View.GONE);
		return view;
	}

	public void onClick(View v) {
		int key = (Integer) v.getTag();
		// the entry after the sort keys toggles reverse order
		if (key == albumSortKeys.length) {
			// isSelected still holds the state set when the view was built, so inverting it
			// toggles the flag: if reverse was on, it is saved as off.
			SleepTimer.getInstance().setAlbumSortReverse(!v.isSelected());
		} else {
			SleepTimer.getInstance().setAlbumSort(
					albumSortKeys[key]);
		}
		// Albums are reloaded before the notification, so listeners see the new order.
		MusicManager.getInstance().reloadAlbums();
		MusicPlayService.notifyMusicChanged(this.activity);
		popupWindow.dismiss();
	}
}
