package com.prisario.music.dialog;

import android.view.View;

/**
 * The song menu's details button: closes the menu and shows the song's details.
 */
final class DetailClickListener implements View.OnClickListener {
	private final SongMenuFragment fragment;

	DetailClickListener(SongMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.dismiss();
		SongDetailFragment.newInstance(fragment.music).show(fragment.getDialogFragmentManager(), null);
	}
}
