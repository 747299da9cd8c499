/*
 * Shows image skins in a grid whose first tile adds a new image from the gallery. The grid is
 * built in code, and the tile size computed here is the decode size ImageSkinAdapter requests for
 * each thumbnail. A picked image is stored as a file skin and made active. refreshSkin keeps the
 * list and the check mark in step with the stored settings.
 */
package com.prisario.music.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.base.BaseFragment2;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.skin.SkinColor;
import com.prisario.music.model.skin.SkinUtil;
import com.prisario.music.util.RingtoneUtil;
import com.lb.library.DisplayUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.ToastUtil;

import java.util.List;

public class ImageSkinFragment extends BaseFragment2
{
	GridView gridView;
	int itemWidth;
	int itemHeight;
	private ImageSkinAdapter imageAdapter;
	boolean imageSelected;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		gridView = new GridView(activity);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setCacheColorHint(0);
		// Four columns in landscape and three in portrait, with 10dp gaps and padding.
		int num = ScreenUtil.isLandscape(activity) ? 4 : 3;
		int padding = DisplayUtil.dp2px(activity, 10.0F);
		gridView.setNumColumns(num);
		gridView.setHorizontalSpacing(padding);
		gridView.setVerticalSpacing(padding);
		gridView.setPadding(padding, padding, padding, padding);
		this.imageAdapter = new ImageSkinAdapter(this, inflater);
		gridView.setAdapter(imageAdapter);
		this.itemWidth = ScreenUtil.getScreenWidth(activity) / num;
		// Tiles are screen width divided by the column count wide and 1.78 times that tall; a
		// 1080-pixel portrait screen gives 360 by 640.
		itemHeight = (int) (itemWidth * 1.78F);
		applySkin();
		return gridView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null)
			return;
		String result = RingtoneUtil.getPathFromUri(activity, data.getData());
		// A Uri that cannot be turned into a file path shows a toast and stores nothing.
		if (result == null)
		{
			ToastUtil.show(activity, R.string.skin_result_null);
		} else
		{
            SkinColor skin = new SkinColor();
            // Type 1 marks a file image, which ImageSkinAdapter loads with the file scheme.
            skin.type = 1;
            skin.path = result;
            SkinUtil.addImageSkin(activity, skin);
            SkinUtil.setSkinType(activity, 1);
            MyApplication.instance.notifySkinChanged();
        }
	}

	@Override
	public void applySkin()
	{
        imageSelected = SkinUtil.getSkinType(activity) == 1;
		List<SkinColor> skins = SkinUtil.getImageSkins(activity);
		// The adapter count is the skin list plus the add tile, so the list is reloaded only when
		// the number of skins differs.
		if (skins.size() + 1 != imageAdapter.getCount())
		{
			imageAdapter.setSkins(skins);
		}
		// The check mark appears only while an image skin is active; otherwise the selection is
		// cleared.
		if (imageSelected)
		{
			imageAdapter.selectSkin(SkinUtil.getSelectedImageSkin(activity));
		} else
			imageAdapter.setSelectedPosition(-1);
	}
}
