/*
 * Stand-in for com.lb.library.dialog.MessageDialog, an outside library that can't be had: a small
 * working replacement on android.app.AlertDialog. A button's listener is left to close the dialog
 * (so a check can keep it open).
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class MessageDialog
{
	public static void show(Activity activity, MessageDialogParams params)
	{
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(params.title).setMessage(params.message)
				.setView(params.contentView).setCancelable(params.cancelable).setPositiveButton(params.positiveButtonText, null)
				.setNegativeButton(params.negativeButtonText, null).create();
		dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
		dialog.show();
		bind(dialog, DialogInterface.BUTTON_POSITIVE, params.positiveButtonListener);
		bind(dialog, DialogInterface.BUTTON_NEGATIVE, params.negativeButtonListener);
	}

	private static void bind(final AlertDialog dialog, final int which, final DialogInterface.OnClickListener listener)
	{
		dialog.getButton(which).setOnClickListener(v -> listener.onClick(dialog, which));
	}
}
