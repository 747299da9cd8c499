/*
 * Lists music folders, the music sets MusicManager returns for id -6, in a vertical list with an
 * empty view and a title bar. loadData supplies the sets and onDataLoaded passes them to
 * FolderAdapter. View holders read the fragment's skin field when they are created. refreshSkin
 * re-reads the application skin, recolors the title bar and empty view, and rebinds the list. The
 * title bar offers back, search and a folder menu for the same set id.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment2;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.dialog.FolderMenu;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.util.ResourceUtil;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.widget.EmptyViewHelper;

import java.util.List;

public final class FolderFragment extends BaseFragment2 implements OnClickListener {
	private MusicRecyclerView recyclerView;
	private View emptyView;
	private View titleLayout;
	/**
	 * Current application skin, shared with the view holders and the adapter for colors and
	 * default images; refreshSkin replaces it.
	 */
	SkinConfig skin = MyApplication.instance.skinConfig;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_folder, null);
		emptyView = view.findViewById(R.id.layout_list_empty);
		recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
		// The recycler view switches to this view when the list has no items.
		recyclerView.setEmptyView(emptyView);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL,
				false));
		adapter = new FolderAdapter(this, inflater);
		recyclerView.setAdapter(adapter);

		titleLayout = view.findViewById(R.id.main_title_layout);
		titleLayout.findViewById(R.id.folder_back).setOnClickListener(this);
		titleLayout.findViewById(R.id.folder_search).setOnClickListener(this);
		titleLayout.findViewById(R.id.folder_more).setOnClickListener(this);
		((TextView) titleLayout.findViewById(R.id.folder_title))
				.setText(ResourceUtil.getSetName(-6));
		((BaseActivity) activity).setActionBarHeight(titleLayout);

		EmptyViewHelper.update(this);
		applySkin();
		return view;
	}

	private FolderAdapter adapter;

	@Override
	protected void onDataLoaded(Object object) {
		// Guards against data arriving before onCreateView has built the adapter.
		if (adapter != null)
			adapter.setItems((List) object);
	}

	@Override
	public void onRefresh() {
		// A refresh here updates only the empty view state.
		EmptyViewHelper.update(this);
	}

	@Override
	protected Object loadData() {
		return MusicManager.getInstance().getMusicSets(-6);
	}

	@Override
	public void applySkin() {
		skin = MyApplication.instance.skinConfig;
		setEmptyViewSkin(this.emptyView, skin);
		// The title bar color follows the skin.
		this.titleLayout.setBackgroundColor(this.skin.getTitleColor());
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.folder_back:
			goBack();
			break;
		case R.id.folder_more:
			// Opens the folder menu anchored to the tapped button, for the same -6 set.
			new FolderMenu(activity, -6).show(v);
			break;
		case R.id.folder_search:
			((MainActivity) activity).showFragment(SearchFragment.newInstance());
			break;
		default:
			break;
		}
	}
}
