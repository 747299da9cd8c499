package com.prisario.music.activity.fragment;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.dialog.PlaylistMenuFragment;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.BaseViewHolder;
import com.prisario.music.view.recycle.ItemSelectListener;
import com.lb.library.ViewUtil;

/**
 * Holds the views of one playlist row in MainFragment's list and handles taps and drags on it.
 * Listeners are attached only when the parent's target is 0. In that case a row tap opens the
 * row's MusicListFragment, and the menu button opens PlaylistMenuFragment, both for song, which
 * must be set before any click. While the row is being dragged it shows a fixed highlight. When
 * the drag ends, the background is restored from the parent's current skinConfig.
 */
final class MusicViewHolder extends BaseViewHolder implements OnClickListener, ItemSelectListener
{
	/**
	 * 라벨 그림
	 */
	ImageView albumImage;

	/**
	 * 메뉴 버튼
	 */
	ImageView menuButton;
	/**
	 * 제목
	 */
	TextView titleText;
	/**
	 * 아티스트
	 */
	TextView artistText;
	/**
	 * 구분선
	 */
	View	splitLine;
	/**
	 *  현재 항목의 음악 목록
	 */
	MusicSet	song;
	/**
	 * 소속 프래그먼트
	 */
	final MainFragment parent;

	public MusicViewHolder(MainFragment fragment, View itemView)
	{
		super(itemView);
		parent = fragment;
		albumImage = (ImageView) itemView.findViewById(R.id.music_item_album);
		menuButton = (ImageView) itemView.findViewById(R.id.music_item_menu);
		titleText = (TextView) itemView.findViewById(R.id.music_item_title);
		artistText = (TextView) itemView.findViewById(R.id.music_item_artist);
		splitLine = itemView.findViewById(R.id.music_item_splite);
		if (fragment.target == 0)
		{
			this.itemView.setOnClickListener(this);
			menuButton.setOnClickListener(this);
		}
	}

	@Override
	public final void onClick(View view)
	{
		if (view == menuButton)
		{
			PlaylistMenuFragment menuFragment = PlaylistMenuFragment.newInstance(song);
			menuFragment.show(parent.getFragmentManager(), null);
		} else
		{
			((MainActivity) parent.activity).showFragment(MusicListFragment.newInstance(song));
		}
	}

	// 아이템 이동 중 콜백
	@Override
	public final void onItemSelected()
	{
		// A fixed ARGB highlight is used regardless of skin, so the dragged row stands out in
		// every theme.
		itemView.setBackgroundColor(-858993460);
	}

	// 항목 이동이 끝났을 때 배경을 되돌립니다.
	@Override
	public final void onItemClear()
	{
		// The background is read from the parent's skinConfig at clear time, so a row dropped
		// after a skin change matches the new skin.
		ViewUtil.setBackground(itemView, parent.skinConfig.getItemBackground());
	}
}
