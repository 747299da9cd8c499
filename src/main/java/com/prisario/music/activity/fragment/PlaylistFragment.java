/*
 * Playlist home screen: a header holds three fixed banners (recent play, recent add, favourites)
 * and a main-list bar with an add button, and the user's playlists follow in AlbumListAdapter
 * rows. Data loads in two steps: onPlayListChanged calls EmptyViewHelper.update, loadData collects
 * the counts and playlists into a PlaylistData, and onDataLoaded writes them into the header and
 * the adapter. applySkin recolours every header view from the current skin config and then rebinds
 * the rows. Banner taps open a MusicListFragment for a set built by MusicSetUtil, and menu taps
 * open a PlaylistMenuFragment for that set.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseFragment2;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.dialog.PlaylistEditFragment;
import com.prisario.music.dialog.PlaylistMenuFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.util.MusicSetUtil;
import com.prisario.music.view.recycle.ItemTouchCallback;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.widget.EmptyViewHelper;
import com.lb.library.ViewUtil;

public final class PlaylistFragment extends BaseFragment2 implements OnClickListener {

	private TextView recentPlayTitle;
	TextView recentPlayArtist;
	private TextView recentAddTitle;
	private TextView recentAddArtist;
	private TextView favouriteTitle;
	private TextView favouriteArtist;
	private TextView mainListName;
	private TextView mainListArtist;

	private ImageView recentPlayMenu;
	private ImageView recentAddMenu;
	private ImageView favouriteMenu;
	private ImageView mainPlaylistAdd;
	private ImageView recentPlayImage;
	private ImageView recentAddImage;
	private ImageView favouriteImage;

	private View recentPlayBanner;
	private View recentAddBanner;
	private View favouriteBanner;
	private View mainListBanner;
	private View titleLayout;
	/**
	 * Holds a leading space plus the "all music" string and is built in onCreateView; onDataLoaded
	 * and AlbumListAdapter both append it after a count.
	 */
	String allMusicSuffix;
	/**
	 * applySkin assigns this again, and AlbumListAdapter and AlbumListHolder read it through the
	 * fragment.
	 */
	SkinConfig skin = MyApplication.instance.skinConfig;
	private View recentPlaySplit;
	private View recentAddSplit;
	private View favouriteSplit;
	private View mainDivider;

	/**
	 * Null until onCreateView runs; onDataLoaded checks it to skip updates when the view does not
	 * exist.
	 */
	AlbumListAdapter albumAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		allMusicSuffix = " " + activity.getString(R.string.des_all_music);
		View view = inflater.inflate(R.layout.fragment_playlist, null);

		// The banners live in a separate header view, which is given to the adapter with
		// setHeaderView instead of being placed in the main layout.
		View header = inflater.inflate(R.layout.fragment_playlist_header, null);

		recentPlayBanner = header.findViewById(R.id.list_recent_play_banner);
		recentPlayImage = (ImageView) recentPlayBanner.findViewById(R.id.list_recent_play_image);
		recentPlayTitle = (TextView) recentPlayBanner.findViewById(R.id.list_recent_play_title);
		recentPlayArtist = (TextView) recentPlayBanner.findViewById(R.id.list_recent_play_artist);
		recentPlayMenu = (ImageView) recentPlayBanner.findViewById(R.id.list_recent_play_menu);
		// All three banners use the same divider id, so each divider is looked up inside its own
		// banner, not in the whole header.
		recentPlaySplit = recentPlayBanner.findViewById(R.id.music_item_splite);
		recentPlayMenu.setOnClickListener(this);
		recentPlayBanner.setOnClickListener(this);

		recentAddBanner = header.findViewById(R.id.list_recent_add_banner);
		recentAddImage = (ImageView) recentAddBanner.findViewById(R.id.list_recent_add_image);
		recentAddTitle = (TextView) recentAddBanner.findViewById(R.id.list_recent_add_title);
		recentAddArtist = (TextView) recentAddBanner.findViewById(R.id.list_recent_add_artist);
		recentAddMenu = (ImageView) recentAddBanner.findViewById(R.id.list_recent_add_menu);
		recentAddSplit = recentAddBanner.findViewById(R.id.music_item_splite);
		recentAddMenu.setOnClickListener(this);
		recentAddBanner.setOnClickListener(this);

		favouriteBanner = header.findViewById(R.id.list_favourite_banner);
		favouriteImage = (ImageView) favouriteBanner.findViewById(R.id.list_favourite_image);
		favouriteTitle = (TextView) favouriteBanner.findViewById(R.id.list_favourite_title);
		favouriteArtist = (TextView) favouriteBanner.findViewById(R.id.list_favourite_artist);
		favouriteMenu = (ImageView) favouriteBanner.findViewById(R.id.list_favourite_menu);
		favouriteSplit = favouriteBanner.findViewById(R.id.music_item_splite);
		favouriteMenu.setOnClickListener(this);
		favouriteBanner.setOnClickListener(this);

		mainListBanner = header.findViewById(R.id.main_list_banner);
		mainListName = (TextView) mainListBanner.findViewById(R.id.main_list_name);
		mainListArtist = (TextView) mainListBanner.findViewById(R.id.main_list_artist);
		mainPlaylistAdd = (ImageView) mainListBanner.findViewById(R.id.main_playlist_add);
		mainDivider = header.findViewById(R.id.main_divider);
		mainPlaylistAdd.setOnClickListener(this);

		MusicRecyclerView recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
		albumAdapter = new AlbumListAdapter(this, inflater);
		
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		albumAdapter.setHeaderView(header);
		recyclerView.setAdapter(albumAdapter);
		new ItemTouchHelper(new ItemTouchCallback(new PlaylistItemTouchListener(this))).attachToRecyclerView(recyclerView);
		titleLayout = view.findViewById(R.id.main_title_layout);
		titleLayout.findViewById(R.id.music_back).setOnClickListener(this);
		((MainActivity) activity).setActionBarHeight(titleLayout);
		// The first load starts here. applySkin must come after every header view is assigned,
		// because it uses all of them without null checks.
		onPlayListChanged();
		applySkin();
		return view;
	}

	@Override
	public void onMusicChanged(Music music) {
		super.onMusicChanged(music);
		// The check skips the refresh when the view has not been created yet.
		if (recentPlayArtist != null) {
			// The DelayedRefreshTask is posted on this view and runs 500 ms after the song change.
			recentPlayArtist.postDelayed(new DelayedRefreshTask(this), 500L);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.music_back:
			goBack();
			break;
		case R.id.main_playlist_add:
			PlaylistEditFragment.newInstance(null, null, 0).show(getFragmentManager(), null);
			break;
		case R.id.list_recent_play_banner:
			((MainActivity) activity).showFragment(MusicListFragment.newInstance(MusicSetUtil.getRecentPlay(activity)));
			break;
		case R.id.list_recent_play_menu:
			PlaylistMenuFragment.newInstance(MusicSetUtil.getRecentPlay(activity)).show(getFragmentManager(), null);
			break;
		case R.id.list_recent_add_banner:
			((MainActivity) activity).showFragment(MusicListFragment.newInstance(MusicSetUtil.getRecentAdd(activity)));
			break;
		case R.id.list_recent_add_menu:
			PlaylistMenuFragment.newInstance(MusicSetUtil.getRecentAdd(activity)).show(getFragmentManager(), null);
			break;
		case R.id.list_favourite_banner:
			((MainActivity) activity).showFragment(MusicListFragment.newInstance(MusicSetUtil.getFavourite(activity)));
			break;
		case R.id.list_favourite_menu:
			PlaylistMenuFragment.newInstance(MusicSetUtil.getFavourite(activity)).show(getFragmentManager(), null);
			break;
		}
	}

	@Override
	protected Object loadData() {
		// Bundles the three banner counts and the playlist list so onDataLoaded receives them as
		// one object.
		PlaylistData holder = new PlaylistData();
		// Each count is stored in the field for the banner that shows it, using the numeric
		// argument as written.
		holder.recentAddCount = MusicManager.getInstance().getMusicCount(-3);
		holder.recentPlayCount = MusicManager.getInstance().getMusicCount(-2);
		holder.favouriteCount = MusicManager.getInstance().getMusicCount(1);
		holder.playlists = MusicManager.getInstance().getPlaylists(false);
		return holder;
	}

	@Override
	protected void onDataLoaded(Object data) {
		PlaylistData holder = (PlaylistData) data;
		// If the view has not been built, all of the loaded data is dropped.
		if (albumAdapter != null) {
			recentAddArtist.setText(new StringBuilder(String.valueOf(holder.recentAddCount)).append(allMusicSuffix).toString());
			recentPlayArtist.setText(new StringBuilder(String.valueOf(holder.recentPlayCount)).append(allMusicSuffix).toString());
			favouriteArtist.setText(new StringBuilder(String.valueOf(holder.favouriteCount)).append(allMusicSuffix).toString());
			albumAdapter.setData(holder.playlists);
			// The count comes from the adapter after setData, so 4 playlists show " ( 4 )" and a
			// null list shows " ( 0 )".
			mainListArtist.setText(" ( " + albumAdapter.getItemCount() + " )");
		}
	}

	@Override
	public void applySkin() {
		// The config is read again here so that a skin change made after construction is picked
		// up, including by the holders that read fragment.skin.
		skin = MyApplication.instance.skinConfig;
		titleLayout.setBackgroundColor(skin.getTitleColor());
		ViewUtil.setBackground(recentAddBanner, skin.getItemBackground());
		ViewUtil.setBackground(recentPlayBanner, skin.getItemBackground());
		ViewUtil.setBackground(favouriteBanner, skin.getItemBackground());
		mainListBanner.setBackgroundColor(skin.getBannerColor());

		recentAddTitle.setTextColor(skin.getTextColor());
		recentPlayTitle.setTextColor(skin.getTextColor());
		favouriteTitle.setTextColor(skin.getTextColor());
		mainListName.setTextColor(skin.getTextColor());
		mainListArtist.setTextColor(skin.getTextColor());

		recentAddArtist.setTextColor(skin.getSubTextColor());
		recentPlayArtist.setTextColor(skin.getSubTextColor());
		favouriteArtist.setTextColor(skin.getSubTextColor());

		recentAddSplit.setBackgroundColor(skin.getDividerColor());
		recentPlaySplit.setBackgroundColor(skin.getDividerColor());
		favouriteSplit.setBackgroundColor(skin.getDividerColor());
		mainDivider.setBackgroundColor(skin.getDividerColor());

		// Light themes use the dark icons, and other themes use the white or night variants.
		recentAddMenu.setImageResource(skin.isLightTheme() ? R.drawable.ic_item_menu : R.drawable.ic_item_menu_w);
		recentPlayMenu.setImageResource(skin.isLightTheme() ? R.drawable.ic_item_menu : R.drawable.ic_item_menu_w);
		favouriteMenu.setImageResource(skin.isLightTheme() ? R.drawable.ic_item_menu : R.drawable.ic_item_menu_w);
		mainPlaylistAdd.setImageResource(skin.isLightTheme() ? R.drawable.ic_list_add : R.drawable.ic_list_add_w);

		recentPlayImage.setImageResource(skin.isLightTheme() ? R.drawable.ic_recent_play : R.drawable.ic_recent_play_night);
		recentAddImage.setImageResource(skin.isLightTheme() ? R.drawable.ic_recent_add : R.drawable.ic_recent_add_night);
		favouriteImage.setImageResource(skin.isLightTheme() ? R.drawable.ic_favourite : R.drawable.ic_favourite_night);
		// Rebinds every playlist row so that binding runs again with the new skin.
		albumAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPlayListChanged() {
		// loads the data in the background, see loadData and onDataLoaded
		EmptyViewHelper.update(this);
	}
}
