/*
 * Builds a three-column action menu for a song collection and runs the picked action. Which
 * actions appear depends only on the set's id. Ids above 1 get rename and delete, and a fixed
 * group of negative ids gets add-to, artwork and delete entries. Worked example: id 5 gives play,
 * enqueue, rename, artwork, share and delete. Id 1 gives play, enqueue and share, and id 0 gives
 * only play and enqueue. SongMenuAdapter gives each cell the view id of its text resource, which
 * is what onItemClick switches on.
 */
package com.prisario.music.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.artwork.ArtworkInfo;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.service.MusicPlayService;
import com.lb.library.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 弹窗：列表歌单操作
 */
public final class PlaylistMenuFragment extends BaseFragment implements
AdapterView.OnItemClickListener {
	private MusicSet set;

	/**
	 * With a null set no arguments are stored and set stays null, yet onCreateView reads its id.
	 * Callers must pass a non-null set.
	 */
	public static PlaylistMenuFragment newInstance(MusicSet set) {
		PlaylistMenuFragment fragment = new PlaylistMenuFragment();
		if(set != null){
			Bundle bundle = new Bundle();
			bundle.putSerializable("set",set);
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	@Override
	public final boolean isCancelable() {
		return true;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle bundle) {
		if (getArguments() != null) {
			set = (MusicSet) getArguments().getSerializable("set");
		}
		View inflate = inflater.inflate(R.layout.dialog_playlist_menu, null);
		GridView gridView = (GridView) inflate.findViewById(R.id.music_menu_grid);
		ArrayList arrayList = new ArrayList();
		arrayList.add(new MusicMenuItem(R.string.operation_play,R.drawable.ic_menu_play));
		arrayList.add(new MusicMenuItem(R.string.operation_enqueue,R.drawable.ic_menu_enqueue));
		// From here on every set.getId() call would throw on a null set, so set must be present.
		if(set.getId() > 1){
			arrayList.add(new MusicMenuItem(R.string.list_rename,R.drawable.ic_menu_rename));
		}
		if(set.getId() == -5 ||set.getId() == -6 ||set.getId() == -4 || set.getId() == -8 ||set.getId() == -3 ||set.getId() == -2){
			arrayList.add(new MusicMenuItem(R.string.add_to,R.drawable.ic_menu_add));
		}
		// Share uses > 0 while artwork uses > 1, so id 1 can be shared but gets no artwork entry.
		if(set.getId() == -5 ||set.getId() == -6 ||set.getId() == -4 || set.getId() == -8 ||set.getId() > 1){
			arrayList.add(new MusicMenuItem(R.string.dlg_manage_artwork,R.drawable.ic_menu_artwork));
		}
		if(set.getId() == -5 ||set.getId() == -6 ||set.getId() == -4 || set.getId() == -8 ||set.getId() > 0){
			arrayList.add(new MusicMenuItem(R.string.slidingmenu_share,R.drawable.ic_menu_share));
		}
		if(set.getId() > 1){
			arrayList.add(new MusicMenuItem(R.string.list_delete,R.drawable.ic_menu_remove));
		}
		if(set.getId() == -5 ||set.getId() == -6 ||set.getId() == -4 || set.getId() == -8){
			arrayList.add(new MusicMenuItem(R.string.equize_edit_delete,R.drawable.ic_menu_remove));
		}
		SongMenuAdapter playlistMenuAdapter = new SongMenuAdapter(this,inflater,arrayList);
		gridView.setNumColumns(3);
		gridView.setAdapter(playlistMenuAdapter);
		gridView.setOnItemClickListener(this);
		TextView textView = (TextView) inflate.findViewById(R.id.music_menu_title);
		String name = set.getName();
		// For id -6 the name is treated as a file path and only its last segment is shown. For
		// example, "/sdcard/Music/Rock" is shown as "Rock"; the artwork branch below does the
		// same.
		if(set.getId() == -6){
			File file = new File(set.getName());
			name = file.getName();
		}
		textView.setText(name);
		setWindowHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		return inflate;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int n, long id) {
		// The menu closes before any action, so a follow-up dialog or toast appears over the host
		// instead.
		dismiss();
		// The cell's view id is its text resource id, set in SongMenuAdapter.getView, so the cases
		// are string resource ids.
		switch (view.getId()) {
		case R.string.operation_enqueue:
			MusicPlayService.enqueue(activity, set);
			break;
		case R.string.slidingmenu_share:
			// 分享
			ArrayList musicList = MusicManager.getInstance().getMusicList(set);
			// An empty set shows list_is_empty and returns without sending anything.
			if (musicList.isEmpty()) {
				ToastUtil.show(activity, R.string.list_is_empty);
				return;
			}
			ArrayList list = new ArrayList();
			// Each song's path becomes a file Uri, and all of them go out in one
			// ACTION_SEND_MULTIPLE chooser. If starting the chooser throws, the error is printed
			// and ignored.
			for (Music music : (ArrayList<Music>) musicList) {
				list.add(Uri.fromFile(new File(music.getPath())));
			}
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND_MULTIPLE);
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
			intent.setType("audio/*");
			try {
				this.activity.startActivity(Intent.createChooser(intent,
						this.getString(R.string.slidingmenu_share)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.string.add_to:
			// 添加至其他列表
			AddToPlaylistFragment.forMusicSet(set).show(
					this.getDialogFragmentManager(), null);
			break;
		case R.string.operation_play:
			// 播放列表
			MusicPlayService.play(this.activity, set,null);
			break;
		case R.string.list_rename:
			// 重命名播放列表
			PlaylistEditFragment.newInstance(set,null,1).show(getDialogFragmentManager(),null);
			break;
		case R.string.list_delete:
			// 删除播放列表
			DeleteDialogFragment.newInstanceForSet(set).show(getDialogFragmentManager(),null);
			break;
		case R.string.equize_edit_delete:
			// 删除
			DeleteDialogFragment.newInstanceForSetDeletion(set).show(getDialogFragmentManager(),null);
			break;
		case R.string.dlg_manage_artwork:
			// 专辑封面设置
			ArtworkInfo info = new ArtworkInfo(1, set.getId(), set.getName());
			if (set.getId() == -5) {
				info.album = set.getName();
				info.artist = "";
			}else if (set.getId() == -6 ) {
				File file = new File(set.getName());
				info.album = file.getName();
				info.artist = "";
			}else if (set.getId() == -4) {
				info.album = "";
				info.artist = set.getName();
			}else if (set.getId() == -8) {
				info.album = set.getName();
				info.artist = "";
			}else if (set.getId() > 1) {
				info.album = set.getName();
				info.artist = "";
			}else {
				break;
			}
			ArtworkDialogFragment
					.newInstance(info).show(
							this.getDialogFragmentManager(), null);
			break;
		}

	}
}
