/*
 * Lets the user pick songs from the whole library to add to one playlist. The adapter lists every
 * song. tracks holds the songs picked on this screen, and tracks_exists_old holds the songs
 * already in the playlist. updateSelectState derives the select-all icon and the count text from
 * both lists. The picks survive recreation through CacheUtil: onSaveInstanceState stores them and
 * onCreateView reads them back when a saved bundle is present. Pressing save shows a progress
 * dialog and starts ExportTask with this fragment, and onDestroy dismisses that dialog.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseFragment2;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.util.CacheUtil;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.ColorUtil;
import com.lb.library.ViewUtil;
import com.lb.library.progress.ProgressDialogUtil;

import java.util.ArrayList;

public final class AddToListFragment extends BaseFragment2 implements View.OnClickListener
{
    private SongSelectAdapter adapter;
    private View layout_list_empty;
    MusicSet playlist;
    private ImageView main_info_selectall;
    private TextView main_info_tip;
    private TextView okBtn;
    private MusicRecyclerView recycleView;
    SkinConfig skinConfig = MyApplication.instance.skinConfig;
    private View title_layout;
    /**
     * Songs newly picked on this screen; select-all fills it with every listed song except those
     * in tracks_exists_old.
     */
    final ArrayList tracks = new ArrayList();
    /**
     * Songs already in the playlist, reloaded from MusicManager on each refresh or restore.
     */
    final ArrayList tracks_exists_old = new ArrayList();
    
    final void updateSelectState()
    {
        // The select-all icon shows as on only when something is picked and picked plus existing
        // songs cover every row. With 10 songs, 3 already in the playlist and 7 picked, 7 + 3 ==
        // 10, so it turns on. With nothing picked it stays off, even if every song is already in
        // the playlist.
        this.main_info_selectall.setSelected(!this.tracks.isEmpty() && this.tracks.size() + this.tracks_exists_old.size() == this.adapter.getItemCount());
        this.main_info_tip.setText(getString(R.string.select_musics, this.tracks.size()));
    }
    
    public static AddToListFragment newInstance(MusicSet playlist)
    {
    	final Bundle bundle = new Bundle();
    	bundle.putSerializable("set", playlist);
    	
    	final AddToListFragment fragment = new AddToListFragment();
	    fragment.setArguments(bundle);
	    return fragment;
    }
    
    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        Bundle args = getArguments();
        if(args != null)
            playlist = (MusicSet)args.getSerializable("set");
        // Without a playlist argument, a MusicSet built from -1 is used, so the title and the
        // lookups below still have an object to work with.
        if(playlist == null)
            playlist = new MusicSet(-1);
        
        View layoutView = layoutinflater.inflate(R.layout.fragment_add_to_list, null);
        layout_list_empty = layoutView.findViewById(R.id.layout_list_empty);
        
        recycleView = (MusicRecyclerView)layoutView.findViewById(R.id.recyclerview);
        recycleView.setEmptyView(layoutView.findViewById(R.id.layout_list_empty));
        recycleView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        adapter = new SongSelectAdapter(this, layoutinflater);
        recycleView.setAdapter(adapter);
        title_layout = layoutView.findViewById(R.id.main_title_layout);
        
        title_layout.findViewById(R.id.main_info_back).setOnClickListener(this);
        
        main_info_tip = (TextView)title_layout.findViewById(R.id.main_info_tip);
        TextView main_info_title = (TextView)title_layout.findViewById(R.id.main_info_title);
        String title = activity.getString(R.string.add_to);
        main_info_title.setText((new StringBuilder()).append(title).append(" ").append(playlist.getName()).toString());
        main_info_selectall = (ImageView)title_layout.findViewById(R.id.main_info_selectall);
        main_info_selectall.setOnClickListener(this);
        okBtn = (TextView)layoutView.findViewById(R.id.main_info_save);
        okBtn.setOnClickListener(this);
        ((MainActivity)activity).setActionBarHeight(title_layout);
        // A non-null saved state means the fragment is being recreated. The picks then come back
        // from the cache entry written in onSaveInstanceState instead of being cleared by
        // refreshList.
        if(bundle != null)
        {
            tracks.clear();
            tracks.addAll((ArrayList)CacheUtil.get("FragmentAddToList_select"));
            tracks_exists_old.clear();
            tracks_exists_old.addAll(MusicManager.getInstance().getMusicList(playlist));
            adapter.setSongs(MusicManager.getInstance().getAllSongs());
            updateSelectState();
        } else
        {
            refreshList();
        }
        applySkin();
        
        return layoutView;
    }
    
    @Override
    public final void refreshList()
    {
        // Clears the picks and reloads the existing members before handing the adapter all songs,
        // so updateSelectState compares against fresh data.
        tracks.clear();
        tracks_exists_old.clear();
        tracks_exists_old.addAll(MusicManager.getInstance().getMusicList(playlist));
        adapter.setSongs(MusicManager.getInstance().getAllSongs());
        updateSelectState();
    }
    
    @Override
    public final void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        CacheUtil.put("FragmentAddToList_select", tracks);
    }
    
    @Override
    public final void applySkin()
    {
        // Re-reads the global skin because it may have changed since the field was set;
        // notifyDataSetChanged rebinds the rows so they pick up the new look.
        skinConfig = MyApplication.instance.skinConfig;
        title_layout.setBackgroundColor(skinConfig.getTitleColor());
        main_info_selectall.setImageDrawable(skinConfig.getCheckDrawable(activity));
        adapter.notifyDataSetChanged();
        ViewUtil.setBackground(okBtn, ColorUtil.createSelector(452984831, 234881023));
        super.setEmptyViewSkin(layout_list_empty, skinConfig);
    }
    
    @Override
    public final void onDestroy()
    {
        ProgressDialogUtil.dismiss();
        super.onDestroy();
    }
    
    @Override
    public final void onClick(View view)
    {
        switch(view.getId())
        {
        default:
            break;
        case R.id.main_info_back:
            ((MainActivity)activity).goBack();
            break;
        case R.id.main_info_selectall:
            // The toggle only sets the direction, and updateSelectState then recomputes the icon.
            // If every song is already in the playlist, tracks stays empty and the icon goes back
            // to off.
            view.setSelected(!view.isSelected());
            tracks.clear();
            if(view.isSelected())
            {
                tracks.addAll(adapter.songs);
                // Songs already in the playlist are never picked again, which keeps tracks and
                // tracks_exists_old apart for the sum in updateSelectState.
                tracks.removeAll(tracks_exists_old);
            }
            adapter.notifyDataSetChanged();
            updateSelectState();
            break;
        case R.id.main_info_save:
			String s = activity.getString(R.string.loading);
			// The dialog stays up while ExportTask runs; onDestroy dismisses it if the fragment
			// goes away first.
			ProgressDialogUtil.show(activity, s);
			
			new ExportTask(this).start();
            break;
        }
    }
}
