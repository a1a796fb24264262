/*
 * Ad video view built on BasePlayer that inflates a top bar and a SurfaceView, shows the seconds
 * left in the bar on each time tick, and forwards back clicks to the player's VideoListener.
 * Muting sets the device's music stream volume to 0 and later writes back a saved level, which is
 * also written back whenever playback stops.
 */
package com.talvirex.bestbus.player;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;

import com.talvirex.bestbus.R;

public class AdVideoPlayer extends BasePlayer implements AdVideoPlayerTopBar.AdVideoPlayerTopBarListener{
    private static final String TAG = "VideoPlayer";

    private boolean barShown = true;
    private int hideBarCounter = 0;

    private AdVideoPlayerTopBar topBar;

    private int volume = 0;

    public AdVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_ad_video_player, this, true);
        topBar = (AdVideoPlayerTopBar) findViewById(R.id.video_player_top_bar);
        topBar.setListener(this);
        initSurfaceView((SurfaceView) findViewById(R.id.surface_view));
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Saves the music volume at creation so onStopped has a level to restore even if mute was
        // never pressed.
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onBackBtnClick() {
        if (listener != null) {
            listener.onBackBtnClick();
        }
    }

    @Override
    public void onMuteBtnClick(boolean needMute) {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int setVolume = 0;
        if (needMute) {
            // On mute the current level is saved first while setVolume stays 0; on unmute the
            // saved level is written back.
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } else {
            setVolume = volume;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, setVolume, 0);
    }

    @Override
    protected void showTime(int ctime) {
        // Remaining whole seconds, truncated: duration 30000 ms at position 12500 ms gives 17500 /
        // 1000 = 17.
        int timeLast = (getDuration() - ctime) / 1000;
        topBar.setTimeLast(timeLast);
    }

    @Override
    protected void onStopped() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Puts back the saved level so the device is not left muted once the ad ends.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    private void showBar() {
        barShown = true;
        hideBarCounter = 0;
        topBar.show();
    }

    private void hideBar() {
        barShown = false;
        hideBarCounter = 0;
        topBar.hide();
    }
}
