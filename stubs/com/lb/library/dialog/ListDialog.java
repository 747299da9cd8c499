/*
 * Stand-in for com.lb.library.dialog.ListDialog, an outside library that can't be had: a small
 * working replacement on android.app.AlertDialog. A row click goes to the params' listener and does
 * not close the dialog; the listener closes it through dismiss.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.app.AlertDialog;

public class ListDialog
{
	public static void show(Activity activity, ListDialogParams params)
	{
		String[] items = params.items.toArray(new String[0]);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(params.title).setCancelable(params.cancelable);
		if (params.selectedPosition >= 0)
		{
			builder.setSingleChoiceItems(items, params.selectedPosition, null);
		} else
		{
			builder.setItems(items, null);
		}
		params.dialog = builder.create();
		params.dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
		params.dialog.show();
		params.dialog.getListView().setOnItemClickListener(params.onItemClickListener);
	}

	public static void dismiss(Activity activity, ListDialogParams params)
	{
		params.dialog.dismiss();
	}
}
