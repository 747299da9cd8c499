package com.prisario.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cc.ares.mp3.music.player.R;

/**
 * The exit confirmation: asks, and on OK hands over to the listener.
 */
public final class ExitDialogUtil {
	/** Told when the user confirms the exit. */
	public interface OnExitListener {
		void onExit();
	}

	private ExitDialogUtil() {
	}

	public static void show(Activity activity, final OnExitListener listener) {
		new AlertDialog.Builder(activity).setTitle(R.string.slidingmenu_exit).setMessage(R.string.exit_message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onExit();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}
}
