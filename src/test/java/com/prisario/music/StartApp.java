package com.prisario.music;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: README's start command. Starts the app from its launcher activity, as a user's first
 * start, closes the guide with its button and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		View guide = activity.findViewById(R.id.gide_button);
		System.out.println("Guide shown: " + (guide != null && guide.isShown()));
		if (guide != null)
		{
			guide.performClick();
			ShadowLooper.idleMainLooper();
		}
		StringBuilder screen = new StringBuilder("Home screen:\n");
		print(activity.findViewById(R.id.main_container), screen);
		screen.append("Mini player:\n");
		print(activity.findViewById(R.id.main_control_container), screen);
		System.out.println(screen);
	}

	private static void print(View view, StringBuilder out)
	{
		if (!view.isShown())
		{
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			out.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				print(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
