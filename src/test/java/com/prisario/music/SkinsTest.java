/*
 * Robolectric tests of the skin screen. open() starts home through TestLibrary, taps the skin menu
 * item and builds ActivityTheme from the intent home recorded, keeping both in fields that every
 * later helper reads. Helpers read the title-bar colour of home and of the preview, tap rows of
 * the colour list, touch the hue and saturation bars, and return an image to the pick request.
 * Each test checks a choice in the views and in MyApplication's skinConfig or SkinUtil's stored
 * type.
 */
package com.prisario.music;

import static com.prisario.music.TestLibrary.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ViewFlipper;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.skin.SVSeekBar;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.model.skin.SkinUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Preset theme colours, then the hue/saturation bars and the now-playing tab; image skins, then the
 * long-press dialog; then how the stored settings make the skin.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinsTest {
	/**
	 * The colours the tests expect from preset row 0 and from now-playing row 5.
	 */
	private static final int RED = 0xFFE62F17, CORAL = 0xFFFF5A5F;
	private Context app;
	private MainActivity home;
	private ActivityTheme theme;

	@Before
	public void setUp() {
		// Used for the external files dir, the assets and SkinUtil's stored settings.
		app = MyApplication.instance;
	}

	/** Starts home and taps More > skin. */
	private void open() {
		home = TestLibrary.home();
		home.findViewById(R.id.menu_skin).performClick();
		// Robolectric only records the started activity, so the skin screen is built from that
		// intent; idle(0) runs posted work so its lists fill.
		theme = Robolectric.buildActivity(ActivityTheme.class, shadowOf(home).getNextStartedActivity()).setup().get();
		TestLibrary.idle(0);
	}

	private View colorItem(int position) {
		RecyclerView list = (RecyclerView) theme.findViewById(R.id.recyler_view);
		// Scrolling first makes the list bind the row, since findViewHolderForAdapterPosition
		// gives null for an unbound one, as row 12 would be.
		list.scrollToPosition(position);
		TestLibrary.idle(0);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	private static int titleColor(View root) {
		// Assumes a plain ColorDrawable background; any other drawable throws ClassCastException
		// here.
		return ((ColorDrawable) root.findViewById(R.id.main_title_layout).getBackground()).getColor();
	}

	private int homeColor() {
		return titleColor(home.findViewById(R.id.main_container));
	}

	private int previewColor() {
		Fragment colors = theme.getSupportFragmentManager().findFragmentById(R.id.theme_container);
		// The preview is the child fragment tagged TEMPLET_BODY_TAG inside the fragment in
		// theme_container.
		return titleColor(colors.getChildFragmentManager().findFragmentByTag("TEMPLET_BODY_TAG").getView());
	}

	private void touch(int bar, float fraction) {
		View view = theme.findViewById(bar);
		// Equal start and end with no hold make drag a tap at one point, e.g. width 200 and
		// fraction 0.35 touch x = 70 at mid-height.
		float x = view.getWidth() * fraction, y = view.getHeight() / 2f;
		TestLibrary.drag(view, x, y, x, y, 0);
	}

	@Test
	public void presetThemeColourRecoloursScreensAndPreviewAndIsKept() {
		open();
		click(colorItem(0));
		assertEquals(RED, homeColor());
		assertEquals(RED, previewColor());
		assertEquals(View.VISIBLE, colorItem(0).findViewById(R.id.color_select).getVisibility());
		// Only the chosen row shows its check mark.
		assertEquals(View.GONE, colorItem(1).findViewById(R.id.color_select).getVisibility());
		// a restart builds the skin from the stored settings
		assertEquals(RED, titleColor(TestLibrary.home().findViewById(R.id.main_container)));
	}

	@Test
	public void hueAndSaturationBarsSetACustomColour() {
		open();
		// Child 0 of the image grid is the add tile, so child 2 is the second built-in skin.
		click(imageTab().getChildAt(2)); // a custom colour replaces an image skin
		click(theme.findViewById(R.id.theme_tab_color));
		ViewFlipper flipper = (ViewFlipper) theme.findViewById(R.id.color_bottom);
		click(colorItem(12)); // the hue wheel
		// Tapping the hue item flips the bottom panel to the bars page (child 1); bar_back flips
		// it back to 0.
		assertEquals(1, flipper.getDisplayedChild());
		touch(R.id.HueSeekBar, 0.35f);
		touch(R.id.SaturationSeekBar, 0.3f);
		int color = ((SVSeekBar) theme.findViewById(R.id.SaturationSeekBar)).getColor();
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Hue is in degrees; the 15° tolerance accepts 105 to 135.
		assertEquals(120f, hsv[0], 15f); // a third of the way along the hue bar is green
		// The saturation bar was touched at 0.3, so the colour is short of full saturation.
		assertTrue(hsv[1] < 1f);
		assertEquals(color, homeColor());
		assertEquals(color, previewColor());
		click(theme.findViewById(R.id.bar_back));
		assertEquals(0, flipper.getDisplayedChild());
	}

	@Test
	public void nowPlayingColourChangesOnlyTheNowPlayingSkin() {
		open();
		click(theme.findViewById(R.id.theme_tab_playing));
		int before = homeColor();
		click(colorItem(5));
		SkinConfig skin = MyApplication.instance.skinConfig;
		// The main skin's theme colour is left alone, which is why home's title keeps its colour.
		assertNotEquals(CORAL, skin.themeColor);
		assertEquals(before, homeColor());
		assertEquals(CORAL, skin.getPlaySkin().themeColor);
		assertEquals(CORAL, previewColor());
		assertEquals(View.VISIBLE, colorItem(5).findViewById(R.id.color_select).getVisibility());
	}

	private GridView imageTab() {
		click(theme.findViewById(R.id.theme_tab_image));
		return (GridView) theme.getSupportFragmentManager().findFragmentById(R.id.theme_container).getView();
	}

	private static boolean checked(GridView grid, int position) {
		return grid.getChildAt(position).findViewById(R.id.theme_check).getVisibility() == View.VISIBLE;
	}

	/** Taps the add tile and returns a copy of a built-in skin from the gallery. */
	private void addFromGallery(GridView grid) throws IOException {
		File file = new File(app.getExternalFilesDir(null), "mine.png");
		// Copies a built-in skin image so the picked file decodes as an image.
		Files.copy(app.getAssets().open("skin/skin_1.png"), file.toPath());
		click(grid.getChildAt(0));
		ShadowActivity.IntentForResult pick = shadowOf(theme).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Hands back the result a gallery would, a file Uri, as if the pick succeeded.
		shadowOf(theme).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		TestLibrary.idle(0);
	}

	@Test
	public void pickedOrAddedImageSkinBecomesTheBackground() throws IOException {
		open();
		GridView grid = imageTab();
		assertEquals(4, grid.getChildCount()); // the add tile and three built-in skins
		click(grid.getChildAt(2));
		SkinConfig skin = MyApplication.instance.skinConfig;
		// assertSame checks that the very drawable in skinConfig is the window background of both
		// screens.
		assertSame(skin.drawable, theme.getWindow().getDecorView().getBackground());
		assertSame(skin.drawable, home.getWindow().getDecorView().getBackground());
		assertTrue(checked(grid, 2));
		assertFalse(checked(grid, 1));

		addFromGallery(grid);
		assertEquals(5, grid.getChildCount());
		// The added skin is appended at position 4 and becomes the selected one.
		assertTrue(checked(grid, 4));
		assertFalse(checked(grid, 2));
		assertSame(MyApplication.instance.skinConfig.drawable, home.getWindow().getDecorView().getBackground());
	}

	private Fragment longPress(GridView grid, int position) {
		assertTrue(grid.getChildAt(position).performLongClick());
		TestLibrary.idle(0);
		// The last fragment in the manager is the dialog the long press opened.
		return theme.getSupportFragmentManager().getFragments().get(theme.getSupportFragmentManager().getFragments().size() - 1);
	}

	@Test
	public void longPressUsesABuiltInSkinAndDeletesAnAddedOne() throws IOException {
		open();
		GridView grid = imageTab();
		// performLongClick returns false when no listener handled it.
		assertFalse(grid.getChildAt(0).performLongClick()); // the add tile has no dialog
		View dialog = longPress(grid, 3).getView();
		// Built-in skins hide the delete button, so only use is offered.
		assertEquals(View.GONE, dialog.findViewById(R.id.skin_delete).getVisibility());
		click(dialog.findViewById(R.id.skin_use));
		// Once a built-in image skin is in use, the stored skin type is 1.
		assertEquals(1, SkinUtil.getSkinType(app));
		assertTrue(checked(grid, 3));

		// deleting the selected added skin selects the first built-in one
		addFromGallery(grid);
		click(longPress(grid, 4).getView().findViewById(R.id.skin_delete));
		// Deleting removes the added tile, bringing the grid back to 4 children.
		assertEquals(4, grid.getChildCount());
		assertTrue(checked(grid, 1));
	}
}
