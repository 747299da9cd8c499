package com.prisario.music.activity.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.skin.SkinConfig;

/**
 * Base of the app's fragments. While attached it is told of skin, player and data changes through
 * the hooks below (see MyApplication); each subclass overrides the ones it shows.
 */
public abstract class BaseFragment2 extends Fragment
{
	public FragmentActivity activity;

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		activity = (FragmentActivity) context;
		MyApplication.instance.fragments.add(this);
	}

	@Override
	public void onDetach()
	{
		MyApplication.instance.fragments.remove(this);
		super.onDetach();
	}

	/**
	 * Runs off the UI thread (EmptyViewHelper); its result goes to onDataLoaded.
	 */
	protected Object loadData()
	{
		return null;
	}

	protected void onDataLoaded(Object data)
	{
	}

	/**
	 * For EmptyViewHelper, which runs the load cycle from another package.
	 */
	public final Object runLoadData()
	{
		return loadData();
	}

	public final void deliverData(Object data)
	{
		onDataLoaded(data);
	}

	public void applySkin()
	{
	}

	public void onMusicChanged(Music music)
	{
	}

	public void updateProgress(int progress)
	{
	}

	public void setPlaying(boolean playing)
	{
	}

	/**
	 * The play mode changed.
	 */
	public void onSettingChanged()
	{
	}

	public void refreshList()
	{
	}

	/**
	 * The library's data changed.
	 */
	public void onRefresh()
	{
	}

	/**
	 * The queue or the playlists changed.
	 */
	public void onPlayListChanged()
	{
	}

	public void updateLyric()
	{
	}

	/**
	 * The empty view's texts (not its buttons) take the skin's text colour, as the rows do.
	 */
	protected void setEmptyViewSkin(View emptyView, SkinConfig skinConfig)
	{
		if (emptyView instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) emptyView).getChildCount(); i++)
			{
				setEmptyViewSkin(((ViewGroup) emptyView).getChildAt(i), skinConfig);
			}
		} else if (emptyView instanceof TextView && !(emptyView instanceof Button))
		{
			((TextView) emptyView).setTextColor(skinConfig.getTextColor());
		}
	}

	/**
	 * Leaves this fragment: pops it from MainActivity's stack, or closes another host.
	 */
	public void goBack()
	{
		if (activity instanceof MainActivity)
		{
			((MainActivity) activity).goBack();
		} else
		{
			activity.onBackPressed();
		}
	}
}
