package com.prisario.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ViewFlipper;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.dialog.SkinDialog;
import com.prisario.music.model.skin.ColorSeekBar;
import com.prisario.music.model.skin.SVSeekBar;
import com.prisario.music.model.skin.SkinColor;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.model.skin.SkinUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * J24 (theme and now-playing colours) and J25 (image skins), started from home > More > skin.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinsTest
{
	private static final int RED = 0xFFE62F17, CORAL = 0xFFFF5A5F;
	private Context app;
	private MainActivity home;

	@Before
	public void setUp()
	{
		app = MyApplication.instance;
	}

	/** Starts home, closes the guide and taps More > skin. */
	private ActivityTheme openSkinScreen()
	{
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		home.findViewById(R.id.gide_button).performClick();
		idle();
		home.findViewById(R.id.menu_skin).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityTheme.class.getName(), intent.getComponent().getClassName());
		ActivityTheme theme = Robolectric.buildActivity(ActivityTheme.class, intent).setup().get();
		idle();
		return theme;
	}

	private static void idle()
	{
		ShadowLooper.idleMainLooper();
	}

	private static View colorItem(Activity a, int position)
	{
		RecyclerView list = (RecyclerView) a.findViewById(R.id.recyler_view);
		list.scrollToPosition(position);
		idle();
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	private static int titleColor(View root)
	{
		return ((ColorDrawable) root.findViewById(R.id.main_title_layout).getBackground()).getColor();
	}

	private static Fragment preview(FragmentActivity a)
	{
		Fragment colors = a.getSupportFragmentManager().findFragmentById(R.id.theme_container);
		return colors.getChildFragmentManager().findFragmentByTag("TEMPLET_BODY_TAG");
	}

	@Test
	public void presetThemeColourRecoloursScreensAndPreviewAndIsKept()
	{
		ActivityTheme theme = openSkinScreen();
		View red = colorItem(theme, 0);
		red.performClick();
		idle();
		assertEquals(RED, SkinUtil.getThemeColor(app));
		assertEquals(RED, MyApplication.instance.skinConfig.themeColor);
		assertEquals(RED, titleColor(home.findViewById(R.id.main_container)));
		assertEquals(RED, titleColor(preview(theme).getView()));
		assertEquals(View.VISIBLE, colorItem(theme, 0).findViewById(R.id.color_select).getVisibility());
		assertEquals(View.GONE, colorItem(theme, 1).findViewById(R.id.color_select).getVisibility());

		// a restart builds the skin from the stored settings
		assertEquals(RED, SkinUtil.getSkinConfig(app).themeColor);
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		assertEquals(RED, titleColor(again.findViewById(R.id.main_container)));
	}

	private static void drag(ColorSeekBar bar, float fraction)
	{
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() * fraction, bar.getHeight() / 2f, 0);
		bar.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void hueAndSaturationBarsSetACustomColour()
	{
		ActivityTheme theme = openSkinScreen();
		ViewFlipper flipper = (ViewFlipper) theme.findViewById(R.id.color_bottom);
		colorItem(theme, 12).performClick(); // the hue wheel
		idle();
		assertEquals(1, flipper.getDisplayedChild());

		drag((ColorSeekBar) theme.findViewById(R.id.HueSeekBar), 0.35f);
		SVSeekBar sv = (SVSeekBar) theme.findViewById(R.id.SaturationSeekBar);
		drag(sv, 0.3f);
		idle();
		int color = sv.getColor();
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		assertEquals(120f, hsv[0], 15f); // a third of the way along the hue bar is green
		assertTrue(hsv[1] < 1f);
		assertEquals(color, SkinUtil.getThemeColor(app));
		assertEquals(color, titleColor(home.findViewById(R.id.main_container)));
		assertEquals(color, titleColor(preview(theme).getView()));

		theme.findViewById(R.id.bar_back).performClick();
		assertEquals(0, flipper.getDisplayedChild());
	}

	@Test
	public void nowPlayingColourChangesOnlyTheNowPlayingSkin()
	{
		ActivityTheme theme = openSkinScreen();
		theme.findViewById(R.id.theme_tab_playing).performClick();
		idle();
		int homeColor = titleColor(home.findViewById(R.id.main_container));
		colorItem(theme, 5).performClick();
		idle();
		assertEquals(CORAL, SkinUtil.getNowPlayingColor(app));
		SkinConfig skin = MyApplication.instance.skinConfig;
		assertNotEquals(CORAL, skin.themeColor);
		assertEquals(homeColor, titleColor(home.findViewById(R.id.main_container)));
		assertEquals(CORAL, skin.getPlaySkin().themeColor);
		assertNotNull(skin.getPlaySkin().drawable);
		assertEquals(CORAL, titleColor(preview(theme).getView()));
		assertEquals(View.VISIBLE, colorItem(theme, 5).findViewById(R.id.color_select).getVisibility());
	}

	private static GridView openImageTab(ActivityTheme theme)
	{
		theme.findViewById(R.id.theme_tab_image).performClick();
		idle();
		return (GridView) theme.getSupportFragmentManager().findFragmentById(R.id.theme_container).getView();
	}

	private static boolean checked(GridView grid, int position)
	{
		return grid.getChildAt(position).findViewById(R.id.theme_check).getVisibility() == View.VISIBLE;
	}

	@Test
	public void pickedImageSkinBecomesTheBackgroundAndTheCheckMoves()
	{
		ActivityTheme theme = openSkinScreen();
		GridView grid = openImageTab(theme);
		assertEquals(4, grid.getChildCount()); // the add tile and three built-in skins
		assertFalse(checked(grid, 1));

		grid.getChildAt(2).performClick();
		idle();
		assertEquals(1, SkinUtil.getSkinType(app));
		assertEquals("skin/skin_2.png", SkinUtil.getSelectedImageSkin(app).path);
		SkinConfig skin = MyApplication.instance.skinConfig;
		assertNotNull(skin.drawable);
		assertSame(skin.drawable, theme.getWindow().getDecorView().getBackground());
		assertSame(skin.drawable, home.getWindow().getDecorView().getBackground());
		assertTrue(checked(grid, 2));

		grid.getChildAt(1).performClick();
		idle();
		assertTrue(checked(grid, 1));
		assertFalse(checked(grid, 2));
	}

	private File pictureFile() throws Exception
	{
		File file = new File(app.getExternalFilesDir(null), "mine.png");
		InputStream in = app.getAssets().open("skin/skin_1.png");
		FileOutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		out.close();
		in.close();
		return file;
	}

	/** Taps the add tile and returns the picked file from the gallery. */
	private static void addFromGallery(ActivityTheme theme, GridView grid, File file)
	{
		grid.getChildAt(0).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(theme).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(theme).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		idle();
	}

	@Test
	public void pictureAddedFromTheGalleryJoinsTheGridAndIsActive() throws Exception
	{
		ActivityTheme theme = openSkinScreen();
		GridView grid = openImageTab(theme);
		File file = pictureFile();
		addFromGallery(theme, grid, file);
		assertEquals(5, grid.getChildCount());
		assertEquals(1, SkinUtil.getSkinType(app));
		assertEquals(file.getPath(), SkinUtil.getSelectedImageSkin(app).path);
		assertNotNull(MyApplication.instance.skinConfig.drawable);
		assertTrue(checked(grid, 4));
		assertFalse(checked(grid, 1));
	}

	private static SkinDialog longPress(ActivityTheme theme, GridView grid, int position)
	{
		assertTrue(grid.getChildAt(position).performLongClick());
		idle();
		for (Fragment f : theme.getSupportFragmentManager().getFragments())
			if (f instanceof SkinDialog)
				return (SkinDialog) f;
		return null;
	}

	@Test
	public void longPressOpensSkinDialogToUseOrDeleteASkin() throws Exception
	{
		ActivityTheme theme = openSkinScreen();
		GridView grid = openImageTab(theme);
		assertFalse(grid.getChildAt(0).performLongClick()); // the add tile has no dialog

		// a built-in skin can only be used
		SkinDialog dialog = longPress(theme, grid, 3);
		assertNotNull(dialog);
		assertEquals(View.GONE, dialog.getView().findViewById(R.id.skin_delete).getVisibility());
		dialog.getView().findViewById(R.id.skin_use).performClick();
		idle();
		assertEquals("skin/skin_3.png", SkinUtil.getSelectedImageSkin(app).path);
		assertEquals(1, SkinUtil.getSkinType(app));
		assertTrue(checked(grid, 3));

		// an added one can be deleted; the first built-in skin then takes its place
		addFromGallery(theme, grid, pictureFile());
		dialog = longPress(theme, grid, 4);
		dialog.getView().findViewById(R.id.skin_delete).performClick();
		idle();
		assertEquals(4, grid.getChildCount());
		assertEquals(3, SkinUtil.getImageSkins(app).size());
		assertEquals("skin/skin_1.png", SkinUtil.getSelectedImageSkin(app).path);
		assertTrue(checked(grid, 1));
	}

	@Test
	public void skinUtilStoresTheSettings()
	{
		// defaults: colour skin, first built-in image selected, the three built-in images
		assertEquals(0, SkinUtil.getSkinType(app));
		assertTrue(MyApplication.instance.skinConfig.isLightTheme());
		List<SkinColor> skins = SkinUtil.getImageSkins(app);
		assertEquals(3, skins.size());
		assertEquals(skins.get(0), SkinUtil.getSelectedImageSkin(app));
		assertEquals(0, skins.get(0).type);

		// added files follow the built-in ones and are selected; equal by value
		SkinColor added = new SkinColor();
		added.type = 1;
		added.path = "/nowhere/gone.png";
		SkinUtil.addImageSkin(app, added);
		skins = SkinUtil.getImageSkins(app);
		assertEquals(4, skins.size());
		assertEquals(3, skins.indexOf(added));
		assertEquals(added, SkinUtil.getSelectedImageSkin(app));

		// an image skin whose file can't be read falls back to a colour skin
		SkinUtil.setSkinType(app, 1);
		SkinUtil.setThemeColor(app, RED);
		SkinConfig config = SkinUtil.getSkinConfig(app);
		assertNull(config.drawable);
		assertEquals(RED, config.themeColor);

		// a readable image skin is dark and takes the now-playing colour
		SkinUtil.selectImageSkin(app, skins.get(1));
		SkinUtil.setNowPlayingColor(app, CORAL);
		config = SkinUtil.getSkinConfig(app);
		assertFalse(config.isLightTheme());
		assertEquals(CORAL, config.themeColor);
		assertEquals(0xFFFFFFFF, config.getTextColor());
	}
}
