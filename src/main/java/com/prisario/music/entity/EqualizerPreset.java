package com.prisario.music.entity;

/**
 * An equalizer preset: a built-in effect (user false) or one the user saved. Band levels are in
 * millibels, one per band; bass and preamp are fractions 0..1.
 */
public class EqualizerPreset {
	/** Database row id, 0 = not stored. */
	public int id;
	public String name;
	public boolean user;
	public int[] levels;
	public float bass;
	public float preamp;

	public EqualizerPreset(String name, int[] levels) {
		this.name = name;
		this.levels = levels;
	}
}
