/*
 * Shows the titles of a MusicSet's songs in a multiple-choice list and keeps a "select all" box in
 * step with the checks. It passes the checked songs to the add-to-playlist or delete dialog.
 * refreshList loads the set's songs from MusicManager into musics in the same order as the list
 * rows, so a checked position maps straight to a song. It runs at the end of onCreate because it
 * needs listView and selectAll to be found first.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.dialog.AddToPlaylistFragment;
import com.prisario.music.dialog.DeleteDialogFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;

import java.util.ArrayList;

/**
 * Batch edit of a set (extra "set"): check songs, or all of them, then add them to a playlist or
 * delete their files.
 */
public class ActivityEdit extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private MusicSet set;
	/**
	 * Same order as the adapter's rows; getCheckedMusics, onItemClick and the select-all loop all
	 * index it by list position.
	 */
	private ArrayList<Music> musics;
	private ListView listView;
	private CheckBox selectAll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		set = (MusicSet) getIntent().getSerializableExtra("set");
		setActionBarHeight(findViewById(R.id.edit_title_layout));
		((TextView) findViewById(R.id.edit_title)).setText(set.getName());
		listView = (ListView) findViewById(R.id.edit_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(this);
		selectAll = (CheckBox) findViewById(R.id.edit_select_all);
		selectAll.setOnClickListener(this);
		findViewById(R.id.edit_back).setOnClickListener(this);
		findViewById(R.id.edit_add).setOnClickListener(this);
		findViewById(R.id.edit_delete).setOnClickListener(this);
		refreshList();
	}

	/** Reloads the set's songs, all unchecked. */
	public void refreshList() {
		musics = MusicManager.getInstance().getMusicList(set);
		ArrayList<String> titles = new ArrayList<String>();
		for (Music music : musics) {
			titles.add(music.getTitle());
		}
		// Old checks are cleared first, since positions left over from the previous list would
		// otherwise mark the wrong songs after a reload.
		listView.clearChoices();
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, titles));
		selectAll.setChecked(false);
	}

	private ArrayList<Music> getCheckedMusics() {
		ArrayList<Music> checked = new ArrayList<Music>();
		// Positions that were never touched are absent, and get returns false for them, so they
		// are skipped. Example: rows 0 and 2 checked out of three gives songs 0 and 2, in list
		// order.
		SparseBooleanArray positions = listView.getCheckedItemPositions();
		for (int i = 0; i < musics.size(); i++) {
			if (positions.get(i)) {
				checked.add(musics.get(i));
			}
		}
		return checked;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The box is ticked only when every row is checked: with 3 of 3 checked it ticks, and
		// unchecking one clears it again.
		selectAll.setChecked(listView.getCheckedItemCount() == musics.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_back:
			finish();
			break;
		case R.id.edit_select_all:
			// The checkbox has already toggled by the time the click arrives, so its new state is
			// copied to every row.
			for (int i = 0; i < musics.size(); i++) {
				listView.setItemChecked(i, selectAll.isChecked());
			}
			break;
		case R.id.edit_add:
			// With nothing checked, no dialog opens.
			if (listView.getCheckedItemCount() > 0) {
				AddToPlaylistFragment.forMusics(getCheckedMusics()).show(getSupportFragmentManager(), null);
			}
			break;
		case R.id.edit_delete:
			if (listView.getCheckedItemCount() > 0) {
				DeleteDialogFragment.newInstanceForMusics(getCheckedMusics()).show(getSupportFragmentManager(), null);
			}
			break;
		}
	}
}
