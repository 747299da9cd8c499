package com.prisario.music.activity.fragment;

import java.util.List;

/**
 * What PlaylistFragment loads: the counts of its banners and the user's playlists.
 */
final class PlaylistData
{
	int recentAddCount;
	int recentPlayCount;
	int favouriteCount;
	List playlists;
}
