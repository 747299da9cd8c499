package com.prisario.music.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.lb.library.progress.ProgressDialogUtil;

/**
 * The app's one dialog base: a titleless DialogFragment whose subclasses inflate their own content.
 */
public abstract class BaseFragment extends DialogFragment
{
	public FragmentActivity activity;
	private int windowHeight;

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		activity = (FragmentActivity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
		setCancelable(isCancelable());
	}

	@Override
	public void onStart()
	{
		super.onStart();
		if (windowHeight != 0 && getDialog() != null)
		{
			getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, windowHeight);
		}
	}

	/**
	 * @param height the dialog window's height in px, or -2 to wrap its content
	 */
	public void setWindowHeight(int height)
	{
		windowHeight = height;
	}

	/**
	 * The manager that further dialogs opened from this one are shown with.
	 */
	public FragmentManager getDialogFragmentManager()
	{
		return getFragmentManager();
	}

	public void dismissDialog()
	{
		dismissAllowingStateLoss();
	}

	public void dismissProgressDialog()
	{
		ProgressDialogUtil.dismiss(activity);
	}
}
