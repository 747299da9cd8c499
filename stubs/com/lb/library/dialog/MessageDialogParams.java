/*
 * Stand-in for com.lb.library.dialog.MessageDialogParams, an outside library that can't be had: a
 * small working replacement holding only the fields this app sets. MessageDialog honours title,
 * message, contentView, the two buttons' texts and listeners, cancelable and canceledOnTouchOutside.
 */
package com.lb.library.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

public class MessageDialogParams
{
	public String title, message, positiveButtonText, negativeButtonText;
	public View contentView;
	public DialogInterface.OnClickListener positiveButtonListener, negativeButtonListener;
	public int width, height, titleTextSize, messageTextSize, buttonTextSize, messageTextColor, positiveButtonTextColor,
			negativeButtonTextColor, titleColor;
	public Drawable background, positiveButtonBackground, negativeButtonBackground;
	public boolean cancelable, canceledOnTouchOutside;
	public float dimAmount;
}
