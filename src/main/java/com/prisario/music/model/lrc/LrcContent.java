package com.prisario.music.model.lrc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Timed lines parsed from .lrc text: each line starts with one or more [mm:ss.xx] tags; lines
 * without a time tag ([ar:], [offset:], ...) are skipped. Lines are sorted by time.
 */
public final class LrcContent {
	private static final Pattern TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d{1,3}))?\\]");

	private final List<Line> lines = new ArrayList<>();

	private static final class Line implements Comparable<Line> {
		final long time;
		final String text;

		Line(long time, String text) {
			this.time = time;
			this.text = text;
		}

		@Override
		public int compareTo(Line o) {
			return Long.compare(time, o.time);
		}
	}

	public static LrcContent parse(String text) {
		LrcContent content = new LrcContent();
		for (String row : text.split("\r\n|\n|\r")) {
			List<Long> times = new ArrayList<>();
			Matcher m = TAG.matcher(row);
			int end = 0;
			while (m.find() && m.start() == end) {
				String fraction = m.group(3) == null ? "0" : m.group(3);
				long ms = Long.parseLong(fraction);
				for (int i = fraction.length(); i < 3; i++) {
					ms *= 10;
				}
				times.add((Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 1000 + ms);
				end = m.end();
			}
			String line = row.substring(end).trim();
			for (Long time : times) {
				content.lines.add(new Line(time, line));
			}
		}
		Collections.sort(content.lines);
		return content;
	}

	public int size() {
		return lines.size();
	}

	public String getText(int index) {
		return lines.get(index).text;
	}

	/** Index of the line shown at the time (the last one starting at or before it), -1 before the first. */
	public int indexOf(long time) {
		int index = -1;
		while (index + 1 < lines.size() && lines.get(index + 1).time <= time) {
			index++;
		}
		return index;
	}
}
