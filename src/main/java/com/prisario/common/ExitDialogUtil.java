package com.prisario.common;

import android.app.Activity;
import android.app.AlertDialog;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.fragment.ExitListener;

/**
 * The exit confirmation: asks, and on OK hands over to the listener.
 */
public final class ExitDialogUtil {
	public static void show(Activity activity, ExitListener listener) {
		new AlertDialog.Builder(activity).setTitle(R.string.slidingmenu_exit).setMessage(R.string.exit_message)
				.setPositiveButton(R.string.ok, listener).setNegativeButton(R.string.cancel, null).show();
	}
}
