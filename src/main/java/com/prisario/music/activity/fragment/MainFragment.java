/*
 * Builds the home screen: a recycler list whose header holds banners for local songs, albums,
 * artists, genres, folders and playlists, followed by playlist rows. loadData gathers a count for
 * each category and the playlists, and onDataLoaded posts the counts into the banners and passes
 * the playlists to the adapter. The target argument chooses the mode. Target 0 is the interactive
 * screen with clicks and drag-to-reorder. Targets 1 and 2 only render with a preview or custom
 * background, and their skin is computed in applySkin. applySkin colors every banner and the
 * adapter, so it needs all the views assigned in onCreateView first.
 */
package com.prisario.music.activity.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.image.SongImageLoader;
import com.prisario.music.model.skin.SkinColor;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.model.skin.SkinUtil;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.MusicSetUtil;
import com.prisario.music.view.recycle.ItemTouchCallback;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.widget.EmptyViewHelper;
import com.lb.library.ScreenUtil;
import com.lb.library.ViewUtil;

/**
 *   메인 화면: 로컬, 앨범, 가수, 장르, 폴더, 목록 배너와 목록
 *
 */
public class MainFragment extends BaseFragment2 implements OnClickListener
{
	/**
	 *   루트 뷰
	 */
	private View	mainView;
	/**
	 *   최상위 탭
	 */
	private View	titleLayout;

	/**
	 * 	로컬 음악 배너
	 */
	private View	localBanner;
	/**
	 * These are the local banner's cover image, name, song count and a play button that starts
	 * playback without opening the list.
	 */
	private ImageView localImage;
	private TextView localName;
	private TextView localCountText;
	private ImageView localPlayButton;
	/**
	 * 	앨범 배너
	 */
	private View	albumBanner;
	private TextView albumName;
	private TextView albumCountText;
	private ImageView albumImage;
	/**
	 * 	가수 배너
	 */
	private View	artistBanner;
	private TextView artistName;
	private TextView artistCountText;
	private ImageView artistImage;
	/**
	 * 	장르 배너
	 */
	private View	genreBanner;
	private TextView genreName;
	private TextView genreCountText;
	private ImageView genreImage;
	/**
	 * 	폴더 배너
	 */
	private View	folderBanner;
	private TextView folderName;
	private TextView folderCountText;
	private ImageView folderImage;
	/**
	 * 	목록 배너
	 */
	private View	listBanner;
	/**
	 * The list banner has no count text. Its add button opens the playlist edit dialog, and its
	 * edit button only has its image set by applySkin.
	 */
	private TextView listName;
	private ImageView playlistAddButton;
	private ImageView playlistEditButton;
	/**
	 *   구분선
	 */
	private View	divider;

	/**
	 * This starts as the app-wide config when the fragment is constructed. applySkin replaces it
	 * with the config chosen for target, and MusicViewHolder reads it to restore a row's
	 * background after a drag.
	 */
	SkinConfig skinConfig = MyApplication.instance.skinConfig;

	/**
	 *   화면 유형, 0이면 클릭을 처리하는 기본 화면
	 */
	int target = 0;
	/**
	 *   가로 모드에서 격자 레이아웃 사용
	 */
	boolean	useGridLayout;

	/**
	 * The adapter stays null until onCreateView runs, which is why onDataLoaded checks it before
	 * passing the songs.
	 */
	MusicListAdapter adapter;

	/**
	 *   뷰의 스레드에서 텍스트를 설정합니다
	 */
	private void setTextAsync(TextView textView, String text) 
	{
		if (textView != null)
		{
			// Posting to the view's queue makes SetTextRunnable set the text on the thread that
			// owns the view, even when the caller runs elsewhere.
			textView.post(new SetTextRunnable(this, textView, text));
		}
	}

	public static MainFragment newInstance(int target)
	{
		MainFragment fragment = new MainFragment();
		Bundle bundle = new Bundle();
		// Target is stored in the arguments bundle rather than a field, so it is available again
		// when the fragment is recreated.
		bundle.putInt("target", target);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,ViewGroup viewGroup, Bundle bundle)
	{
		if (getArguments() != null)
		{
			// If there are no arguments or no key, target stays 0, which is the interactive
			// screen.
			target = getArguments().getInt("target", 0);
		}
		mainView = inflater.inflate(R.layout.fragment_main, null);
		// The header is inflated separately and handed to the adapter as its header view, so the
		// banners scroll together with the playlist rows.
		View header = inflater.inflate(R.layout.fragment_main_header, null);
		titleLayout = mainView.findViewById(R.id.main_title_layout);
		localBanner = header.findViewById(R.id.main_local_banner);
		localName = (TextView)localBanner.findViewById(R.id.main_local_name);
		localCountText = (TextView) localBanner.findViewById(R.id.main_local_count);
		localPlayButton = (ImageView) localBanner.findViewById(R.id.main_local_play);
		localImage = (ImageView) localBanner.findViewById(R.id.main_local_image);
		albumBanner = header.findViewById(R.id.main_album_banner);
		albumName = (TextView)albumBanner.findViewById(R.id.main_album_name);
		albumCountText = (TextView) albumBanner.findViewById(R.id.main_album_count);
		albumImage = (ImageView) albumBanner.findViewById(R.id.main_album_image);
		artistBanner = header.findViewById(R.id.main_artist_banner);
		artistName = (TextView) artistBanner.findViewById(R.id.main_artist_name);
		artistCountText = (TextView) artistBanner.findViewById(R.id.main_artist_count);
		artistImage = (ImageView) artistBanner.findViewById(R.id.main_artist_image);
		genreBanner = header.findViewById(R.id.main_genre_banner);
		genreName = (TextView) genreBanner.findViewById(R.id.main_genre_name);
		genreCountText = (TextView) genreBanner.findViewById(R.id.main_genre_count);
		genreImage = (ImageView) genreBanner.findViewById(R.id.main_genre_image);
		folderBanner = header.findViewById(R.id.main_folder_banner);
		folderName = (TextView) folderBanner.findViewById(R.id.main_folder_name);
		folderCountText = (TextView) folderBanner.findViewById(R.id.main_folder_count);
		folderImage = (ImageView) folderBanner.findViewById(R.id.main_folder_image);
		listBanner = header.findViewById(R.id.main_list_banner);
		listName = (TextView) listBanner.findViewById(R.id.main_list_name);
		playlistAddButton = (ImageView) listBanner.findViewById(R.id.main_playlist_add);
		playlistEditButton = (ImageView) listBanner.findViewById(R.id.main_playlist_edit);
		divider = header.findViewById(R.id.main_divider);
		MusicRecyclerView recyclerView = (MusicRecyclerView) mainView.findViewById(R.id.recyclerview);
		recyclerView.setEmptyView(mainView.findViewById(R.id.layout_list_empty));
		adapter = new MusicListAdapter(this, inflater);
		// Landscape selects a one-column GridLayoutManager and a row image size of a quarter of
		// the screen width; for example, 1920 px gives 480 px. Portrait uses a vertical
		// LinearLayoutManager and SongImageLoader.defaultSize.
		useGridLayout = ScreenUtil.isLandscape(activity);
		if (useGridLayout)
		{
			adapter.setImageSize(ScreenUtil.getScreenWidth(activity) / 4);
			recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
		} else
		{
			adapter.setImageSize(SongImageLoader.defaultSize);
			recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
		}
		adapter.setHeaderView(header);
		recyclerView.setAdapter(adapter);
		// applySkin dereferences every banner view and calls adapter.notifyDataSetChanged, so it
		// must run after the lookups and the adapter setup above.
		applySkin();

		// 기본 화면에서만 클릭과 항목 이동을 처리합니다.
		if (target == 0)  
		{
			((MainActivity) activity).setActionBarHeight(titleLayout);
			// Only target 0 sets the action bar height and these listeners, so any other target
			// renders a copy that ignores taps.
			mainView.findViewById(R.id.main_menu).setOnClickListener(this);
			mainView.findViewById(R.id.main_search).setOnClickListener(this);
			playlistAddButton.setOnClickListener(this);
			listBanner.setOnClickListener(this);
			folderBanner.setOnClickListener(this);
			genreBanner.setOnClickListener(this);
			artistBanner.setOnClickListener(this);
			albumBanner.setOnClickListener(this);
			localPlayButton.setOnClickListener(this);
			localBanner.setOnClickListener(this);
			// Drag-to-reorder is wired through ItemTouchCallback, which wraps an ItemMoveListener
			// holding this fragment, and is attached to the recycler.
			ItemTouchCallback callback = new ItemTouchCallback(new ItemMoveListener(this));
			new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);
		}
		// This makes the same EmptyViewHelper call as onRefresh, so the screen is updated once at
		// creation.
		EmptyViewHelper.update(this);
		return mainView;
	}

	@Override
	protected final Object loadData()
	{
		MainData songData = new MainData();
		// Counts are requested by negative set ids: -1 local, -4 artists, -5 albums, -6 folders
		// and -8 genres. onClick passes the same -4, -5 and -8 to SongListFragment.
		songData.localCount = MusicManager.getInstance().getMusicCount(-1);
		songData.artistCount = MusicManager.getInstance().getMusicCount(-4);
		songData.albumCount = MusicManager.getInstance().getMusicCount(-5);
		songData.folderCount = MusicManager.getInstance().getMusicCount(-6);
		songData.genreCount = MusicManager.getInstance().getMusicCount(-8);
		// The playlists returned here become the recycler rows in onDataLoaded.
		songData.musicSets = MusicManager.getInstance().getPlaylists(true);
		return songData;
	}

	/**
	 *   데이터 바인딩
	 */
	@Override
	protected final void onDataLoaded(Object data)
	{
		MainData songData = (MainData) data;
		// Concatenating with empty strings turns each int into text; for example, 42 becomes "42".
		setTextAsync(localCountText, "" + songData.localCount + "");
		setTextAsync(artistCountText, "" + songData.artistCount + "");
		setTextAsync(albumCountText, "" + songData.albumCount + "");
		setTextAsync(genreCountText, "" + songData.genreCount + "");
		setTextAsync(folderCountText, "" + songData.folderCount + "");
		if (adapter != null)
		{
			adapter.setSongs(songData.musicSets);
		}
	}

	 @Override
    public final void onRefresh() 
	 {
      // Refreshing delegates to EmptyViewHelper with this fragment.
      EmptyViewHelper.update(this);
    }

    /** Shown again (a page closed): a reorder made there meanwhile shows in the stored order. */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        if (!hidden)
            onRefresh();
    }

	@Override
	public final void applySkin()
	{
		SkinConfig config;
		// Target 1 builds a fresh config with only the preview background drawable set, leaving
		// other fields at their defaults.
		if (target == 1)
		{
			config = new SkinConfig();
			config.drawable = SkinUtil.getPreviewBackground(activity);
		} else if (target == 2)
		{
			// Target 2 uses the custom background. Its theme color comes from the app config when
			// that config is dark. Otherwise it is derived from the activity's skin color when
			// this fragment's current config is null or light, and otherwise it keeps the current
			// dark color. On the first call skinConfig still holds the light app config, so the
			// derived branch is taken.
			config = new SkinConfig();
			config.drawable = SkinUtil.getCustomBackground(activity);
			if (!MyApplication.instance.skinConfig.isLightTheme())
			{
				 config.themeColor = MyApplication.instance.skinConfig.themeColor;
			} else if (skinConfig == null || skinConfig.isLightTheme())
			{
				 SkinColor skinColor = SkinUtil.getSkinColor(activity);
				 config.themeColor = SkinUtil.getThemeColor(activity, skinColor);
			} else
			{
				 config.themeColor = skinConfig.themeColor;
			}
		} else
		{
			// The default target shares the app-wide config object instead of copying it.
			config = MyApplication.instance.skinConfig;
		}
		// Storing the chosen config here is what rows read in onItemClear, so restored row
		// backgrounds follow this target's skin.
		skinConfig = config;
		if (skinConfig.isLightTheme())
		{
			// Light themes paint the root with a fixed color, and other themes leave it
			// transparent.
			mainView.setBackgroundColor(-921103);
		} else
		{
			mainView.setBackgroundColor(Color.TRANSPARENT);
		}
		titleLayout.setBackgroundColor(skinConfig.getTitleColor());
		ViewUtil.setBackground(localBanner, skinConfig.getItemBackground());
		ViewUtil.setBackground(albumBanner, skinConfig.getItemBackground());
		ViewUtil.setBackground(artistBanner, skinConfig.getItemBackground());
		ViewUtil.setBackground(genreBanner, skinConfig.getItemBackground());
		ViewUtil.setBackground(folderBanner, skinConfig.getItemBackground());
		ViewUtil.setBackground(listBanner, skinConfig.getItemBackground());
		// The local banner image is not color-filtered. Instead it is swapped for a light or night
		// resource below.
		albumImage.setColorFilter(skinConfig.getIconColor());
		artistImage.setColorFilter(skinConfig.getIconColor());
		genreImage.setColorFilter(skinConfig.getIconColor());
		folderImage.setColorFilter(skinConfig.getIconColor());
		localName.setTextColor(skinConfig.getTextColor());
		albumName.setTextColor(skinConfig.getTextColor());
		artistName.setTextColor(skinConfig.getTextColor());
		genreName.setTextColor(skinConfig.getTextColor());
		folderName.setTextColor(skinConfig.getTextColor());
		listName.setTextColor(skinConfig.getTextColor());
		localCountText.setTextColor(skinConfig.getSubTextColor());
		albumCountText.setTextColor(skinConfig.getSubTextColor());
		artistCountText.setTextColor(skinConfig.getSubTextColor());
		genreCountText.setTextColor(skinConfig.getSubTextColor());
		folderCountText.setTextColor(skinConfig.getSubTextColor());
		localImage.setImageResource(skinConfig.isLightTheme() ? R.drawable.ic_local_image : R.drawable.ic_local_image_night);
		localPlayButton.setImageResource(skinConfig.isLightTheme() ? R.drawable.ic_main_play : R.drawable.ic_main_play_night);
		divider.setBackgroundColor(skinConfig.getDividerColor());
		playlistAddButton.setImageResource(skinConfig.isLightTheme() ? R.drawable.ic_list_add : R.drawable.ic_list_add_w);
		playlistEditButton.setImageResource(skinConfig.isLightTheme() ? R.drawable.ic_list_arrow : R.drawable.ic_list_arrow_night_2);
		// Rows that are already bound are redrawn so the playlist rows pick up the new skin as
		// well.
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onStart()
	{
		super.onStart();
	}

	public void onClick(View v)
	{
		// Only views that got this listener in target 0 reach this switch. The playlist edit
		// button has no listener, so it has no case.
		switch (v.getId())
		{
			case R.id.main_menu:
				((MainActivity) activity).openMenu();
				break;
			case R.id.main_search:
				((MainActivity) activity).showFragment(SearchFragment.newInstance());
				break;
			case R.id.main_local_banner:
				((MainActivity) activity).showFragment(MusicListFragment.newInstance(MusicSetUtil
						.getLocalMusicSet(activity)));
				break;
			case R.id.main_local_play:
				// The play button plays the local music set directly through the service, with
				// null as the third argument, instead of opening its list.
				MusicPlayService.play(activity, MusicSetUtil.getLocalMusicSet(activity), null);
				break;
			case R.id.main_album_banner:
				((MainActivity) activity).showFragment(SongListFragment.newInstanceForSet(-5));
				break;
			case R.id.main_artist_banner:
				((MainActivity) activity).showFragment(SongListFragment.newInstanceForSet(-4));
				break;
			case R.id.main_genre_banner:
				((MainActivity) activity).showFragment(SongListFragment.newInstanceForSet(-8));
				break;
			case R.id.main_folder_banner:
				((MainActivity) activity).showFragment(new FolderFragment());
				break;
			case R.id.main_list_banner:
				((MainActivity) activity).showFragment(new PlaylistFragment());
				break;
			case R.id.main_playlist_add:
				// The add button shows PlaylistEditFragment as a dialog with null, null and 0
				// through this fragment's manager.
				PlaylistEditFragment.newInstance(null, null, 0).show(getFragmentManager(), null);
				break;
		}

	}
}
