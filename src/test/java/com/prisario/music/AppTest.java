package com.prisario.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * J1: the app starts from its launcher activity onto home; the guide shows on the first start only.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest
{
	private static MainActivity start()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	@Test
	public void startShowsHomeAndTheGuideOnlyOnce()
	{
		MainActivity activity = start();
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("GuideFragment"));
		activity.findViewById(R.id.gide_button).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("GuideFragment"));
		assertTrue(activity.findViewById(R.id.main_local_banner).isShown());
		assertEquals("0", ((TextView) activity.findViewById(R.id.main_local_count)).getText().toString());
		assertTrue(activity.findViewById(R.id.main_play_pause).isShown());

		MainActivity again = start();
		assertNull(again.getSupportFragmentManager().findFragmentByTag("GuideFragment"));
	}

	/**
	 * J31 and J28: a More click runs the ad hook, which shows nothing, then does its own work.
	 */
	@Test
	public void menuButtonOpensMoreInTheDrawerWhoseShareSharesTheApp()
	{
		MainActivity activity = start();
		activity.findViewById(R.id.gide_button).performClick();
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.main_menu).performClick();
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.main_drawer);
		for (int frame = 0; frame < 30; frame++)
		{
			// no frames are drawn here: settle the drawer's slide as drawing would
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			drawer.computeScroll();
		}
		assertTrue(drawer.isDrawerOpen(Gravity.START));
		activity.findViewById(R.id.menu_share).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=cc.ares.mp3.music.player"));
	}
}
