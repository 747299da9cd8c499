/*
 * Edits the artwork described by an ArtworkInfo from the arguments. Choose opens the system
 * content picker for any image type, and the result comes back to onActivityResult, which turns
 * the returned Uri into a file path. Reset passes null instead. Both paths end in setPicture,
 * which stores the choice through MusicManager, notifies the player service and closes the dialog.
 * Cancel only closes it.
 */
package com.prisario.music.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.ares.mp3.music.player.R;

import com.lb.library.ToastUtil;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.model.artwork.ArtworkInfo;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.RingtoneUtil;

/**
 * The artwork of a song or a set: pick a picture from the gallery, or go back to the default one.
 */
public final class ArtworkDialogFragment extends BaseFragment implements View.OnClickListener {
	private ArtworkInfo info;

	public static ArtworkDialogFragment newInstance(ArtworkInfo info) {
		ArtworkDialogFragment fragment = new ArtworkDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", info);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		info = (ArtworkInfo) getArguments().getSerializable("info");
		View view = inflater.inflate(R.layout.dialog_artwork, null);
		view.findViewById(R.id.artwork_choose).setOnClickListener(this);
		view.findViewById(R.id.artwork_reset).setOnClickListener(this);
		view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
		setWindowHeight(-2);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.artwork_choose:
			// Started on the fragment rather than the activity, so the result is delivered to this
			// fragment's onActivityResult.
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
			break;
		case R.id.artwork_reset:
			setPicture(null);
			break;
		// Any other button, which here is cancel, just closes the dialog.
		default:
			dismiss();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or empty pick does nothing and leaves the dialog open, so the user can try
		// again or cancel.
		if (resultCode == Activity.RESULT_OK && data != null) {
			String path = RingtoneUtil.getPathFromUri(activity, data.getData());
			// When the Uri can't be mapped to a file path, a toast is shown and the dialog stays
			// open.
			if (path == null) {
				ToastUtil.show(activity, R.string.skin_result_null);
			} else {
				setPicture(path);
			}
		}
	}

	private void setPicture(String path) {
		// path is null on the reset path.
		MusicManager.getInstance().setPicture(info, path);
		MusicPlayService.notifyMusicChanged(activity);
		dismiss();
	}
}
