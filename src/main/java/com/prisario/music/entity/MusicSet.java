package com.prisario.music.entity;

import com.prisario.music.activity.base.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;

import cc.ares.mp3.music.player.R;

/**
 * A set of songs: -1 local, -2 recent play, -3 recent add, -4 an artist, -5 an album, -6 a folder
 * (the name is its path), -8 a genre, 1 favourites, above 1 a user playlist. Equal by id and name.
 */
public class MusicSet implements Serializable {
	private final int id;
	private String name;
	private ArrayList<Music> musics;
	private int musicCount;
	private int position;

	public MusicSet(int id) {
		this(id, null);
	}

	public MusicSet(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public MusicSet(int id, String name, ArrayList<Music> musics) {
		this(id, name);
		this.musics = musics;
	}

	/** All local songs. */
	public static MusicSet allMusic() {
		return new MusicSet(-1, MyApplication.instance.getString(R.string.local_music));
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** A folder set's path, which is its name. */
	public String getPath() {
		return name;
	}

	/** The list given to the 3-argument constructor, or null. */
	public ArrayList<Music> getMusics() {
		return musics;
	}

	public int getMusicCount() {
		return musicCount;
	}

	public void setMusicCount(int musicCount) {
		this.musicCount = musicCount;
	}

	/** 1-based place among the playlists, set while they are reordered. */
	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MusicSet && id == ((MusicSet) o).id && java.util.Objects.equals(name, ((MusicSet) o).name);
	}

	@Override
	public int hashCode() {
		return id * 31 + (name == null ? 0 : name.hashCode());
	}
}
