package com.prisario.music.entity;

import java.io.Serializable;

/**
 * A song of the library (a row of musictbl). Id 0 means no real track. Equal by id and file, since it
 * travels through bundles.
 */
public class Music implements Serializable {
	private int id;
	private String title;
	private String artist;
	private String album;
	private String path;
	private int duration;

	public Music() {
	}

	public Music(int id, String title, String artist, String album, String path, int duration) {
		this.id = id;
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.path = path;
		this.duration = duration;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}

	public String getAlbum() {
		return album;
	}

	public String getPath() {
		return path;
	}

	/** In ms. */
	public int getDuration() {
		return duration;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Music)) {
			return false;
		}
		return id == ((Music) o).id && java.util.Objects.equals(path, ((Music) o).path);
	}

	@Override
	public int hashCode() {
		return id * 31 + (path == null ? 0 : path.hashCode());
	}
}
