/*
 * A "more" popup menu for one music set. createContentView inflates popup_music_more and wires
 * each item to onClick, showing or hiding items by the set's id. Clear appears only for id -2 or
 * positive ids. Add-songs appears only for positive ids, and sort appears otherwise. onClick
 * dispatches to a sort popup, a mode-4 DeleteDialogFragment, the equalizer, settings, the exit
 * dialog, shuffle, batch edit or AddToListFragment. The host activity is cast to FragmentActivity
 * and MainActivity for some items, so it must be both.
 */
package com.prisario.music.dialog;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.common.ExitDialogUtil;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.fragment.AddToListFragment;
import com.prisario.music.activity.fragment.ExitListener;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.service.MusicPlayService;
import com.lb.library.ScreenUtil;

public final class MusicMenuDialog extends FolderMenu implements OnClickListener {
	/**
	 * The set whose id picks the visible items; it is passed to clear, batch edit and add-songs.
	 */
	private MusicSet musicSet;

	public MusicMenuDialog(Activity activity, MusicSet set) {
		super(activity, 0);
		this.musicSet = set;
	}

	protected View createContentView(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.popup_music_more, null);
		view.findViewById(R.id.more_shuffle_all).setOnClickListener(this);
		view.findViewById(R.id.more_equalizer).setOnClickListener(this);
		view.findViewById(R.id.more_setting).setOnClickListener(this);
		view.findViewById(R.id.more_exit).setOnClickListener(this);
		view.findViewById(R.id.more_betch_edit).setOnClickListener(this);

		View clearView = view.findViewById(R.id.more_clear);
		// These are the same ids that DeleteDialogFragment mode 4 acts on: -2 resets the play
		// record, and a positive id empties a playlist.
		if (musicSet.getId() == -2 || musicSet.getId() > 0)
			clearView.setOnClickListener(this);
		else
			clearView.setVisibility(View.GONE);
		TextView sortTextView = (TextView) view.findViewById(R.id.more_sort_by);
		TextView addTextView = (TextView) view
				.findViewById(R.id.more_add_songs);

		// playlists (positive id) can get songs added; other sets can be sorted
		if (musicSet.getId() > 0) {
			addTextView.setOnClickListener(this);
			sortTextView.setVisibility(View.GONE);

		} else {
			addTextView.setVisibility(View.GONE);
			Drawable drawable = getIndicatorDrawable();
			// setCompoundDrawables uses the drawable's own bounds, so getIndicatorDrawable must
			// return one with bounds already set.
			sortTextView.setCompoundDrawables(null, null, drawable, null);
			sortTextView.setOnClickListener(this);

		}
		return view;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_sort_by:
			// In landscape this menu stays open, and SortPopup.show places the sort popup to the
			// left of the tapped item, inside parentView.
			if (!ScreenUtil.isLandscape(activity))
				popupWindow.dismiss();
			new SortPopup(activity).show(v, parentView);
			break;
		case R.id.more_clear:
			popupWindow.dismiss();
			// Needs a FragmentActivity host to reach the support fragment manager; the
			// confirmation runs in mode 4 with this set.
			DeleteDialogFragment.newInstanceForClear(musicSet).show(((FragmentActivity) activity).getSupportFragmentManager(), null);
			break;
		case R.id.more_equalizer:
			popupWindow.dismiss();
			activity.startActivity(new Intent(activity, ActivityEqualizer.class));
			break;
		case R.id.more_setting:
			popupWindow.dismiss();
			activity.startActivity(new Intent(activity, SettingActivity.class));
			break;
		case R.id.more_exit:
			popupWindow.dismiss();

			ExitDialogUtil.show(activity, new ExitListener(activity));
			break;
		case R.id.more_shuffle_all:
			popupWindow.dismiss();
			if (musicSet != null
					) {

				// A set other than the current one starts playing from it. For the current set, a
				// next-with-random action is sent instead of restarting.
				if (!musicSet.equals(MyApplication.instance
						.getCurrentMusicSet()))
					MusicPlayService.play(activity, musicSet, null);
				else
					MusicPlayService.sendAction(activity, "music_action_next_with_random");

			}
			break;
		case R.id.more_betch_edit:
			popupWindow.dismiss();
			Intent intent = new Intent(activity, ActivityEdit.class);
			// The MusicSet goes into the Intent as a Serializable extra under "set".
			intent.putExtra("set", musicSet);
			activity.startActivity(intent);
			break;
		case R.id.more_add_songs:
			// Needs a MainActivity host; the add-songs fragment is given this set.
			popupWindow.dismiss();
			((MainActivity) activity).showFragment(AddToListFragment.newInstance(musicSet));
			break;
		default:
			break;
		}
	}
}
