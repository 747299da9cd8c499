/*
 * Holds the app-wide skin, player and play list in a static instance set in onCreate, and fans
 * change events out to registered fragments and PlayerListeners. Fragments and activities add and
 * remove themselves from these lists. The copy-on-write lists let a callback register or
 * unregister during a loop without breaking it. Fragments get a hook only while they have a view;
 * listeners are always called.
 */
package com.prisario.music.activity.base;

import android.app.Application;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.player.PlayList;
import com.prisario.music.model.player.Player;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.model.skin.SkinUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the skin, the queue and the player, and tells every live fragment and PlayerListener of
 * their changes. The notify methods run on the UI thread.
 */
public class MyApplication extends Application
{
	/**
	 * Assigned in onCreate; screens read it directly to reach the shared state.
	 */
	public static MyApplication instance;

	public SkinConfig skinConfig;
	public final List<PlayerListener> listeners = new CopyOnWriteArrayList<PlayerListener>();
	/**
	 * Package-private: in the code shown, only BaseFragment2 and BaseActivity add or remove
	 * entries.
	 */
	final List<BaseFragment2> fragments = new CopyOnWriteArrayList<BaseFragment2>();
	final List<BaseActivity> activities = new CopyOnWriteArrayList<BaseActivity>();
	private Player player;
	private PlayList playList;

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		// Read once at start; notifySkinChanged rebuilds it.
		skinConfig = SkinUtil.getSkinConfig(this);
		player = new Player();
		playList = new PlayList();
	}

	public Player getPlayer()
	{
		return player;
	}

	public PlayList getPlayList()
	{
		return playList;
	}

	public Music getCurrentMusic()
	{
		return playList.getCurrentMusic();
	}

	public MusicSet getCurrentMusicSet()
	{
		return playList.getMusicSet();
	}

	/**
	 * Rebuilds the skin from the stored settings and has every live screen apply it.
	 */
	public void notifySkinChanged()
	{
		// Rebuilt before anyone is notified, so every screen reads the new config.
		skinConfig = SkinUtil.getSkinConfig(this);
		for (BaseActivity a : activities)
		{
			a.applySkinBackground();
		}
		for (BaseFragment2 f : fragments)
		{
			// Fragments without a view are skipped, since their hooks would touch views that do
			// not exist.
			if (f.getView() != null)
			{
				f.applySkin();
			}
		}
	}

	public void notifyMusicChanged(Music music)
	{
		for (BaseFragment2 f : fragments)
		{
			if (f.getView() != null)
			{
				f.onMusicChanged(music);
			}
		}
		for (PlayerListener l : listeners)
		{
			l.onMusicChanged(music);
		}
	}

	public void notifyProgress(int progress)
	{
		for (BaseFragment2 f : fragments)
		{
			if (f.getView() != null)
			{
				f.updateProgress(progress);
			}
		}
		for (PlayerListener l : listeners)
		{
			l.onPositionChanged(progress);
		}
	}

	public void notifyPlaying(boolean playing)
	{
		for (BaseFragment2 f : fragments)
		{
			if (f.getView() != null)
			{
				f.setPlaying(playing);
			}
		}
		for (PlayerListener l : listeners)
		{
			l.onPlayingChanged(playing);
		}
	}

	public void notifyQueueChanged()
	{
		for (BaseFragment2 f : fragments)
		{
			if (f.getView() != null)
			{
				// A queue change runs both list hooks on each fragment.
				f.refreshList();
				f.onPlayListChanged();
			}
		}
		for (PlayerListener l : listeners)
		{
			l.onQueueChanged();
		}
	}

	/**
	 * The play mode changed.
	 */
	public void notifySettingChanged()
	{
		for (BaseFragment2 f : fragments)
		{
			if (f.getView() != null)
			{
				f.onSettingChanged();
			}
		}
		for (PlayerListener l : listeners)
		{
			l.onSettingsChanged();
			// Each listener also redraws its header after the setting change.
			l.refreshHeader();
		}
	}

	/**
	 * The library or the playlists changed: every list reloads.
	 */
	public void notifyDataChanged()
	{
		for (BaseFragment2 f : fragments)
		{
			if (f.getView() != null)
			{
				// A data change runs all three list hooks, in this order, on each fragment that
				// has a view.
				f.onRefresh();
				f.refreshList();
				f.onPlayListChanged();
			}
		}
		for (PlayerListener l : listeners)
		{
			l.onPlaylistChanged();
		}
	}
}
