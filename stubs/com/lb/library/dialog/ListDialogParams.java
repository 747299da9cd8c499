/*
 * Stand-in for com.lb.library.dialog.ListDialogParams, an outside library that can't be had: a small
 * working replacement holding only the fields this app sets. ListDialog honours title, items,
 * selectedPosition (-1 = none), onItemClickListener, cancelable and canceledOnTouchOutside.
 */
package com.lb.library.dialog;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.widget.AdapterView;

import java.util.List;

public class ListDialogParams
{
	public int width, height, titleTextSize, buttonTextSize, itemTextSize, dividerHeight, itemTextColor, selectedItemColor,
			positiveButtonTextColor, negativeButtonTextColor, titleColor;
	public int selectedPosition = -1;
	public List<String> items;
	public String title;
	public Drawable background, positiveButtonBackground, negativeButtonBackground;
	public boolean cancelable, canceledOnTouchOutside;
	public float dimAmount;
	public AdapterView.OnItemClickListener onItemClickListener;
	/** The dialog shown for these params, for ListDialog.dismiss. */
	AlertDialog dialog;
}
