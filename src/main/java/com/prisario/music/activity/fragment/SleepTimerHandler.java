/*
 * Redraws the More menu's sleep countdown. Each message shows the time left until SleepTimer's end
 * time and reposts itself one second later, stopping once that time has passed.
 */
package com.prisario.music.activity.fragment;

import android.os.Handler;
import android.os.Message;

import cc.ares.mp3.music.player.R;

import com.prisario.music.util.SleepTimer;
import com.lb.library.TimeFormatUtil;

final class SleepTimerHandler extends Handler
{
    final MoreFragment fragment;
    
    SleepTimerHandler(MoreFragment moreFragment)
    {
        super();
        fragment = moreFragment;
    }
    
    @Override
    public final void handleMessage(Message message)
    {
        long endTime = SleepTimer.getInstance().getEndTime();
        long curTime = System.currentTimeMillis();
        long leftTime = endTime - curTime;
        // An end time of 0 means the timer is off, so the label shows the close text and no new
        // message is posted.
        if(leftTime > 0L)
        {
            fragment.sleepTimeText.setText(TimeFormatUtil.formatTime(leftTime));
            sendEmptyMessageDelayed(0, 1000L);
        } else
        {
            fragment.sleepTimeText.setText(R.string.close);
        }
    }
}
