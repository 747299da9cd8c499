/*
 * Lists sleep timer choices and finishes with the picked minutes as the result. Row i of the list
 * matches MINUTES[i], so onItemClick looks up the value by position.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.base.BaseActivity;

/**
 * Sleep timer choice: returns the picked minutes as extra "time" (0 = off) with RESULT_OK.
 */
public class ActivitySleep extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Entry 0 is the "off" row; the others are shown as minutes through the sleep_minutes string.
	 */
	private static final int[] MINUTES = { 0, 10, 20, 30, 60, 90 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sleep);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		// The off row is added first so that it sits at position 0, matching MINUTES[0]; that is
		// why the loop below starts at 1.
		adapter.add(getString(R.string.sleep_close));
		for (int i = 1; i < MINUTES.length; i++) {
			adapter.add(getString(R.string.sleep_minutes, MINUTES[i]));
		}
		ListView listView = (ListView) findViewById(R.id.sleep_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Example: tapping the third row (position 2) returns 20.
		setResult(RESULT_OK, new Intent().putExtra("time", MINUTES[position]));
		finish();
	}
}
