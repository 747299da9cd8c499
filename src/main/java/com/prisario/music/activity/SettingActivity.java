/*
 * Binds two switches to settings kept in SleepTimer: onCreate reads both, and a change writes back
 * the one that changed. Changing desktop lyrics also calls DeskLrcService.toggle once the setting
 * is stored.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.service.DeskLrcService;
import com.prisario.music.util.SleepTimer;

/**
 * Settings: switches over SleepTimer's on/off settings (full-screen lyrics, desktop lyrics).
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	private Switch lyricSwitch;
	private Switch deskLrcSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		lyricSwitch = (Switch) findViewById(R.id.setting_lyric_full_screen);
		deskLrcSwitch = (Switch) findViewById(R.id.setting_desk_lrc);
		lyricSwitch.setChecked(SleepTimer.getInstance().isLyricFullScreen());
		deskLrcSwitch.setChecked(SleepTimer.getInstance().isDeskLrcVisible());
		// Listeners are attached after the initial setChecked calls, so loading the stored values
		// neither writes them back nor toggles the service.
		lyricSwitch.setOnCheckedChangeListener(this);
		deskLrcSwitch.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (button == lyricSwitch) {
			SleepTimer.getInstance().setLyricFullScreen(checked);
		} else {
			SleepTimer.getInstance().setDeskLrcVisible(checked);
			// Called only after the new value has been stored.
			DeskLrcService.toggle(this);
		}
	}
}
