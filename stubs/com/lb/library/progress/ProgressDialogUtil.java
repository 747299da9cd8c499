/*
 * Stand-in for com.lb.library.progress.ProgressDialogUtil, an outside library that can't be had: a
 * small working replacement holding only the members this app calls. One progress dialog at a time.
 */
package com.lb.library.progress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtil
{
	private static ProgressDialog dialog;

	public static void show(Context context, String message)
	{
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		if (context instanceof Activity)
		{
			dialog.setOwnerActivity((Activity) context);
		}
		dialog.show();
	}

	public static void dismiss()
	{
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Dismisses the dialog if it was shown on that activity.
	 */
	public static void dismiss(Activity activity)
	{
		if (dialog != null && dialog.getOwnerActivity() == activity)
		{
			dismiss();
		}
	}
}
