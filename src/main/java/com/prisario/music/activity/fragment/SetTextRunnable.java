package com.prisario.music.activity.fragment;

import android.widget.TextView;

/**
 * Sets a text of MainFragment on the view's thread.
 */
final class SetTextRunnable implements Runnable
{
	private final TextView textView;
	private final String text;

	SetTextRunnable(MainFragment fragment, TextView textView, String text)
	{
		this.textView = textView;
		this.text = text;
	}

	@Override
	public void run()
	{
		textView.setText(text);
	}
}
