/*
 * Shows a three-column action menu for one song opened from a set, and runs the chosen action. The
 * grid always offers enqueue, add-to, ringtone, artwork and share. The last cell depends on the
 * set id: sets with id -2 or above 0 get "remove from list", and any other id gets "delete file".
 * A separate detail button is wired to DetailClickListener. Picking any cell first dismisses the
 * menu, then the case is matched on the cell's view id, which SongMenuAdapter sets to the item's
 * string resource.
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
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.artwork.ArtworkInfo;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.RingtoneUtil;
import com.lb.library.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 弹窗：歌曲操作菜单
 */
public final class SongMenuFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Read back from the "music" argument in onCreateView; also read by DetailClickListener, so it
	 * stays package-visible.
	 */
	Music music;
	private MusicSet musicSet;

	/**
	 * Both values are stored as Serializable under "music" and "set". onCreateView reads the set's
	 * id right away, so musicSet must not be null.
	 */
	public static SongMenuFragment newInstance(Music music,
			MusicSet musicSet) {
		SongMenuFragment fragment = new SongMenuFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("music",music);
		bundle.putSerializable("set",musicSet);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public final boolean isCancelable() {
		return true;
	}

	@Override
	public final View onCreateView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle bundle) {
		if (getArguments() != null) {
			music = (Music) getArguments().getSerializable("music");
			musicSet = (MusicSet) getArguments().getSerializable("set");
		}
		final View view = layoutInflater.inflate(R.layout.dialog_song_menu, null);
		GridView gridView = (GridView) view.findViewById(R.id.music_menu_grid);
		ArrayList arrayList = new ArrayList();
		arrayList.add(new MusicMenuItem(R.string.operation_enqueue,R.drawable.ic_menu_enqueue));
		arrayList.add(new MusicMenuItem(R.string.add_to,R.drawable.ic_menu_add));
		arrayList.add(new MusicMenuItem(R.string.dlg_ringtone,R.drawable.ic_menu_ringtone));
		arrayList.add(new MusicMenuItem(R.string.dlg_manage_artwork,R.drawable.ic_menu_artwork));
		arrayList.add(new MusicMenuItem(R.string.dlg_share_music,R.drawable.ic_menu_share));
		// Example: id 3 or -2 ends the menu with dlg_remove, while id 0 or -4 ends it with
		// dlg_delete_file.
		if(musicSet.getId() == -2 || musicSet.getId() > 0){
			arrayList.add(new MusicMenuItem(R.string.dlg_remove,R.drawable.ic_menu_remove));
		}else{
			arrayList.add(new MusicMenuItem(R.string.dlg_delete_file,R.drawable.ic_menu_remove));
		}
		SongMenuAdapter songMenuAdapter = new SongMenuAdapter(this,layoutInflater,arrayList);
		gridView.setNumColumns(3);
		gridView.setAdapter(songMenuAdapter);
		gridView.setOnItemClickListener(this);
		((TextView) view.findViewById(R.id.music_menu_title)).setText(music.getTitle());
		// The detail button sits outside the grid and has its own listener, which reads the
		// package-visible music field.
		view.findViewById(R.id.music_menu_detail).setOnClickListener(new DetailClickListener(this));
		setWindowHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		return view;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The menu closes before the action, so later toasts and dialogs show over the host
		// activity.
		dismiss();
		switch (view.getId()) {
			case R.string.operation_enqueue:
				// 添加到当前播放列表
				MusicPlayService.enqueue(activity, this.music);
				break;
			case R.string.dlg_ringtone:
				// 设置为铃声
				boolean success = RingtoneUtil.setRingtone(activity, this.music.getId());
				ToastUtil.show(activity,
					success ? R.string.dlg_ringtone_success : R.string.dlg_ringtone_failed);
				break;
			case R.string.dlg_share_music:
				// 分享
				Intent intent = new Intent(Intent.ACTION_SEND);
				// Shares the song's single file as a file Uri through an ACTION_SEND chooser.
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(
					this.music.getPath())));
				intent.setType("audio/*");
				startActivity(Intent.createChooser(intent, getString(R.string.dlg_share_music)));
				break;
			case R.string.dlg_manage_artwork:
				// 专辑封面设置
				ArtworkInfo artworkInfo = new ArtworkInfo(0, this.music.getId(), "");
				artworkInfo.album = this.music.getAlbum();
				artworkInfo.artist = this.music.getArtist();
				ArtworkDialogFragment
					.newInstance(artworkInfo).show(getDialogFragmentManager(), null);
				break;
			case R.string.add_to:// 添加至播放列表
				AddToPlaylistFragment.forMusic(this.music).show(getDialogFragmentManager(), null);
				break;
			case R.string.dlg_song_detail:
				// 歌曲详细
				SongDetailFragment.newInstance(this.music).show(getDialogFragmentManager(), null);
				break;
			case R.string.dlg_remove:
				// 移除
				if (musicSet.getId() == -2) {
					MusicManager.getInstance().updatePlayRecord(this.music.getId(), 0L, -1);
				} else if (musicSet.getId() > 0) {
					MusicManager.getInstance().removeFromPlaylist(music.getId(), musicSet.getId());
					if (musicSet.getId() == 1
						&& music
						.equals(MyApplication.instance.getPlayList().getCurrentMusic())) {
						MusicPlayService.sendAction(activity, "opraton_action_update_music", null);
					}
				}
				// Runs after either branch so screens listening for music changes reload.
				MusicPlayService.notifyMusicChanged(activity);
				break;
			case R.string.dlg_delete_file:
				// 删除
				DeleteDialogFragment.newInstanceForMusic(this.music).show(getDialogFragmentManager(), null);
				break;
		}
	}
}
