/*
 * Lets the user pick a color either for the app theme or, when the "target" argument is 2, for the
 * now-playing screen. A ViewFlipper switches between two pages: a horizontal list of preset colors
 * (ColorListAdapter) and a page with hue and saturation/value bars. Both pages store the chosen
 * color through SkinUtil and notify the application. Two child fragments preview the body and
 * bottom of the screen. refreshSkin rebuilds the preview image and the list's check mark from the
 * stored settings. ColorViewHolder reads flipper, skinType, colorAdapter and showCheck directly,
 * so these stay package-visible.
 */
package com.prisario.music.activity.fragment;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.base.BaseFragment2;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.skin.ColorSeekBar;
import com.prisario.music.model.skin.HueSeekBar;
import com.prisario.music.model.skin.SVSeekBar;
import com.prisario.music.model.skin.SkinChangeListener;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.model.skin.SkinUtil;

public class ColorThemeFragment extends BaseFragment2 implements OnClickListener, SkinChangeListener {
    /**
     * Chooses what a color choice writes: 2 means the now-playing color and any other value the
     * theme color. onCreateView reads it from the "target" argument.
     */
    int skinType = 0;

    @Override
	public void onClick(View v)
	{
        // The back arrow on the bar page returns to the preset list and does nothing when the list
        // is already showing.
        if (flipper.getCurrentView().getId() != R.id.recyler_view)
		flipper.showPrevious();
	}

	private ImageView previewImage;
	private HueSeekBar hueBar;
	private SVSeekBar saturationBar;
	private RecyclerView colorList;
    /**
     * Tags under which the child preview fragments are added; ColorViewHolder looks them up by the
     * same literal strings.
     */
    private final String bodyTag = "TEMPLET_BODY_TAG";
    private final String bottomTag = "TEMPLET_BOTTOM_TAG";
	ViewFlipper flipper;

    /**
     * Captures the application skin as it was when the fragment was created, so refreshSkin can
     * still show that image after the user switches to a color skin.
     */
    public ColorThemeFragment() {
        this.savedSkin = MyApplication.instance.skinConfig;
        this.skinType = 0;
    }

    private SkinConfig savedSkin;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        Bundle arg = getArguments();
        // Arguments override the constructor default; a missing key keeps 0.
        if (arg != null)
            skinType = arg.getInt("target", 0);
		View view = inflater.inflate(R.layout.fragment_color_theme, null);
		view.setOnTouchListener(new ColorThemeTouchListener(this));
		flipper = (ViewFlipper) view.findViewById(R.id.color_bottom);
		hueBar = (HueSeekBar) flipper.findViewById(R.id.HueSeekBar);
		// Both bars start at half their range.
		hueBar.setProgress(hueBar.getMax()/2);
		saturationBar = (SVSeekBar) flipper.findViewById(R.id.SaturationSeekBar);
		saturationBar.setProgress(saturationBar.getMax()/2);
		hueBar.setListener(this);
		saturationBar.setListener(this);
		ImageView backView = (ImageView) flipper.findViewById(R.id.bar_back);
		// Multiplies each channel by 0xCC/0xFF and adds 1, which dims the back icon.
		backView.setColorFilter(new LightingColorFilter(0xFFCCCCCC, 1));
		backView.setOnClickListener(this);
		colorList = (RecyclerView) view.findViewById(R.id.recyler_view);
		ColorListAdapter adapter = new ColorListAdapter(this, inflater);
		colorList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		colorList.setAdapter(adapter);
		this.colorAdapter = adapter;
		previewImage = (ImageView) view.findViewById(R.id.skin_image);
        // Children are added only on a fresh start, because after a state restore the child
        // fragment manager already holds them under the same tags. Math.max makes the default
        // target 0 reach the previews as 1.
        if (savedInstanceState == null)
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.color_body_container, MainFragment.newInstance(Math.max(1, skinType)), bodyTag)
                    .replace(R.id.color_bootom_container, MainControlFragment.newInstance(Math.max(1, skinType)), bottomTag)
                    .commit();
		applySkin();
		return view;
	}

	@Override
	public void onColorChanged(ColorSeekBar colorSeekBar) {
		// The saturation bar depends on the hue, so a hue change is pushed into it first. The
		// stored color is always read from the saturation bar, which combines both.
		if (colorSeekBar == hueBar) {
			saturationBar.setHue(hueBar.getHue());
		}
        if (skinType == 2) {
            SkinUtil.setNowPlayingColor(activity, saturationBar.getColor());
        } else {
            SkinUtil.setSkinType(activity, 0);
            SkinUtil.setThemeColor(activity, saturationBar.getColor());
        }
		MyApplication.instance.notifySkinChanged();
	}

    public static ColorThemeFragment newInstance(int skinType) {
        ColorThemeFragment fragment = new ColorThemeFragment();
        Bundle args = new Bundle();
        args.putInt("target", skinType);
        fragment.setArguments(args);
        return fragment;
    }

	boolean showCheck;
    ColorListAdapter colorAdapter;

	@Override
	public void applySkin() {
        SkinConfig skin;
        // For the now-playing target the preview keeps an image background. When the current skin
        // is a color skin, it uses the image skin saved at construction if there is one, or else
        // loads the selected image skin; otherwise it uses the current skin's drawable.
        if (skinType == 2) {
            skin = new SkinConfig();
            skin.themeColor = SkinUtil.getNowPlayingColor(activity);
            if (MyApplication.instance.skinConfig.isLightTheme()) {
                if (savedSkin != null && !savedSkin.isLightTheme()) {
                    skin.drawable = savedSkin.drawable;
                } else {
                    skin.drawable = SkinUtil.loadSkinDrawable(activity, SkinUtil.getSelectedImageSkin(activity));
                }
            } else {
                skin.drawable = MyApplication.instance.skinConfig.drawable;
            }
        } else {
            // Other targets carry only the theme color and no drawable.
            skin = new SkinConfig();
            skin.themeColor = SkinUtil.getThemeColor(activity);
        }

        // The preview shows a drawable only for a non-color skin; a color skin gets plain white.
        if (!skin.isLightTheme()) {
            previewImage.setImageDrawable(skin.drawable);
        } else {
            previewImage.setImageDrawable(new ColorDrawable(Color.WHITE));
        }
        // The check mark shows for the now-playing target, or for the theme when skin type 0 is
        // active, the type ColorViewHolder stores when a preset is picked. While an image skin is
        // active, no preset is marked.
        showCheck = skinType == 2 || SkinUtil.getSkinType(activity) == 0;
        colorAdapter.updateSelection();
    }
}
