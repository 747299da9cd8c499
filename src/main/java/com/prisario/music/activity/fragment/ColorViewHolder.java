/*
 * Handles a tap on one color list item, using the color stored at bind time. The wheel item's -1
 * flips to the bar page; any other value is saved for the owner's target and the skin change is
 * announced.
 */
package com.prisario.music.activity.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.skin.SkinUtil;

final class ColorViewHolder extends RecyclerView.ViewHolder implements OnClickListener
{

	ImageView colorImage;
	ImageView selectMark;
	int colorValue;
	final ColorThemeFragment owner;
	
	public ColorViewHolder(ColorThemeFragment fragment, View itemView) 
	{
		super(itemView);
		this.owner = fragment;
		this.colorImage = (ImageView) itemView.findViewById(R.id.color_image);
		this.selectMark = (ImageView) itemView.findViewById(R.id.color_select);
		itemView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (this.colorValue == -1)
		{
            // Flips forward only from the list page, so repeated taps cannot move past the bar
            // page.
            if (owner.flipper.getCurrentView().getId() == R.id.recyler_view) {
            owner.flipper.showNext();
            }
		} else
		{
            // For the now-playing target with a color skin active, only the previews and the list
            // change. The two child fragments are refreshed directly and the list rebinds with a
            // new selection, with no global notification.
            if (owner.skinType == 2) {
                SkinUtil.setNowPlayingColor(owner.activity, colorValue);
                if (MyApplication.instance.skinConfig.isLightTheme()) {
                    MainFragment bodyFragment = (MainFragment) owner.getChildFragmentManager().findFragmentByTag("TEMPLET_BODY_TAG");
                    if (bodyFragment != null) bodyFragment.applySkin();
                    MainControlFragment bottomFragment = (MainControlFragment) owner.getChildFragmentManager().findFragmentByTag("TEMPLET_BOTTOM_TAG");
                    if (bottomFragment != null)
                    bottomFragment.applySkin();
                    owner.colorAdapter.selectedIndex = getAdapterPosition();
                    owner.colorAdapter.notifyDataSetChanged();
                } else {
                    MyApplication.instance.notifySkinChanged();
                }
            } else {
        	// Stores skin type 0 before the color, so the refresh that follows treats the theme as
        	// a color skin and shows the check mark.
        	SkinUtil.setSkinType(owner.activity, 0);
		SkinUtil.setThemeColor(owner.activity, colorValue);
		MyApplication.instance.notifySkinChanged();
            }
		}
	} 
}
