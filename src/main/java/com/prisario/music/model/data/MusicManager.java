package com.prisario.music.model.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.EqualizerPreset;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.artwork.ArtworkInfo;
import com.prisario.music.util.SleepTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * The library database: songs (musictbl), playlists (playlist; id 1 = favourites) and their songs in
 * order (music_playlist), pictures (album_picture), play records (recent play) and equalizer presets.
 * Set ids as in {@link MusicSet}. Song and set lists follow the sort keys stored in SleepTimer.
 */
public class MusicManager extends SQLiteOpenHelper {
	private static final String MUSIC = "SELECT musictbl._id, title, artist, album, path, duration FROM musictbl";
	/** Recently added = this many newest songs. */
	private static final int RECENT_ADD = 50;
	private static MusicManager instance;
	private final Context context;

	private MusicManager(Context context) {
		super(context, "music.db", null, 1);
		this.context = context;
	}

	public static synchronized MusicManager getInstance() {
		if (instance == null || instance.context != MyApplication.instance) {
			instance = new MusicManager(MyApplication.instance);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE musictbl (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album TEXT, genre TEXT,"
				+ " path TEXT, folder_path TEXT, duration INTEGER, date INTEGER, year INTEGER)");
		db.execSQL("CREATE TABLE playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, sort INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE music_playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, music_id INTEGER,"
				+ " playlist_id INTEGER, sort INTEGER)");
		db.execSQL("CREATE TABLE album_picture (s_id INTEGER, s_name TEXT, picture TEXT)");
		db.execSQL("CREATE TABLE play_record (music_id INTEGER PRIMARY KEY, time INTEGER, count INTEGER)");
		db.execSQL("CREATE TABLE preset (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, user INTEGER,"
				+ " levels TEXT, bass REAL, preamp REAL)");
		db.execSQL("INSERT INTO playlist (_id, name) VALUES (1, ?)", new Object[]{context.getString(R.string.favourite)});
		String[] names = {"Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal", "Hip Hop", "Jazz", "Pop", "Rock"};
		String[] levels = {"300,0,0,0,300", "500,300,-200,400,400", "600,0,200,400,100", "0,0,0,0,0",
				"300,0,0,200,-100", "400,100,900,300,0", "500,300,0,100,300", "400,200,-200,200,500",
				"-100,200,500,100,-200", "500,300,-100,300,500"};
		for (int i = 0; i < names.length; i++) {
			db.execSQL("INSERT INTO preset (name, user, levels, bass, preamp) VALUES (?, 0, ?, 0, 0)", new Object[]{names[i], levels[i]});
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public SQLiteDatabase getDatabase() {
		return getWritableDatabase();
	}

	/** Closes the cursor (null allowed); the database itself stays open for the app's life. */
	public void close(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	private Cursor query(String sql, String... args) {
		return getDatabase().rawQuery(sql, args);
	}

	private int count(String sql, String... args) {
		return (int) DatabaseUtils.longForQuery(getDatabase(), sql, args);
	}

	private ArrayList<Music> musics(String sql, String... args) {
		ArrayList<Music> list = new ArrayList<Music>();
		Cursor c = query(sql, args);
		while (c.moveToNext()) {
			list.add(new Music(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5)));
		}
		close(c);
		return list;
	}

	/** The musictbl column that an artist, album, folder or genre set groups by, else null. */
	private static String column(int setType) {
		switch (setType) {
			case -4: return "artist";
			case -5: return "album";
			case -6: return "folder_path";
			case -8: return "genre";
			default: return null;
		}
	}

	private static String order(String key, boolean reverse) {
		return " ORDER BY " + key + " COLLATE NOCASE" + (reverse ? " DESC" : "");
	}

	/** -4/-5/-6/-8: the number of artists, albums, folders or genres; other ids: the songs of that set. */
	public int getMusicCount(int setType) {
		String column = column(setType);
		if (column != null) {
			return count("SELECT count(DISTINCT " + column + ") FROM musictbl");
		}
		switch (setType) {
			case -1: return count("SELECT count(*) FROM musictbl");
			case -2: return count("SELECT count(*) FROM play_record");
			case -3: return Math.min(RECENT_ADD, count("SELECT count(*) FROM musictbl"));
			default: return count("SELECT count(*) FROM music_playlist WHERE playlist_id = ?", String.valueOf(setType));
		}
	}

	/** The songs of any set, in the stored song order (playlists: their own order). */
	public ArrayList<Music> getMusicList(MusicSet set) {
		SleepTimer timer = SleepTimer.getInstance();
		String sort = order(timer.getMusicSort(), timer.isMusicSortReverse());
		String column = column(set.getId());
		if (column != null) {
			return musics(MUSIC + " WHERE " + column + " = ?" + sort, set.getName());
		}
		switch (set.getId()) {
			case -1: return musics(MUSIC + sort);
			case -2: return musics(MUSIC + " JOIN play_record ON musictbl._id = music_id ORDER BY time DESC");
			case -3: return musics(MUSIC + " ORDER BY date DESC LIMIT " + RECENT_ADD);
			default: return musics(MUSIC + " JOIN music_playlist ON musictbl._id = music_id WHERE playlist_id = ?"
					+ " ORDER BY music_playlist.sort, music_playlist._id", String.valueOf(set.getId()));
		}
	}

	public List<Music> getAllSongs() {
		return getMusicList(MusicSet.allMusic());
	}

	private List<MusicSet> sets(int setType, String where, String sort, String... args) {
		String column = column(setType);
		List<MusicSet> list = new ArrayList<MusicSet>();
		Cursor c = query("SELECT " + column + ", count(musictbl._id) FROM musictbl WHERE " + column + " IS NOT NULL"
				+ where + " GROUP BY " + column + sort, args);
		while (c.moveToNext()) {
			MusicSet set = new MusicSet(setType, c.getString(0));
			set.setMusicCount(c.getInt(1));
			list.add(set);
		}
		close(c);
		return list;
	}

	/** One set per artist (-4), album (-5), folder (-6) or genre (-8), with its song count. */
	public List<MusicSet> getMusicSets(int setType) {
		SleepTimer timer = SleepTimer.getInstance();
		if (setType == -4) {
			return sets(setType, "", order(timer.getArtistSort(), timer.isArtistSortReverse()));
		} else if (setType == -5) {
			return sets(setType, "", order(timer.getAlbumSort(), timer.isAlbumSortReverse()));
		}
		return sets(setType, "", order(column(setType), false));
	}

	/** The albums of one artist, each with all its songs (as opening it lists). */
	public List<MusicSet> getSetsForArtist(String artist) {
		SleepTimer timer = SleepTimer.getInstance();
		return sets(-5, " AND album IN (SELECT album FROM musictbl WHERE artist = ?)", order(timer.getAlbumSort(), timer.isAlbumSortReverse()), artist);
	}

	/** Nothing is cached: every list query reads the stored sort keys. */
	public void reloadMusics() {
	}

	public void reloadAlbums() {
	}

	public void reloadArtists() {
	}

	/** The user's playlists in their order, favourites (id 1) first when included. */
	public List<MusicSet> getPlaylists(boolean includeFavourite) {
		List<MusicSet> list = new ArrayList<MusicSet>();
		Cursor c = query("SELECT _id, name, (SELECT count(*) FROM music_playlist WHERE playlist_id = playlist._id)"
				+ " FROM playlist WHERE _id > ? ORDER BY sort, _id", includeFavourite ? "0" : "1");
		while (c.moveToNext()) {
			MusicSet set = new MusicSet(c.getInt(0), c.getString(1));
			set.setMusicCount(c.getInt(2));
			list.add(set);
		}
		close(c);
		return list;
	}

	public boolean playlistExists(String name) {
		return count("SELECT count(*) FROM playlist WHERE name = ?", name) > 0;
	}

	public MusicSet createPlaylist(String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("sort", count("SELECT ifnull(max(sort), 0) + 1 FROM playlist"));
		return new MusicSet((int) getDatabase().insert("playlist", null, values), name);
	}

	/** Stores the playlists' order as given (favourites may be among them). */
	public void savePlaylistOrder(List<MusicSet> sets) {
		for (int i = 0; i < sets.size(); i++) {
			getDatabase().execSQL("UPDATE playlist SET sort = ? WHERE _id = ?", new Object[]{i + 1, sets.get(i).getId()});
		}
	}

	/** Stores a playlist's new song order: the playlist named by the set, the songs of its list. */
	public void saveMusicOrder(MusicSet set) {
		String id = String.valueOf(count("SELECT ifnull(min(_id), 0) FROM playlist WHERE name = ?", set.getName()));
		for (int i = 0; i < set.getMusics().size(); i++) {
			getDatabase().execSQL("UPDATE music_playlist SET sort = ? WHERE playlist_id = ? AND music_id = ?",
					new Object[]{i + 1, id, set.getMusics().get(i).getId()});
		}
	}

	/** Adds a song at the end of a playlist; false if it is already there. */
	public boolean addMusicToPlaylist(int musicId, int setId) {
		String set = String.valueOf(setId);
		if (count("SELECT count(*) FROM music_playlist WHERE playlist_id = ? AND music_id = ?", set, String.valueOf(musicId)) > 0) {
			return false;
		}
		getDatabase().execSQL("INSERT INTO music_playlist (music_id, playlist_id, sort) SELECT ?, ?, ifnull(max(sort), 0) + 1"
				+ " FROM music_playlist WHERE playlist_id = ?", new Object[]{musicId, setId, set});
		return true;
	}

	/** Adds the songs not yet in the playlist; false if none was added. */
	public boolean addListToPlaylist(List<Music> musics, MusicSet dest) {
		boolean added = false;
		for (Music music : musics) {
			added |= addMusicToPlaylist(music.getId(), dest.getId());
		}
		return added;
	}

	public boolean addSetToPlaylist(MusicSet src, MusicSet dest) {
		return addListToPlaylist(getMusicList(src), dest);
	}

	public void removeFromPlaylist(int musicId, int setId) {
		getDatabase().delete("music_playlist", "music_id = ? AND playlist_id = ?",
				new String[]{String.valueOf(musicId), String.valueOf(setId)});
	}

	public boolean isFavourite(int musicId) {
		return count("SELECT count(*) FROM music_playlist WHERE playlist_id = 1 AND music_id = ?", String.valueOf(musicId)) > 0;
	}

	/** Removes a song from the library, its playlists and the play records. */
	public void deleteMusic(int musicId) {
		String[] id = {String.valueOf(musicId)};
		getDatabase().delete("musictbl", "_id = ?", id);
		getDatabase().delete("music_playlist", "music_id = ?", id);
		getDatabase().delete("play_record", "music_id = ?", id);
	}

	/**
	 * Recent play: count < 0 removes the song's record (music id 0: every record); otherwise the song
	 * was played at time, count more times.
	 */
	public void updatePlayRecord(int musicId, long time, int count) {
		if (count < 0) {
			getDatabase().delete("play_record", musicId == 0 ? null : "music_id = ?",
					musicId == 0 ? null : new String[]{String.valueOf(musicId)});
		} else {
			getDatabase().execSQL("INSERT OR REPLACE INTO play_record (music_id, time, count) VALUES (?, ?,"
					+ " ifnull((SELECT count FROM play_record WHERE music_id = ?), 0) + ?)", new Object[]{musicId, time, musicId, count});
		}
	}

	/** The picture path stored for a set (set id, set name) or a song (0, its id), or null. */
	public String getPicture(int id, String name) {
		Cursor c = query("SELECT picture FROM album_picture WHERE s_id = ? AND s_name = ?", String.valueOf(id), name);
		String path = c.moveToFirst() ? c.getString(0) : null;
		close(c);
		return path;
	}

	/** Stores the picture of a song or set (null path: back to the default picture). */
	public void setPicture(ArtworkInfo info, String path) {
		String[] key = {String.valueOf(info.type == 0 ? 0 : info.id), info.type == 0 ? String.valueOf(info.id) : info.name};
		getDatabase().delete("album_picture", "s_id = ? AND s_name = ?", key);
		if (path != null) {
			getDatabase().execSQL("INSERT INTO album_picture (s_id, s_name, picture) VALUES (?, ?, ?)", new Object[]{key[0], key[1], path});
		}
	}

	private ArrayList<EqualizerPreset> presets(String where) {
		ArrayList<EqualizerPreset> list = new ArrayList<EqualizerPreset>();
		Cursor c = query("SELECT _id, name, user, levels, bass, preamp FROM preset" + where + " ORDER BY user, _id");
		while (c.moveToNext()) {
			String[] parts = c.getString(3).split(",");
			int[] levels = new int[parts.length];
			for (int i = 0; i < parts.length; i++) {
				levels[i] = Integer.parseInt(parts[i]);
			}
			EqualizerPreset preset = new EqualizerPreset(c.getString(1), levels);
			preset.id = c.getInt(0);
			preset.user = c.getInt(2) == 1;
			preset.bass = c.getFloat(4);
			preset.preamp = c.getFloat(5);
			list.add(preset);
		}
		close(c);
		return list;
	}

	public ArrayList<EqualizerPreset> getUserPresets() {
		return presets(" WHERE user = 1");
	}

	/** The built-in effects, then the user's presets. */
	public ArrayList<EqualizerPreset> getAllPresets() {
		return presets("");
	}

	public boolean isPresetNameExists(String name) {
		return count("SELECT count(*) FROM preset WHERE name = ?", name) > 0;
	}

	private ContentValues values(EqualizerPreset preset) {
		StringBuilder levels = new StringBuilder();
		for (int level : preset.levels) {
			levels.append(levels.length() == 0 ? "" : ",").append(level);
		}
		ContentValues values = new ContentValues();
		values.put("name", preset.name);
		values.put("user", preset.user ? 1 : 0);
		values.put("levels", levels.toString());
		values.put("bass", preset.bass);
		values.put("preamp", preset.preamp);
		return values;
	}

	/** Stores the preset as a new user preset and gives it its id. */
	public void addPreset(EqualizerPreset preset) {
		preset.user = true;
		preset.id = (int) getDatabase().insert("preset", null, values(preset));
	}

	public void updatePreset(EqualizerPreset preset) {
		getDatabase().update("preset", values(preset), "_id = ?", new String[]{String.valueOf(preset.id)});
	}

	public void deletePreset(EqualizerPreset preset) {
		getDatabase().delete("preset", "_id = ?", new String[]{String.valueOf(preset.id)});
	}
}
