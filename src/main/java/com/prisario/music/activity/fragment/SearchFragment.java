/*
 * Search screen over the full music set. The song list is loaded through loadData and onDataLoaded
 * into a SearchAdapter, and each change to the input text re-filters that adapter. The adapter and
 * SearchSongHolder read this fragment's package-level fields for the skin, cancel button, keyboard
 * manager, input field and music set, so onCreateView must set those before rows are bound or the
 * text changes. Tapping a row plays that song within the whole set, and pausing the screen hides
 * the keyboard.
 */
package com.prisario.music.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment2;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.widget.EmptyViewHelper;

import java.util.List;

public final class SearchFragment extends BaseFragment2 implements TextWatcher, OnClickListener {
    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    /**
     * Read by the adapter on bind and by holders at construction; applySkin refreshes it.
     */
    SkinConfig skin = MyApplication.instance.skinConfig;
    /**
     * The set that is searched, and also the one passed to playback and to the song menu.
     */
    MusicSet musicSet = MusicSet.allMusic();
    private MusicRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SearchAdapter adapter;
    private View emptyView;
    EditText searchInput;
    InputMethodManager inputMethodManager;
    private View titleLayout;
    View cancelView;

    @Override
    protected Object loadData() {
        // Fetches all songs of musicSet; onDataLoaded casts the result to a List and hands it to
        // the adapter.
        return MusicManager.getInstance().getMusicList(musicSet);
    }

    @Override
    protected void onDataLoaded(Object obj) {
        adapter.setData((List) obj);
    }

    @Override
    public void onMusicChanged(Music music) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard only when a focused view with a window token exists. Without these
        // checks, a null getCurrentFocus would throw on getWindowToken.
        if (inputMethodManager.isActive()
                && activity.getCurrentFocus() != null
                && activity.getCurrentFocus().getWindowToken() != null) {
            inputMethodManager
                    .hideSoftInputFromWindow(
                            activity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        final View contentView = inflater.inflate(R.layout.fragment_search, null);

        emptyView = contentView.findViewById(R.id.layout_list_empty);
        cancelView = contentView.findViewById(R.id.main_search_cancel);
        // The cancel and back buttons share onClick, which tells them apart by view id.
        cancelView.setOnClickListener(this);
        contentView.findViewById(R.id.main_search_back).setOnClickListener(this);

        recyclerView = (MusicRecyclerView) contentView.findViewById(R.id.recyclerview);
        recyclerView.setEmptyView(emptyView);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter must exist before the text listener is added, because onTextChanged calls it
        // directly.
        adapter = new SearchAdapter(this, inflater);
        recyclerView.setAdapter(adapter);

        searchInput = (EditText) contentView.findViewById(R.id.main_search_edittext);
        searchInput.addTextChangedListener(this);
        titleLayout = contentView.findViewById(R.id.main_title_layout);
        ((BaseActivity) activity).setActionBarHeight(titleLayout);
        EmptyViewHelper.update(this);
        applySkin();
        return contentView;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is trimmed and lowercased before filtering, so "  ROCK " searches for "rock".
        if (s == null) {
            adapter.filter(null);
        } else {
            adapter.filter(s.toString().trim().toLowerCase());
        }
    }

    @Override
    public void onRefresh() {
        EmptyViewHelper.update(this);
    }

    @Override
    public void applySkin() {
        skin = MyApplication.instance.skinConfig;
        setEmptyViewSkin(emptyView, skin);
        titleLayout.setBackgroundColor(skin.getTitleColor());
        // The input text and hint use fixed alpha-white colors whatever the skin, with the hint
        // more transparent than the text.
        searchInput.setTextColor(0xccffffff);
        searchInput.setHintTextColor(0x80ffffff);
        // Rebinding applies the new skin colors to rows that are already visible.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_search_cancel:
                // Clearing the text fires onTextChanged with an empty string, which shows all
                // songs again and hides this button.
                searchInput.setText("");
                break;
            case R.id.main_search_back:
                goBack();
                break;
            default:
                break;
        }
    }
}
