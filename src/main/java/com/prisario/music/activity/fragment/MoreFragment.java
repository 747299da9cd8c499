/*
 * Builds the More menu: equalizer, theme, scan, sleep timer, desktop lyrics, share, settings and
 * exit. Each tap first calls Events.loadAndShowAds and then opens the matching screen or performs
 * the action. The sleep timer's end time lives in SleepTimer. The picker screen returns minutes
 * through onActivityResult, which updates SleepTimer and the service. SleepTimerHandler redraws
 * the countdown label once a second until onDestroy removes its messages.
 */
package com.prisario.music.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.example.meme.sdk_2x.com.binder.proxy.Events;
import com.prisario.common.ExitDialogUtil;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivitySleep;
import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.BaseFragment2;
import com.prisario.music.service.DeskLrcService;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.SleepTimer;
import com.lb.library.ToastUtil;

public class MoreFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Package-visible so that SleepTimerHandler can write the countdown into it.
     */
    TextView sleepTimeText;
    private View deskLrcImage;
    /**
     * Message 0 drives the countdown redraw; onDestroy removes it.
     */
    private Handler handler = new SleepTimerHandler(this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, null);
        view.findViewById(R.id.menu_equalizer).setOnClickListener(this);
        view.findViewById(R.id.menu_skin).setOnClickListener(this);
        view.findViewById(R.id.menu_scan).setOnClickListener(this);
        view.findViewById(R.id.menu_sleep).setOnClickListener(this);
        view.findViewById(R.id.menu_share).setOnClickListener(this);
        view.findViewById(R.id.menu_setting).setOnClickListener(this);
        view.findViewById(R.id.menu_exit).setOnClickListener(this);
        deskLrcImage = view.findViewById(R.id.menu_desk_lrc_image);
        deskLrcImage.setOnClickListener(this);
        sleepTimeText = ((TextView) view.findViewById(R.id.menu_sleep_time));
        // Draws the label at once, showing either the time left on a running timer or the closed
        // text.
        handler.sendEmptyMessage(0);
        return view;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String message;
        // Only RESULT_OK with data is handled. A cancelled picker changes nothing.
        if ((resultCode == Activity.RESULT_OK) && (data != null)) {
            int minutes = data.getIntExtra("time", 0);

            // Zero minutes, which is also the default when the extra is absent, turns the timer
            // off by clearing both the minutes and the end time.
            if (minutes == 0) {
                message = getString(R.string.sleep_close);
                SleepTimer.getInstance().setMinutes(0);
                SleepTimer.getInstance().setEndTime(0L);
            } else {
                // The end time is now plus the minutes in milliseconds, so 15 minutes adds 900000
                // ms; the handler message then starts the per-second countdown.
                SleepTimer.getInstance().setEndTime(System.currentTimeMillis() + minutes * 60 * 1000);
                handler.sendEmptyMessage(0);
                SleepTimer.getInstance().setMinutes(minutes);
                message = getString(R.string.sleep_mode_tips, minutes);
            }
            ToastUtil.show(activity, message);
            // The service is told the same minutes, including 0 to cancel.
            MusicPlayService.sendAction(activity, "opraton_action_sleep", minutes);
        }
    }

    @Override
    public final void onDestroy() {
        // Stops the self-reposting countdown so it no longer touches the label after the fragment
        // is gone.
        handler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        Log.d("_MyLog:", "item_click");
        Events.loadAndShowAds("one_click", activity);

        switch (view.getId()) {
            case R.id.menu_equalizer:
                intent = new Intent(activity, ActivityEqualizer.class);
                activity.startActivity(intent);
                break;
            case R.id.menu_skin:
                intent = new Intent(activity, ActivityTheme.class);
                activity.startActivity(intent);
                break;
            case R.id.menu_scan:
                intent = new Intent(activity, ScanMusicActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.menu_sleep:
                intent = new Intent(activity, ActivitySleep.class);
                // Started for a result so that the chosen minutes come back to onActivityResult.
                activity.startActivityForResult(intent, 20);
                break;
            case R.id.menu_desk_lrc_image:
                // The icon's flipped selected state becomes the new lyric visibility; it is saved
                // in SleepTimer before the service is toggled.
                boolean selected = !deskLrcImage.isSelected();
                deskLrcImage.setSelected(selected);

                int promptId = R.string.desk_lrc_dismiss_tip;
                if (selected) {
                    promptId = R.string.desk_lrc_show_tip;
                }
                ToastUtil.show(activity, promptId);
                SleepTimer.getInstance().setDeskLrcVisible(selected);
                DeskLrcService.toggle(activity);
                break;
            case R.id.menu_share:
                String subject = activity.getString(R.string.slidingmenu_share);
                // The share text is the message followed by a store address built from this
                // package name.
                String des = activity.getString(R.string.share_message) + "http://market.android.com/details?id=" + activity.getPackageName();
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, des);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent = Intent.createChooser(intent, subject);
                activity.startActivity(intent);
                break;
            case R.id.menu_setting:
            intent = new Intent(activity, SettingActivity.class);
            activity.startActivity(intent);
            break;
            case R.id.menu_exit:
            ExitDialogUtil.show(activity, new ExitListener(this));
            break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Resyncs the icon with the flag stored in SleepTimer each time the screen resumes.
        this.deskLrcImage.setSelected(SleepTimer.getInstance().isDeskLrcVisible());
    }
}
