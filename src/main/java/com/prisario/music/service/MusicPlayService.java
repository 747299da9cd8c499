/*
 * Carries out playback commands sent as Intents. The static helpers set an action plus the extras
 * "value", "value2", "data" or "set"/"music" and call startService. onStartCommand switches on the
 * action, changes the queue and player held by MyApplication, and then calls MyApplication's
 * notify methods so listeners refresh. playIndex is the one path that starts a song: it sets the
 * current index, plays the path, records the play, and announces both the song and the playing
 * state. playingChanged restarts the ticker, which reposts itself every 500 ms only while the
 * player is playing, so it stops by itself after a pause or stop.
 */
package com.prisario.music.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.equalizer.EqualizerModel;
import com.prisario.music.model.player.PlayList;
import com.prisario.music.model.player.PlayMode;
import com.prisario.music.model.player.Player;
import com.prisario.music.util.SleepTimer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Plays the queue (MyApplication's PlayList) with MyApplication's Player. The static helpers send
 * it Intents; it acts on the UI thread and reports through MyApplication's notify calls, with a
 * progress tick every 500 ms while playing.
 */
public class MusicPlayService extends Service implements MediaPlayer.OnCompletionListener {
	/**
	 * The helpers use these constants; onStartCommand matches the other actions as literal
	 * strings.
	 */
	private static final String ACTION_PLAY = "music_action_play";
	private static final String ACTION_PLAY_AT = "music_action_play_at";
	private static final String ACTION_ENQUEUE = "music_action_enqueue";
	private static final String ACTION_REMOVE = "music_action_remove";
	private static final String ACTION_MOVE = "music_action_move";

	/**
	 * Bound to the main looper, so the ticker and sleep callbacks run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			// Drops any pending copy of itself first, so a direct run() from playingChanged never
			// leaves two 500 ms chains running.
			handler.removeCallbacks(this);
			if (player().isPlaying()) {
				MyApplication.instance.notifyProgress(player().getCurrentPosition());
				handler.postDelayed(this, 500);
			}
		}
	};
	/**
	 * Posted by the sleep action to pause playback when the timer's end time arrives.
	 */
	private final Runnable sleep = new Runnable() {
		@Override
		public void run() {
			pause();
		}
	};

	/** Plays a set from the song (null: the whole set in shuffle order). */
	public static void play(Context context, MusicSet set, Music music) {
		// A null song makes onStartCommand shuffle the whole set instead of starting at that song.
		context.startService(intent(context, ACTION_PLAY).putExtra("set", set).putExtra("music", music));
	}

	/** Plays the song at that index of the queue. */
	public static void playAt(Context context, int index) {
		sendAction(context, ACTION_PLAY_AT, index);
	}

	public static void sendAction(Context context, String action) {
		context.startService(intent(context, action));
	}

	public static void sendAction(Context context, String action, int value) {
		context.startService(intent(context, action).putExtra("value", value));
	}

	public static void sendAction(Context context, String action, Serializable data) {
		context.startService(intent(context, action).putExtra("data", data));
	}

	/**
	 * The move action reads value and value2 as its two queue indexes.
	 */
	public static void sendAction(Context context, String action, int value, int value2, Serializable data, Object extra) {
		context.startService(intent(context, action).putExtra("value", value).putExtra("value2", value2).putExtra("data", data));
	}

	/** Appends a set's songs to the queue. */
	public static void enqueue(Context context, MusicSet set) {
		sendAction(context, ACTION_ENQUEUE, set);
	}

	/** Appends a song to the queue. */
	public static void enqueue(Context context, Serializable music) {
		sendAction(context, ACTION_ENQUEUE, music);
	}

	/** Removes a song from the queue. */
	public static void removeMusic(Context context, Music music) {
		sendAction(context, ACTION_REMOVE, music);
	}

	/** Swaps two songs of the queue, as the queue page did. */
	public static void moveMusic(Context context, int from, int to) {
		// from travels as "value" and to as "value2"; onStartCommand hands both to queue.swap.
		sendAction(context, ACTION_MOVE, from, to, null, null);
	}

	/** The library or the playlists changed: the screens reload. */
	public static void notifyMusicChanged(Context context) {
		// Posting to the main looper runs notifyDataChanged on the UI thread, even when the caller
		// is on another thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				MyApplication.instance.notifyDataChanged();
			}
		});
	}

	private static Intent intent(Context context, String action) {
		return new Intent(context, MusicPlayService.class).setAction(action);
	}

	private static Player player() {
		return MyApplication.instance.getPlayer();
	}

	private static PlayList queue() {
		return MyApplication.instance.getPlayList();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Each finished song calls onCompletion, which chains the next one.
		player().setOnCompletionListener(this);
		// the stored equalizer settings take effect on the player's session
		EqualizerModel.getInstance();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Drops both the ticker and any pending sleep pause, so neither fires after the service is
		// gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Completion passes true, while the next button passes false to the same method.
		playIndex(queue().getNextIndex(true));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyApplication app = MyApplication.instance;
		PlayList queue = queue();
		Serializable data = intent.getSerializableExtra("data");
		// Read once for every case; it is 0 when the action sends no value.
		int value = intent.getIntExtra("value", 0);
		switch (intent.getAction()) {
		case ACTION_PLAY:
			MusicSet set = (MusicSet) intent.getSerializableExtra("set");
			Music music = (Music) intent.getSerializableExtra("music");
			// Uses the song list the set carries, if any; otherwise the list is loaded from
			// MusicManager.
			ArrayList<Music> songs = set.getMusics() != null ? set.getMusics() : MusicManager.getInstance().getMusicList(set);
			// An empty set leaves the queue and playback as they were.
			if (songs.isEmpty()) {
				break;
			}
			queue.setMusics(set, songs);
			if (music == null) {
				shuffleAll();
			} else {
				app.notifyQueueChanged();
				// If the song is not in the list, indexOf gives -1 and playIndex returns without
				// playing.
				playIndex(queue.getMusics().indexOf(music));
			}
			break;
		case ACTION_PLAY_AT:
			playIndex(value);
			break;
		case "music_action_play_pause":
			if (player().isPlaying()) {
				pause();
			} else if (player().isPrepared()) {
				player().start();
				playingChanged();
			} else {
				// Nothing is prepared: replay the current index, or when there is none (-1) start
				// from the next index.
				playIndex(queue.getCurrentIndex() < 0 ? queue.getNextIndex(false) : queue.getCurrentIndex());
			}
			break;
		case "music_action_next":
			playIndex(queue.getNextIndex(false));
			break;
		case "music_action_previous":
			playIndex(queue.getPreviousIndex());
			break;
		case "music_action_seek":
			player().seekTo(value);
			// Reported at once so the UI jumps to the new position without waiting for the next
			// tick.
			app.notifyProgress(value);
			break;
		case "music_action_clear":
			player().stop();
			queue.clear();
			playingChanged();
			app.notifyQueueChanged();
			app.notifyMusicChanged(queue.getCurrentMusic());
			break;
		case "music_action_next_with_random":
			shuffleAll();
			break;
		case "music_action_sort_list":
			MusicManager.getInstance().saveMusicOrder((MusicSet) data);
			break;
		case "opraton_action_change_mode":
			// Moves to whichever mode next() returns, then tells listeners the settings changed.
			queue.setPlayMode(queue.getPlayMode().next());
			app.notifySettingChanged();
			break;
		case "opraton_action_change_favourite":
			// Playlist id 1 is the favourites set (see MusicSetUtil.getFavourite), so this toggles
			// the song in or out of it.
			int id = ((Music) data).getId();
			if (MusicManager.getInstance().isFavourite(id)) {
				MusicManager.getInstance().removeFromPlaylist(id, 1);
			} else {
				MusicManager.getInstance().addMusicToPlaylist(id, 1);
			}
			app.notifyMusicChanged(queue.getCurrentMusic());
			app.notifyDataChanged();
			break;
		case "opraton_action_sleep":
			// Any earlier countdown is cancelled first. A value of 0 or an end time already passed
			// therefore just turns the timer off.
			handler.removeCallbacks(sleep);
			long left = SleepTimer.getInstance().getEndTime() - System.currentTimeMillis();
			if (value > 0 && left > 0) {
				// Example: an end time 10 minutes ahead gives left = 600000, so pause runs 600000
				// ms from now.
				handler.postDelayed(sleep, left);
			}
			break;
		case "opraton_action_update_music_queue":
			app.notifyQueueChanged();
			break;
		case "opraton_action_update_music":
			if (queue.getCurrentIndex() >= 0) {
				app.notifyMusicChanged(queue.getCurrentMusic());
			}
			break;
		case ACTION_ENQUEUE:
			// Checked before adding, so only the first songs put into an empty queue change the
			// current song.
			boolean empty = queue.size() == 0;
			queue.add(data instanceof MusicSet ? MusicManager.getInstance().getMusicList((MusicSet) data)
					: Collections.singletonList((Music) data));
			app.notifyQueueChanged();
			// The first song becomes current and is shown, but it does not start playing.
			if (empty && queue.size() > 0) {
				queue.setCurrentIndex(0);
				app.notifyMusicChanged(queue.getCurrentMusic());
			}
			break;
		case ACTION_REMOVE:
			// Read before removal so the code can tell whether the removed song was the one
			// loaded.
			int current = queue.getCurrentIndex();
			int removed = queue.remove((Music) data);
			app.notifyQueueChanged();
			if (removed >= 0 && removed == current) {
				// Captured before stop(), because after stop() the player no longer reports
				// playing.
				boolean playing = player().isPlaying();
				player().stop();
				if (playing) {
					// Plays whatever index the queue holds as current after the removal; if that
					// index is out of range, nothing plays.
					playIndex(queue.getCurrentIndex());
				} else {
					playingChanged();
					if (queue.getCurrentIndex() >= 0) {
						app.notifyMusicChanged(queue.getCurrentMusic());
					}
				}
			}
			break;
		case ACTION_MOVE:
			// No queue notice: the queue page shows the move itself, and a reload would end the drag.
			queue.swap(value, intent.getIntExtra("value2", 0));
			break;
		}
		// If the system kills the service, it is not recreated until the next Intent.
		return START_NOT_STICKY;
	}

	/** Shuffle mode, a new shuffle order, and its first song. */
	private void shuffleAll() {
		PlayList queue = queue();
		// The mode changes and the settings notice goes out only when shuffle is not already on.
		if (!queue.getPlayMode().isShuffle()) {
			queue.setPlayMode(PlayMode.SHUFFLE);
			MyApplication.instance.notifySettingChanged();
		}
		queue.shuffle();
		// With no current song, getNextIndex(false) picks the first song of the new order to
		// start.
		queue.setCurrentIndex(-1);
		MyApplication.instance.notifyQueueChanged();
		playIndex(queue.getNextIndex(false));
	}

	/** Plays the song at the index of the queue (-1: nothing) and records it for recent play. */
	private void playIndex(int index) {
		PlayList queue = queue();
		// Returns silently for -1, for an empty queue, and for any index past the end.
		if (index < 0 || index >= queue.size()) {
			return;
		}
		queue.setCurrentIndex(index);
		Music music = queue.getCurrentMusic();
		// The play record is written only when play() reports success; the song and playing-state
		// notices go out either way.
		if (player().play(music.getPath())) {
			MusicManager.getInstance().updatePlayRecord(music.getId(), System.currentTimeMillis(), 1);
		}
		MyApplication.instance.notifyMusicChanged(music);
		playingChanged();
	}

	private void pause() {
		player().pause();
		playingChanged();
	}

	private void playingChanged() {
		MyApplication.instance.notifyPlaying(player().isPlaying());
		// Restarts progress ticks when playing; otherwise the run finds nothing to do and the
		// chain ends.
		ticker.run();
	}
}
