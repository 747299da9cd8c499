package com.prisario.music.activity.fragment;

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

/**
 * Menu screen. Its handler keeps the sleep-timer countdown text current.
 */
public class MoreFragment extends BaseFragment2 implements View.OnClickListener {
    TextView sleepTimeText;
    private View deskLrcImage;
    private Handler handler = new SleepTimerHandler(this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View localView = inflater.inflate(R.layout.fragment_more, null);
        localView.findViewById(R.id.menu_equalizer).setOnClickListener(this);
        localView.findViewById(R.id.menu_skin).setOnClickListener(this);
        localView.findViewById(R.id.menu_scan).setOnClickListener(this);
        localView.findViewById(R.id.menu_sleep).setOnClickListener(this);
        localView.findViewById(R.id.menu_share).setOnClickListener(this);
        localView.findViewById(R.id.menu_setting).setOnClickListener(this);
        localView.findViewById(R.id.menu_exit).setOnClickListener(this);
        deskLrcImage = localView.findViewById(R.id.menu_desk_lrc_image);
        deskLrcImage.setOnClickListener(this);
        sleepTimeText = ((TextView) localView.findViewById(R.id.menu_sleep_time));
        // Shows the timer state at once. The handler keeps rescheduling itself while time remains.
        handler.sendEmptyMessage(0);
        return localView;
    }

    @Override
    public final void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
        String str;
        // Only RESULT_OK (-1) with data is handled. A cancelled picker changes nothing.
        if ((paramInt2 == -1) && (paramIntent != null)) {
            // The extra is in minutes, and 0 means the timer is off.
            paramInt2 = paramIntent.getIntExtra("time", 0);

            if (paramInt2 == 0) {
                str = getString(R.string.sleep_close);
                SleepTimer.getInstance().setMinutes(0);
                SleepTimer.getInstance().setEndTime(0L);
            } else {
                // Converts minutes to an absolute end in ms. 30 minutes gives now + 1,800,000. The
                // product is an int, so it is exact up to 35,791 minutes.
                SleepTimer.getInstance().setEndTime(System.currentTimeMillis() + paramInt2 * 60 * 1000);
                // The countdown restarts after the end time is stored, so the first tick sees the
                // new value.
                handler.sendEmptyMessage(0);
                SleepTimer.getInstance().setMinutes(paramInt2);
                str = getString(R.string.sleep_mode_tips, new Object[]{Integer.valueOf(paramInt2)});
            }
            ToastUtil.show(activity, str);
            // The service gets the minutes, which is 0 when the timer is cleared.
            MusicPlayService.sendAction(activity, "opraton_action_sleep", paramInt2);
        }
    }

    @Override
    public final void onDestroy() {
        // Drops pending ticks so the handler does not update the text after the fragment is
        // destroyed.
        handler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    public void onClick(View paramView) {
        Intent localIntent;
        Log.d("_MyLog:", "item_click");
        // Runs for every click on this screen, before the item's own action.
        Events.loadAndShowAds("one_click", activity);

        switch (paramView.getId()) {
            case R.id.menu_equalizer:
                localIntent = new Intent(activity, ActivityEqualizer.class);
                activity.startActivity(localIntent);
                break;
            case R.id.menu_skin:
                localIntent = new Intent(activity, ActivityTheme.class);
                activity.startActivity(localIntent);
                break;
            case R.id.menu_scan:
                localIntent = new Intent(activity, ScanMusicActivity.class);
                activity.startActivity(localIntent);
                break;
            case R.id.menu_sleep:
                localIntent = new Intent(activity, ActivitySleep.class);
                activity.startActivityForResult(localIntent, 20);
                break;
            case R.id.menu_desk_lrc_image:
                boolean selected = !deskLrcImage.isSelected();
                deskLrcImage.setSelected(selected);

                int promptId = R.string.desk_lrc_dismiss_tip;
                if (selected) {
                    promptId = R.string.desk_lrc_show_tip;
                }
                ToastUtil.show(activity, promptId);
                // The stored flag is set before the service is toggled. onResume reads it back to
                // restore the icon.
                SleepTimer.getInstance().setDeskLrcVisible(selected);
                DeskLrcService.toggle(activity);
                break;
            case R.id.menu_share:
                String subject = activity.getString(R.string.slidingmenu_share);
                String des = activity.getString(R.string.share_message) + "http://market.android.com/details?id=" + activity.getPackageName();
                Intent localIntent1 = new Intent(Intent.ACTION_SEND);
                localIntent1.setType("text/plain");
                localIntent1.putExtra(Intent.EXTRA_SUBJECT, subject);
                localIntent1.putExtra(Intent.EXTRA_TEXT, des);
                // FLAG_ACTIVITY_NEW_TASK (268435456).
                localIntent1.setFlags(268435456);
                localIntent1 = Intent.createChooser(localIntent1, subject);
                activity.startActivity(localIntent1);
                break;
            case R.id.menu_setting:
            localIntent = new Intent(activity, SettingActivity.class);
            activity.startActivity(localIntent);
            break;
            case R.id.menu_exit:
            ExitDialogUtil.show(activity, new ExitListener(this));
            break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Resyncs the icon with the stored flag, which may have changed while away.
        this.deskLrcImage.setSelected(SleepTimer.getInstance().isDeskLrcVisible());
    }
}
