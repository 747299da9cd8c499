package com.prisario.music.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.fragment.GuideFragment;
import com.prisario.music.activity.fragment.MainControlFragment;
import com.prisario.music.activity.fragment.MainFragment;
import com.prisario.music.activity.fragment.MoreFragment;

/**
 * Home: MainFragment with the mini player (MainControlFragment) below it and MoreFragment in a side
 * drawer. Other screens are shown over home on the back stack; the guide shows on the first start.
 */
public class MainActivity extends BaseActivity
{
	private DrawerLayout drawer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		drawer = (DrawerLayout) findViewById(R.id.main_drawer);
		if (savedInstanceState == null)
		{
			getSupportFragmentManager().beginTransaction().add(R.id.main_container, new MainFragment())
					.add(R.id.main_control_container, new MainControlFragment())
					.add(R.id.main_menu_container, new MoreFragment()).commitNow();
			SharedPreferences preferences = getSharedPreferences("main", MODE_PRIVATE);
			if (preferences.getBoolean("first_start", true))
			{
				preferences.edit().putBoolean("first_start", false).apply();
				showFragment(new GuideFragment());
			}
		}
	}

	public void openMenu()
	{
		drawer.openDrawer(GravityCompat.START);
	}

	/**
	 * Shows a fragment over home, on the back stack, tagged with its class's simple name.
	 */
	public void showFragment(Fragment fragment)
	{
		drawer.closeDrawers();
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		Fragment top = manager.findFragmentById(R.id.main_container);
		if (top != null)
		{
			transaction.hide(top);
		}
		transaction.add(R.id.main_container, fragment, fragment.getClass().getSimpleName()).addToBackStack(null).commit();
	}

	public void goBack()
	{
		getSupportFragmentManager().popBackStack();
	}

	@Override
	public void onBackPressed()
	{
		if (drawer.isDrawerOpen(GravityCompat.START))
		{
			drawer.closeDrawers();
		} else
		{
			super.onBackPressed();
		}
	}

	/**
	 * MoreFragment starts the sleep screen on this activity (request 20): hand the result on to it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 20)
		{
			getSupportFragmentManager().findFragmentById(R.id.main_menu_container).onActivityResult(requestCode, resultCode, data);
		}
	}
}
