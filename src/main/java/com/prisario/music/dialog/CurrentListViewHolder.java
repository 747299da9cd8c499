package com.prisario.music.dialog;

import android.view.View;
import android.widget.TextView;

/**
 * The views of one queue dialog row, kept in the row's tag.
 */
final class CurrentListViewHolder {
	TextView titleView;
	TextView artistView;
	View removeView;

	CurrentListViewHolder(CurrentListAdapter adapter) {
	}
}
