/*
 * Backs the image skin grid. Position 0 is the add tile, and any position p above it shows skins[p
 * - 1]. Thumbnails load through ImageLoader at the owner's tile size, from assets or from a file
 * depending on the skin type. A tap on the add tile starts an image pick, a tap on another tile
 * makes that skin active, and a long press opens SkinDialog for it. selectedPosition uses grid
 * positions, so it is one higher than the skin list index.
 */
package com.prisario.music.activity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.dialog.SkinDialog;
import com.prisario.music.model.skin.SkinColor;
import com.prisario.music.model.skin.SkinUtil;
import com.lb.library.image.ImageLoader;
import com.lb.library.image.ImageRequest;

import java.util.ArrayList;
import java.util.List;

final class ImageSkinAdapter extends BaseAdapter implements OnClickListener, OnLongClickListener
{
	final ImageSkinFragment owner;
	/**
	 * Copy of the list from SkinUtil, which setSkins replaces in full.
	 */
	private final List<SkinColor> skins = new ArrayList<SkinColor>();
	/**
	 * Grid position of the checked tile, or -1 for none.
	 */
	private int selectedPosition = -1;
	
	public ImageSkinAdapter(ImageSkinFragment fragment, LayoutInflater inflater)
	{
		this.owner = fragment;
		this.inflater = inflater;
	}

	private SkinColor getSkinAt(int position) {
		return skins.get(position);
	}

	/**
	 * Moves the check mark in place without a rebind. Grid positions become child indices by
	 * subtracting the first visible position: position 5 with 3 first visible is child 2.
	 * Off-screen tiles are skipped and pick up the mark in getView when bound.
	 */
	public void setSelectedPosition(int position) {
		int count = owner.gridView.getChildCount();
		int oldSelected = selectedPosition - owner.gridView.getFirstVisiblePosition();
		if (oldSelected >= 0 && oldSelected < count) {
			owner.gridView.getChildAt(oldSelected).findViewById(R.id.theme_check).setVisibility(View.GONE);
		}
		int newSelected = position - owner.gridView.getFirstVisiblePosition();
		if (newSelected >= 0 && newSelected < count) {
			owner.gridView.getChildAt(newSelected).findViewById(R.id.theme_check).setVisibility(View.VISIBLE);
		}
		selectedPosition = position;
	}

	public void selectSkin(SkinColor skin) {
		// A skin missing from the list (or none) selects nothing, not the add tile.
		if (!skins.contains(skin)) {
			setSelectedPosition(-1);
			return;
		}
		// indexOf plus one turns the skin index into a grid position past the add tile.
		setSelectedPosition(skins.indexOf(skin) + 1);
	}

	public void setSkins(List<SkinColor> list) {
		skins.clear();
		skins.addAll(list);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra for the add tile, so an empty list still shows it.
		return (this.skins != null ? this.skins.size() : 0) + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : getSkinAt(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private LayoutInflater inflater;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThemeHolder holder = null;
		// Each new row gets a holder stored in its view tag. The click and long-click handlers
		// read the position back from that tag, so one listener instance serves all rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_theme_drawable_list_item, null);
			holder = new ThemeHolder(this);
			holder.themeImage = (ImageView) convertView.findViewById(R.id.theme_image);
			holder.addView = convertView.findViewById(R.id.theme_add);
			holder.checkImage = (ImageView) convertView.findViewById(R.id.theme_check);
			convertView.setOnLongClickListener(this);
			convertView.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ThemeHolder) convertView.getTag();
		}

		// The position is rewritten on every bind because recycled views move between positions.
		holder.position = position;
		// position 0 is the "add image" item
		if (position == 0) {
			holder.themeImage.setTag("");
			holder.themeImage.setImageResource(R.drawable.th_music_large);
			holder.addView.setVisibility(View.VISIBLE);
			holder.checkImage.setVisibility(View.GONE);
		} else {
			holder.addView.setVisibility(View.GONE);
			// The check shows only when an image skin is active and this is the selected position.
			holder.checkImage.setVisibility((owner.imageSelected)
					&& (this.selectedPosition == position) ? View.VISIBLE
					: View.GONE);
			SkinColor skin = skins.get(position - 1);
			ImageRequest request = new ImageRequest();
			request.path = skin.path;
			request.width = owner.itemWidth;
			request.height = owner.itemHeight;
			request.config = Bitmap.Config.ARGB_8888;
			// Type 0 skins come from assets and all others from files.
			if (skin.type == 0) {
				request.scheme = "assets";
			} else
			{
				request.scheme = "file";
			}
			request.placeholder = R.drawable.skin_placeholder;
			ImageLoader.getInstance().display(holder.themeImage, request);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		ThemeHolder holder = (ThemeHolder) v.getTag();
		if (holder == null)
			return;
		// The add tile asks for any image from the external media store.
		if (holder.position == 0) {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			owner.startActivityForResult(intent, 1);
		} else if (holder.position > 0 && holder.position < getCount()) {
			if (holder.position != selectedPosition) {
				SkinColor skin = getSkinAt(holder.position - 1);
				SkinUtil.selectImageSkin(owner.activity, skin);
				SkinUtil.setSkinType(owner.activity, 1);
				MyApplication.instance.notifySkinChanged();
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		boolean result = false;
		ThemeHolder holder = (ThemeHolder) v.getTag();
		// The add tile has no skin, so a long press there returns false and is not consumed.
		if ((holder != null) && (holder.position != 0)) {
			SkinDialog fragment = SkinDialog.newInstance(getSkinAt(holder.position - 1));
			fragment.show(owner.getFragmentManager(), null);
			result = true;
		}
		return result;
	}
}
