/*
 * Feeds the preset color list. Each item is a rounded swatch, and the last item is a
 * sweep-gradient hue wheel that opens the custom bars. updateSelection recomputes the selected
 * index from the stored color, and binding shows the check mark only where the owner allows it.
 */
package com.prisario.music.activity.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.ares.mp3.music.player.R;

import com.prisario.music.model.skin.SkinUtil;
import com.lb.library.DisplayUtil;

final class ColorListAdapter extends RecyclerView.Adapter
{
	/**
	 * Preset swatches in list order. The final -1 belongs to the hue wheel item and is the value
	 * ColorViewHolder tests to open the bar page.
	 */
	private final int[] colors = {-1691881, -13010, -9660, -7288310,
			-15032591, -42401, -12887656, -39271,
			-16725248, -42189, -11041869, -16777216, -1};
	final ColorThemeFragment owner;
	
	public ColorListAdapter(ColorThemeFragment fragment, LayoutInflater inflater)
	{
		this.owner = fragment;
		this.inflater = inflater;
	}

	@Override
	public int getItemCount() 
	{
		return colors.length;
	}

	/**
	 * Index of the item matching the stored color; it is -1 only until the first updateSelection.
	 */
	int selectedIndex = -1;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.fragment_color_theme_item, null);
		return new ColorViewHolder(owner, view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) 
	{
		ColorViewHolder itemHolder = (ColorViewHolder) holder;
		int color = colors[position];
		if (position == colors.length - 1) 
		{
			// the last item shows a hue wheel
			int[] hues = new int[24];
			// 24 stops give 15 degrees each. Stop i gets hue (i+1)*15 mod 360, so the first stop
			// is 15 and the last wraps to 0, all at saturation 0.85 and value 0.95.
			float step = 360.0F / hues.length;
			float[] hsv = {0.0F, 0.85F, 0.95F};
			for (int i = 0; i < hues.length; i++) {
				hsv[0] = (i + 1) * step % 360.0F;
				hues[i] = Color.HSVToColor(hsv);
			}
			GradientDrawable drawable = createColorDrawable(hues);
			drawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
			itemHolder.colorImage.setImageDrawable(drawable);
		} else
		{
			// A two-stop gradient with the same color twice draws a solid swatch with the same
			// rounded corners as the wheel.
			itemHolder.colorImage.setImageDrawable(createColorDrawable(new int[]{color, color}));
		}

		itemHolder.selectMark
				.setVisibility(owner.showCheck && position == selectedIndex ? View.VISIBLE
						: View.GONE);
		// The holder keeps the raw preset value, so a click on the wheel item carries -1.
		itemHolder.colorValue = color;
	}

	private LayoutInflater inflater;

    private GradientDrawable createColorDrawable(int[] colors) {
        GradientDrawable drawable = new GradientDrawable(Orientation.LEFT_RIGHT, colors);
        drawable.setShape(GradientDrawable.RECTANGLE);
        // An 8dp corner radius, converted to pixels for the screen density.
        drawable.setCornerRadius(DisplayUtil.dp2px(owner.activity, 8.0F));
        return drawable;
    }

    public void updateSelection() {
        // Reads the color for the current target, then scans every preset except the wheel. A
        // match at index 2 selects 2; with no match the loop ends at the last index, which selects
        // the wheel.
        int color = owner.skinType == 2 ?
                SkinUtil.getNowPlayingColor(owner.activity) : SkinUtil.getThemeColor(owner.activity);
        int index = 0;
        for (index = 0; index < this.colors.length - 1; index++) {
            if (this.colors[index] == color)
                break;
        }
        this.selectedIndex = index;
        if (this.selectedIndex == -1)
            this.selectedIndex = this.colors.length - 1;
        // A full rebind hides the old check mark and shows the new one.
        notifyDataSetChanged();
    }
}
