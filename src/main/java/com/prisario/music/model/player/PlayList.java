package com.prisario.music.model.player;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.service.MusicPlayService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The play queue: its songs (no song twice), the current one, the set it came from, the play mode
 * and the shuffle order (a permutation of the queue indices). Only MusicPlayService changes it;
 * readers get copies of the song list.
 */
public class PlayList {
	private final ArrayList<Music> musics = new ArrayList<>();
	private final ArrayList<Integer> shuffleOrder = new ArrayList<>();
	private int currentIndex = -1;
	private MusicSet musicSet;
	private PlayMode playMode = PlayMode.LOOP;

	/** A copy of the queue. */
	public ArrayList<Music> getMusics() {
		return new ArrayList<>(musics);
	}

	public int size() {
		return musics.size();
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/** The current song; an empty song (id 0) when there is none. */
	public Music getCurrentMusic() {
		return currentIndex < 0 ? new Music() : musics.get(currentIndex);
	}

	/** Plays the song, which must be in the queue. */
	public void setCurrentMusic(Music music) {
		MusicPlayService.playAt(MyApplication.instance, musics.indexOf(music));
	}

	public MusicSet getMusicSet() {
		return musicSet;
	}

	public PlayMode getPlayMode() {
		return playMode;
	}

	public void setPlayMode(PlayMode playMode) {
		this.playMode = playMode;
	}

	public Iterable<Integer> getShuffleOrder() {
		return shuffleOrder;
	}

	public void setCurrentIndex(int index) {
		currentIndex = index;
	}

	/** Replaces the queue with the songs of a set; nothing is current. */
	public void setMusics(MusicSet set, List<Music> list) {
		musicSet = set;
		musics.clear();
		shuffleOrder.clear();
		currentIndex = -1;
		add(list);
	}

	/** Appends the songs not yet queued; their places in the shuffle order are random. */
	public void add(List<Music> list) {
		for (Music music : list) {
			if (!musics.contains(music)) {
				musics.add(music);
				shuffleOrder.add((int) (Math.random() * (shuffleOrder.size() + 1)), musics.size() - 1);
			}
		}
	}

	/** A new shuffle order. */
	public void shuffle() {
		Collections.shuffle(shuffleOrder);
	}

	/**
	 * Removes a song. When it was the current one, the song that takes its place (the first one
	 * after the end) becomes current. Returns the removed index, or -1.
	 */
	public int remove(Music music) {
		int index = musics.indexOf(music);
		if (index < 0) {
			return -1;
		}
		musics.remove(index);
		shuffleOrder.remove(Integer.valueOf(index));
		for (int i = 0; i < shuffleOrder.size(); i++) {
			if (shuffleOrder.get(i) > index) {
				shuffleOrder.set(i, shuffleOrder.get(i) - 1);
			}
		}
		if (musics.isEmpty()) {
			currentIndex = -1;
		} else if (index < currentIndex || (index == currentIndex && index == musics.size())) {
			currentIndex = index < currentIndex ? currentIndex - 1 : 0;
		}
		return index;
	}

	/** Swaps two songs, as the queue page does; the current song stays current. */
	public void swap(int from, int to) {
		Collections.swap(musics, from, to);
		if (currentIndex == from) {
			currentIndex = to;
		} else if (currentIndex == to) {
			currentIndex = from;
		}
	}

	public void clear() {
		musics.clear();
		shuffleOrder.clear();
		currentIndex = -1;
		musicSet = null;
	}

	/**
	 * The index to play after the current one, or -1 for an empty queue. Both ends wrap; a song's
	 * end (auto) in mode SINGLE repeats it, the next button moves on.
	 */
	public int getNextIndex(boolean auto) {
		if (musics.isEmpty()) {
			return -1;
		}
		if (auto && playMode == PlayMode.SINGLE && currentIndex >= 0) {
			return currentIndex;
		}
		return step(1);
	}

	/** The index to play before the current one, or -1 for an empty queue. Both ends wrap. */
	public int getPreviousIndex() {
		return musics.isEmpty() ? -1 : step(-1);
	}

	private int step(int delta) {
		int n = musics.size();
		if (playMode.isShuffle()) {
			int pos = shuffleOrder.indexOf(currentIndex);
			return shuffleOrder.get(pos < 0 ? 0 : (pos + delta + n) % n);
		}
		return currentIndex < 0 ? 0 : (currentIndex + delta + n) % n;
	}
}
