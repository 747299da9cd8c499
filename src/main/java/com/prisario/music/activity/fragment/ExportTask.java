package com.prisario.music.activity.fragment;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.data.MusicManager;

/**
 * Adds the picked songs to the playlist off the UI thread, then tells the app and goes back.
 */
final class ExportTask extends Thread {
    private final AddToListFragment fragment;

    ExportTask(AddToListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        MusicManager.getInstance().addListToPlaylist(fragment.tracks, fragment.playlist);
        fragment.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication.instance.notifyDataChanged();
                fragment.goBack();
            }
        });
    }
}
