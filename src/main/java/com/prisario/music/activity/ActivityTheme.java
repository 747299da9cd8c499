/*
 * Swaps the fragment in theme_container when a tab is tapped, and marks only that tab as selected.
 * The colour tab opens on first creation. On recreation this step is skipped, so the fragment the
 * manager brings back is kept rather than replaced.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.fragment.ColorThemeFragment;
import com.prisario.music.activity.fragment.ImageSkinFragment;

/**
 * The skin screen: tabs for the theme colour, the now-playing colour and the image skins.
 */
public class ActivityTheme extends BaseActivity implements View.OnClickListener
{
	/**
	 * Used both to attach the listener and to clear the selected state of every tab except the
	 * tapped one.
	 */
	private static final int[] TABS = { R.id.theme_tab_color, R.id.theme_tab_playing, R.id.theme_tab_image };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme);
		setActionBarHeight(findViewById(R.id.theme_tabs));
		for (int id : TABS)
			findViewById(id).setOnClickListener(this);
		if (savedInstanceState == null)
			onClick(findViewById(R.id.theme_tab_color));
	}

	@Override
	public void onClick(View v)
	{
		for (int id : TABS)
			findViewById(id).setSelected(id == v.getId());
		Fragment fragment;
		if (v.getId() == R.id.theme_tab_image)
			fragment = new ImageSkinFragment();
		else
			fragment = ColorThemeFragment.newInstance(v.getId() == R.id.theme_tab_playing ? 2 : 0);
		// replace drops the previous tab's fragment, and no back stack entry is added, so Back
		// leaves the screen instead of stepping back through the tabs.
		getSupportFragmentManager().beginTransaction().replace(R.id.theme_container, fragment).commit();
	}
}
