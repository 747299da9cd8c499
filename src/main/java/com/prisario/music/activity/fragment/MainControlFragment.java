/*
 * Shows the mini player bar: the current title, artist, album art, a progress bar and play/pause,
 * next and queue buttons. The bar reads its starting state from the application's player when the
 * view is built, and the update callbacks keep it current afterwards. targetMode, passed through
 * newInstance, picks where the colors come from. Mode 0 uses the global skin and is the only mode
 * that wires clicks, mode 1 uses the preview background and mode 2 uses the custom background.
 * Tapping the album area plays a vibrate animation, and the music screen opens only when that
 * animation ends.
 */
package com.prisario.music.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseFragment2;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.dialog.CurrentListFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.model.image.SongImageLoader;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.model.skin.SkinUtil;
import com.prisario.music.service.MusicPlayService;

public class MainControlFragment extends BaseFragment2 implements View.OnClickListener, Animation.AnimationListener {
    
    private View rootView;
    private ImageView playPauseButton;
    private ImageView nextButton;
    private ImageView listButton;
    private ImageView albumImage;
    private TextView artistText;
    private TextView titleText;
    private ProgressBar progressBar;
    private Animation vibrateAnimation;
    /**
     * The colors last applied; mode 2 reads the previous theme color from here before replacing
     * it.
     */
    private SkinConfig skin;
    private int targetMode;
    
    public MainControlFragment()
    {
        // Seeds skin with the global drawable and theme color, so applySkin in mode 2 has a
        // previous value on its first call.
        SkinConfig config = MyApplication.instance.skinConfig;
        skin = new SkinConfig();
        skin.drawable = config.drawable;
        skin.themeColor = config.themeColor;
        targetMode = 0;
    }
    
    public static MainControlFragment newInstance(int targetMode)
    {
        MainControlFragment fragment = new MainControlFragment();
        Bundle args = new Bundle();
        args.putInt("target", targetMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The mode stays 0 when the argument is absent.
            targetMode = getArguments().getInt("target", 0);
        }

        View layoutView = inflater.inflate(R.layout.fragment_main_control, null);
        rootView = layoutView;

        playPauseButton = (ImageView)layoutView.findViewById(R.id.main_play_pause);
        nextButton = (ImageView)layoutView.findViewById(R.id.main_next);
        listButton = (ImageView)layoutView.findViewById(R.id.main_list);
        albumImage = (ImageView)layoutView.findViewById(R.id.main_music_album);
        artistText = (TextView)layoutView.findViewById(R.id.main_music_artist);
        titleText = (TextView)layoutView.findViewById(R.id.main_music_title);
        progressBar = (ProgressBar)layoutView.findViewById(R.id.main_music_progress);
        vibrateAnimation = AnimationUtils.loadAnimation(activity, R.anim.vibrate);
        vibrateAnimation.setAnimationListener(this);
        // The initial state is pulled from the player here; later changes arrive through
        // setPlaying, onMusicChanged and updateProgress.
        setPlaying(MyApplication.instance.getPlayer().isPlaying());
        onMusicChanged(MyApplication.instance.getCurrentMusic());
        updateProgress(MyApplication.instance.getPlayer().getCurrentPosition());
        applySkin();
        // Only the default mode reacts to clicks
        if (targetMode == 0) {
            playPauseButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
            listButton.setOnClickListener(this);
            layoutView.findViewById(R.id.main_album_layout).setOnClickListener(this);
        }
        return layoutView;
    }

    @Override
    public final void onMusicChanged(Music track) {
        // A null track leaves the previous title, artist, maximum and image on screen.
        if (track != null) {
            titleText.setText(track.getTitle());
            artistText.setText(track.getArtist());
            // The bar's maximum is the track duration, so values passed to updateProgress must use
            // the same unit as getDuration.
            progressBar.setMax(track.getDuration());
            // The placeholder image follows the global theme, not the mode-specific skin.
            SongImageLoader.load(albumImage, track,
                    MyApplication.instance.skinConfig.isLightTheme() ? R.drawable.ic_music_default
                            : R.drawable.ic_music_default_night);
        }
    }

    @Override
    public final void updateProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public final void setPlaying(boolean isPlaying) {
        playPauseButton.setSelected(isPlaying);
    }

    @Override
    public final void refreshList() {
    }

    @Override
    public final void applySkin() {
        SkinConfig config;
        // Modes 1 and 2 build a fresh SkinConfig with a background drawable from SkinUtil; any
        // other mode shares the global config object.
        if (targetMode == 1) {
            config = new SkinConfig();
            config.drawable = SkinUtil.getPreviewBackground(activity);
        } else if (targetMode == 2) {
            config = new SkinConfig();
            config.drawable = SkinUtil.getCustomBackground(activity);
            // Theme color for mode 2: a dark global theme wins. Otherwise, if there is no previous
            // skin or it was light, the color is derived from the stored skin color. In the
            // remaining case the previous skin's theme color is kept.
            if (!MyApplication.instance.skinConfig.isLightTheme()) {
                config.themeColor = MyApplication.instance.skinConfig.themeColor;
            } else if ((skin == null) || (skin.isLightTheme())) {
                config.themeColor = SkinUtil.getThemeColor(activity, SkinUtil.getSkinColor(activity));
            } else {
                config.themeColor = skin.themeColor;
            }
        } else {
            config = MyApplication.instance.skinConfig;
        }
        // Stored so that the next call in mode 2 sees this config as the previous skin.
        skin = config;
        this.titleText.setTextColor(skin.getTextColor());
        artistText.setTextColor(skin.getSubTextColor());
        rootView.setBackgroundColor(skin.getPanelColor());
        progressBar.setProgressDrawable(skin.getProgressDrawable());
        playPauseButton.setColorFilter(skin.getIconColor());
        nextButton.setColorFilter(skin.getIconColor());
        listButton.setColorFilter(skin.getIconColor());
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs once the vibrate animation on the album area finishes, so the tap feedback plays
        // before the music screen opens.
        activity.startActivity(new Intent(this.activity, MusicPlayActivity.class));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_album_layout:
        	view.startAnimation(vibrateAnimation);
                break;

        case R.id.main_play_pause:
                // Playback commands go to the service as named actions instead of calling the
                // player here.
                MusicPlayService.sendAction(activity, "music_action_play_pause");
        	break;

        case R.id.main_next:
            MusicPlayService.sendAction(activity, "music_action_next");
        	break;

        case R.id.main_list:
                CurrentListFragment.newInstance().show(activity.getSupportFragmentManager(), null);
        	break;
        }
    }
    
}
