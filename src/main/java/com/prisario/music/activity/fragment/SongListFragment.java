/*
 * Lists music sets as a list or a grid: either every set for one set id or, when opened for an
 * artist, that artist's sets. onCreateView reads the arguments, builds the adapter, chooses the
 * layout from the stored view mode and styles the screen. loadData then fetches the sets, and
 * onDataLoaded passes them to the adapter. The title bar with back, search and more buttons
 * appears only in the set-id case. Row taps are handled by SongListHolder, which opens a song list
 * or an artist page.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment2;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.dialog.FolderMenu;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.image.SongImageLoader;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.util.ResourceUtil;
import com.prisario.music.util.SleepTimer;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.widget.EmptyViewHelper;
import com.lb.library.ScreenUtil;

import java.util.List;

public class SongListFragment extends BaseFragment2 implements OnClickListener {
    /**
     * Package-level so the adapter can choose the default image by id.
     */
    int setId;
    private String artist;

    public static SongListFragment newInstanceForSet(int setId) {
        SongListFragment fragment = new SongListFragment();
        Bundle args = new Bundle();
        args.putInt("setId", setId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores set id -5 alongside the name; onCreateView and loadData both test for that pair.
     */
    public static SongListFragment newInstanceForArtist(String artist) {
        SongListFragment fragment = new SongListFragment();
        Bundle args = new Bundle();
        args.putString("artist", artist);
        args.putInt("setId", -5);
        fragment.setArguments(args);
        return fragment;
    }

    SkinConfig skin = MyApplication.instance.skinConfig;
    private MusicRecyclerView recyclerView;
    private SongListAdapter adapter;
    private View emptyView;
    private View titleLayout;

    @Override
    protected Object loadData() {
        // set id -5 together with an artist name lists the sets of that artist
        if (setId == -5 && artist != null) {
            return MusicManager.getInstance().getSetsForArtist(artist);
        }
        // Every other case, including -5 without an artist name, asks for the sets of setId.
        return MusicManager.getInstance().getMusicSets(setId);
    }

    @Override
    protected void onDataLoaded(Object obj) {
        // The adapter is created in onCreateView, so data delivered before then is dropped.
        if (adapter != null) {
            adapter.setSongs((List) obj);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Missing keys fall back to -5 and a null artist, which loadData routes to
            // getMusicSets(-5).
            setId = getArguments().getInt("setId", -5);
            artist = getArguments().getString("artist", null);
        } else {
            setId = -5;
        }
        View contentView = inflater.inflate(R.layout.fragment_song_list, null);
        emptyView = contentView.findViewById(R.id.layout_list_empty);
        titleLayout = contentView.findViewById(R.id.main_title_layout);
        // The artist variant hides its title bar, and no button listeners are attached in that
        // case.
        if (setId == -5 && artist != null) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.findViewById(R.id.album_back).setOnClickListener(this);
            titleLayout.findViewById(R.id.album_search).setOnClickListener(this);
            titleLayout.findViewById(R.id.album_more).setOnClickListener(this);
            ((TextView) titleLayout.findViewById(R.id.album_title)).setText(ResourceUtil.getSetName(setId));
            ((BaseActivity) activity).setActionBarHeight(titleLayout);
        }
        recyclerView = (MusicRecyclerView) contentView.findViewById(R.id.recyclerview);
        // The adapter must exist before updateLayout, which calls setStyle on it.
        adapter = new SongListAdapter(this, inflater);
        // The view mode stored for this set id decides between list and grid.
        updateLayout(SleepTimer.getInstance().getViewMode(setId));
        recyclerView.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        EmptyViewHelper.update(this);
        applySkin();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        EmptyViewHelper.update(this);
    }

    public void updateLayout(int style) {
        // Before onCreateView there is no recycler view, so the call does nothing.
        if (recyclerView != null) {
            LinearLayoutManager manager;
            // Mode 0 gives a vertical list with the default image size. Any other value gives a
            // grid whose image size is the screen width divided by the column count. For example,
            // a 1080 px wide portrait screen gets 2 columns of 540 px, and landscape uses 3
            // columns.
            if (style == 0) {
                manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                adapter.setStyle(false, SongImageLoader.defaultSize);
            } else {
                int count;
                if (ScreenUtil.isLandscape(activity)) {
                    count = 3;
                } else {
                    count = 2;
                }
                int size = ScreenUtil.getScreenWidth(activity) / count;
                manager = new GridLayoutManager(activity, count);
                adapter.setStyle(true, size);
            }
            recyclerView.setLayoutManager(manager);
        }
    }

    @Override
    public void applySkin() {
        skin = MyApplication.instance.skinConfig;
        setEmptyViewSkin(emptyView, skin);
        titleLayout.setBackgroundColor(skin.getTitleColor());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.album_back:
                goBack();
                break;
            case R.id.album_search:
                ((MainActivity) activity).showFragment(SearchFragment.newInstance());
                break;
            case R.id.album_more:
                // The folder menu is built for this set id and anchored to the tapped button.
                new FolderMenu(activity, setId).show(v);
                break;
            default:
                break;
        }
    }
}
