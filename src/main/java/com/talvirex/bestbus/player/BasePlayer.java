package com.talvirex.bestbus.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Common contract for player views hosted as FrameLayouts. Callers drive playback through these
 * methods.
 */
public abstract class BasePlayer extends FrameLayout {
    public BasePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setParams(String url, String title);

    public abstract void setPlayTime(int playTime);

    public abstract int getDuration();

    public abstract int getCurrentTime();

    public abstract boolean isPause();

    public abstract void play();

    public abstract void pause();

    public abstract void stop();

    /**
     * Callbacks from a player. The int arguments are playback positions.
     */
    public interface VideoListener {
        void onTimeUpdate(int time);

        void onPlay(int time);

        void onPause(int time);

        void onEnd();

        void onError();

        void onBackBtnClick();
    }
}
