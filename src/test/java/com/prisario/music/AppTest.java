/*
 * Robolectric drives MainActivity through its first start and the More drawer, checking state
 * through view ids and the fragment manager. The first test builds the activity itself so that the
 * guide fragment can appear. It dismisses the guide, then starts home again and expects no guide.
 * The second test opens the drawer, taps share, and expects no dialog and a started intent that
 * carries the app's link.
 */
package com.prisario.music;

import static com.prisario.music.TestLibrary.home;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starting the app (home, the guide on the first start only); More > share runs the ad hook,
 * which shows nothing, and shares the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	@Test
	public void startShowsHomeAndTheGuideOnlyOnce() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the posted main-thread work so the guide's fragment transaction has been committed
		// before the tag lookup.
		ShadowLooper.idleMainLooper();
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("GuideFragment"));
		activity.findViewById(R.id.gide_button).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("GuideFragment"));
		// No songs have been scanned in this test, so the local count reads zero.
		assertEquals("0", ((TextView) activity.findViewById(R.id.main_local_count)).getText().toString());
		assertTrue(activity.findViewById(R.id.main_play_pause).isShown());
		// A second start, after the guide was dismissed, must not add the guide again.
		assertNull(home().getSupportFragmentManager().findFragmentByTag("GuideFragment"));
	}

	@Test
	public void menuButtonOpensMoreInTheDrawerWhoseShareSharesTheApp() {
		MainActivity activity = home();
		activity.findViewById(R.id.main_menu).performClick();
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.main_drawer);
		// The loop bounds the settle time; each pass lets DrawerLayout.computeScroll advance its
		// drag helper one step toward the open position.
		for (int frame = 0; frame < 30; frame++) {
			// no frames are drawn here: settle the drawer's slide as drawing would
			TestLibrary.idle(20);
			drawer.computeScroll();
		}
		assertTrue(drawer.isDrawerOpen(Gravity.START));
		activity.findViewById(R.id.menu_share).performClick();
		// The ad hook runs before the share; any dialog here would mean it showed something.
		assertNull(ShadowDialog.getLatestDialog());
		// The started activity carries the share intent in EXTRA_INTENT, as a chooser does; its
		// text must end with the store details path for the application id.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=cc.ares.mp3.music.player"));
	}
}
