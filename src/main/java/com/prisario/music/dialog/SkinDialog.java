/*
 * Acts on one SkinColor taken from the arguments. Use selects the skin and sets the skin type to
 * 1, while delete removes the skin. Either way the dialog closes and the app is told the skin
 * changed, so the screens redraw.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.skin.SkinColor;
import com.prisario.music.model.skin.SkinUtil;

/**
 * The long-press dialog of an image skin: use it, or delete it if the user added it.
 */
public class SkinDialog extends BaseFragment implements View.OnClickListener
{
	private SkinColor skin;

	public static SkinDialog newInstance(SkinColor skin)
	{
		SkinDialog dialog = new SkinDialog();
		Bundle args = new Bundle();
		args.putSerializable("skin", skin);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		skin = (SkinColor) getArguments().getSerializable("skin");
		View view = inflater.inflate(R.layout.dialog_skin, container, false);
		view.findViewById(R.id.skin_use).setOnClickListener(this);
		View delete = view.findViewById(R.id.skin_delete);
		delete.setOnClickListener(this);
		// The delete button exists only for type 1 skins. For any other type it is gone and can't
		// be clicked.
		delete.setVisibility(skin.type == 1 ? View.VISIBLE : View.GONE);
		return view;
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.skin_delete)
		{
			SkinUtil.removeImageSkin(activity, skin);
		} else
		{
			// Reached by any click other than delete, which in this layout means only the use
			// button.
			SkinUtil.selectImageSkin(activity, skin);
			SkinUtil.setSkinType(activity, 1);
		}
		// Closes the dialog before the app-wide notification, so the redraw doesn't include the
		// dialog.
		dismiss();
		MyApplication.instance.notifySkinChanged();
	}
}
