package com.prisario.music.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps objects in memory for the app's life (e.g. picks across a fragment's re-creation).
 */
public final class CacheUtil {
	private static final Map<String, Object> cache = new HashMap<String, Object>();

	public static Object get(String key) {
		return cache.get(key);
	}

	public static void put(String key, Object value) {
		cache.put(key, value);
	}
}
