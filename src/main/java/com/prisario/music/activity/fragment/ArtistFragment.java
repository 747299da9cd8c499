/*
 * Shows one artist's page: a header image and the artist's name above a two-tab pager. The first
 * tab lists the artist's songs, and the second lists the sets returned for that artist name. The
 * MusicSet travels in the arguments Bundle under "set", is read back in onCreateView, and feeds
 * both child fragments, the image loader and the title. The selected tab index is written in
 * onSaveInstanceState and restored after the pager has its adapter. applySkin reads the tab strip,
 * so it only works once onCreateView has run.
 */
package com.prisario.music.activity.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment2;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.adapter.TabsPagerAdapter;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.SongImageLoader;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.view.PagerSlidingTabStrip;
import com.lb.library.DisplayUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import cc.ares.mp3.music.player.R;

public final class ArtistFragment extends BaseFragment2 implements OnClickListener {
    /**
     * Packs the set into the arguments so it survives recreation of the fragment, which means the
     * set must be Serializable for putSerializable.
     */
    public static ArtistFragment newInstance(MusicSet set) {
        ArtistFragment fragment = new ArtistFragment();
        Bundle args = new Bundle();
        args.putSerializable("set", set);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Captured at construction and refreshed only by applySkin, so a theme change is picked up
     * only when applySkin is called.
     */
    private SkinConfig skin = MyApplication.instance.skinConfig;
    private MusicSet set;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            set = (MusicSet) getArguments().getSerializable("set");
        }
        // When the arguments are missing, the page falls back to an empty-named set with id -4,
        // the id SongListHolder treats as an artist entry. This means the rest of the method never
        // sees a null set.
        if (set == null) {
            set = new MusicSet(-4, "");
        }
        View contentView = inflater.inflate(R.layout.fragment_artist, null);
        tabs = (PagerSlidingTabStrip) contentView.findViewById(R.id.tabs);
        pager = (ViewPager) contentView.findViewById(R.id.pager);
        // Tab order matters: index 0 is the song list and index 1 the per-artist set list,
        // matching the titles below and the saved pager_index.
        List fragments = new ArrayList<>(2);
        fragments.add(MusicListFragment.newInstance(set));
        fragments.add(SongListFragment.newInstanceForArtist(set.getName()));
        List titles = new ArrayList<>(2);
        titles.add(activity.getString(R.string.music));
        titles.add(activity.getString(R.string.album));
        TabsPagerAdapter pagerAdapter = new TabsPagerAdapter(getChildFragmentManager(), fragments, titles);
        pager.setAdapter(pagerAdapter);
        tabs.setViewPager(pager);

        // Requests an image as wide as the screen and 200 dp tall, with the large album drawable
        // as the fallback.
        SongImageLoader.load((ImageView) contentView.findViewById(R.id.artist_image), set,
                ScreenUtil.getScreenWidth(activity), DisplayUtil.dp2px(activity, 200.0F), R.drawable.th_album_large);
        ((TextView) contentView.findViewById(R.id.artist_title)).setText(String.valueOf(set.getName()));

        contentView.findViewById(R.id.artist_back).setOnClickListener(this);
        contentView.findViewById(R.id.artist_search).setOnClickListener(this);
        View title = contentView.findViewById(R.id.main_title_layout);
        ((BaseActivity) activity).setActionBarHeight(title);
        // The header and the tab area both get a gradient from the same color to 0, which is fully
        // transparent. The title fades downward and the tab area fades upward.
        ViewUtil.setBackground(title, new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{-872415232, 0}));

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{-872415232, 0});
        ViewUtil.setBackground(contentView.findViewById(R.id.tabs_prarent), gd);
        // Restored only after setAdapter, because setCurrentItem needs the adapter's pages to
        // exist.
        if (savedInstanceState != null) {
            pager.setCurrentItem(savedInstanceState.getInt("pager_index"));
        }
        applySkin();
        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The pager is null if state is saved before onCreateView ran. Nothing is stored in that
        // case, and the restore's getInt then yields 0, the first tab.
        if (pager != null) {
            outState.putInt("pager_index", pager.getCurrentItem());
        }
    }

    @Override
    public void applySkin() {
        skin = MyApplication.instance.skinConfig;
        tabs.setIndicatorColor(skin.themeColor);
    }

    @Override
    public void onClick(View v) {
        // Back leaves this page, and search opens a new SearchFragment through MainActivity, so
        // the host activity must be a MainActivity.
        switch (v.getId()) {
            case R.id.artist_back:
                goBack();
                break;
            case R.id.artist_search:
                ((MainActivity) activity).showFragment(SearchFragment.newInstance());
                break;
            default:
                break;
        }
    }
}
