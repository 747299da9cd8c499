/*
 * The artist-sort version of SortPopup, with radio entries for the two artistSortKeys plus a final
 * reverse checkbox. Its current state comes from the artist sort and reverse flag in the
 * SleepTimer singleton. A click stores the new value, reloads artists through MusicManager and
 * notifies the play service before closing. The window itself and its placement come from
 * SortPopup.show.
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

public final class SortArtistPopup extends SortPopup {
	/**
	 * Index i pairs with ids[i], by name or by the count of musictbl rows; a clicked view's tag
	 * indexes this array.
	 */
	private static final String[] artistSortKeys = { "artist",
			"count(musictbl._id)" };

	public SortArtistPopup(Activity activity) {
		super(activity);
	}

	protected View createContentView(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.popup_sort_by_artist, null);
		int size = getIconSize();
		int index = indexOf(artistSortKeys, SleepTimer.getInstance()
				.getArtistSort());
		int[] ids = { R.id.sort_artist_title, R.id.sort_artist_music_count,
				R.id.sort_reverse };
		// The size comes from ids, here three: two keys plus reverse; it has to stay one more than
		// artistSortKeys.length.
		TextView[] textViews = new TextView[ids.length];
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
				// The final slot reflects the artist reverse flag with checkbox icons; only
				// checked icons get the skin tint.
				if (SleepTimer.getInstance().isArtistSortReverse()) {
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
			// Tags 0 and 1 are sort keys and tag 2 is reverse, the value onClick compares with
			// artistSortKeys.length.
			textViews[i].setTag(Integer.valueOf(i));
		}
		if (ScreenUtil.isLandscape(this.activity))
			view.findViewById(R.id.sort_title).setVisibility(View.GONE);
		return view;
	}

	public void onClick(View v) {
		int key = (Integer) v.getTag();
		// the entry after the sort keys toggles reverse order
		if (key == artistSortKeys.length) {
			// Inverts the state the checkbox had when the popup was built.
			SleepTimer.getInstance().setArtistSortReverse(!v.isSelected());
		} else {
			SleepTimer.getInstance().setArtistSort(
					artistSortKeys[key]);
		}
		// Artists are reloaded so lists pick up the new sort before listeners are told.
		MusicManager.getInstance().reloadArtists();
		MusicPlayService.notifyMusicChanged(this.activity);
		popupWindow.dismiss();
	}
}
