package com.prisario.music.model.artwork;

import java.io.Serializable;

/**
 * What an artwork dialog works on: a song (type 0, its id) or a set (type 1, its id and name), with
 * the album and artist to show or search by.
 */
public class ArtworkInfo implements Serializable {
	public final int type;
	public final int id;
	public final String name;
	public String album;
	public String artist;

	public ArtworkInfo(int type, int id, String name) {
		this.type = type;
		this.id = id;
		this.name = name;
	}
}
