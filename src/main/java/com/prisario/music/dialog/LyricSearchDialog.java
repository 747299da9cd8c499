/*
 * Searches the library's folders for lyric files. The box starts out holding the song's title, and
 * the search runs once when the view is created and again on every button tap. search() rebuilds
 * two parallel lists, files and the adapter's names, in the same order. A tapped row's position
 * therefore indexes files directly, and the chosen path goes to LrcLoader before the dialog
 * closes.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.lrc.LrcLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the .lrc files in the library's folders whose names hold every typed word (first the
 * song's title); the picked one becomes the song's lyrics.
 */
public final class LyricSearchDialog extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Music music;
	private EditText editText;
	private ArrayAdapter<String> adapter;
	/**
	 * Kept in step with adapter: entry i is the file shown in row i.
	 */
	private final ArrayList<File> files = new ArrayList<>();

	public static LyricSearchDialog newInstance(Music music) {
		LyricSearchDialog dialog = new LyricSearchDialog();
		Bundle args = new Bundle();
		args.putSerializable("music", music);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		music = (Music) getArguments().getSerializable("music");
		View view = inflater.inflate(R.layout.dialog_lyric_search, container, false);
		editText = (EditText) view.findViewById(R.id.lrc_search_edit);
		view.findViewById(R.id.lrc_search_button).setOnClickListener(this);
		ListView listView = (ListView) view.findViewById(R.id.lrc_search_list);
		adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		editText.setText(music.getTitle());
		search();
		return view;
	}

	@Override
	public void onClick(View v) {
		search();
	}

	private void search() {
		// Locale.ROOT lowercasing makes matching case-insensitive without locale-specific rules.
		// Trimming before the split keeps leading spaces from producing an empty first word, so "
		// My Song " gives ["my", "song"]. An empty box gives [""], and since every name contains
		// "", every .lrc file matches.
		String[] words = editText.getText().toString().toLowerCase(Locale.ROOT).trim().split("\\s+");
		files.clear();
		adapter.clear();
		// Folder sets (-6), whose names are folder paths.
		for (MusicSet folder : MusicManager.getInstance().getMusicSets(-6)) {
			File[] list = new File(folder.getName()).listFiles();
			// listFiles returns null for a folder that is missing or unreadable, and the null
			// check skips it.
			for (int i = 0; list != null && i < list.length; i++) {
				String name = list[i].getName().toLowerCase(Locale.ROOT);
				// Starts from the extension test and then ANDs in each word. For example, "my
				// song.lrc" matches ["my", "song"] but not ["my", "tune"].
				boolean match = name.endsWith(".lrc");
				for (String word : words) {
					match &= name.contains(word);
				}
				if (match) {
					files.add(list[i]);
					adapter.add(list[i].getName());
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes files directly because both lists were filled together.
		LrcLoader.setLrcFile(music, files.get(position).getPath());
		dismiss();
	}
}
