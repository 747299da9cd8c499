package com.prisario.music.activity.fragment;

import java.util.List;

/**
 * What MainFragment loads: the counts of its banners and the playlists.
 */
final class MainData
{
	int localCount;
	int artistCount;
	int albumCount;
	int folderCount;
	int genreCount;
	List musicSets;
}
