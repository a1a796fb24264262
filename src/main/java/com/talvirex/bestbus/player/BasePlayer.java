/*
 * Drives one MediaPlayer through a fixed cycle. setParams creates and prepares the player at once
 * if the surface exists, or polls once per second until surfaceCreated has fired; when preparation
 * finishes, play seeks to the stored position and starts a one-second ticker that feeds
 * onTimeUpdate and showTime. pause stores the position for the next play, while stop, reached from
 * completion, surface destruction or a caller, releases the player and notifies the subclass and
 * listener. A null mediaPlayer is the shared sign that no player exists, and play, pause and stop
 * return early on it.
 */
package com.talvirex.bestbus.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Common part of the player views hosted as FrameLayouts: one URL played through MediaPlayer on
 * the SurfaceView that the subclass hands to initSurfaceView. Callers drive playback through these
 * methods.
 */
public abstract class BasePlayer extends FrameLayout {
    // 初始化mediaplayer，surfaceview尚未创建，间隔初始化
    private static final int INIT_DURATION = 1000;
    // 更新当前播放位置
    private static final int UPDATE_DURATION = 1000;
    // 播放路径
    private String videoUrl;
    private String videoTitle;
    /**
     * Position in milliseconds that play() seeks to; starts at 0, is set by setPlayTime and is
     * overwritten by pause() so the next play resumes there.
     */
    private int playLength = 0;
    /**
     * Screen size in pixels, read once in initSurfaceView and used for the surface buffer size and
     * for fitting the video.
     */
    private int screenWidth;
    private int screenHeight;

    // 播放器事件监听
    protected VideoListener listener;
    private SurfaceView surfaceView;

    private MediaPlayer mediaPlayer;
    /**
     * True until play() runs and again after pause() or stop().
     */
    private boolean isPause = true;

    private Handler updateTimeHandler = new Handler();
    private Runnable updateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            updateTime();
            // Reposts itself, so the tick keeps going until pause() or stop() removes it.
            updateTimeHandler.postDelayed(updateTimeRunnable, UPDATE_DURATION);
        }
    };

    private Handler initHandler = new Handler();
    private Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            if (isSurfaceViewCreated) {
                initMediaPlayer();
            } else {
                // Keeps retrying every INIT_DURATION ms with no limit until surfaceCreated sets
                // the flag.
                initHandler.postDelayed(initRunnable, INIT_DURATION);
            }
        }
    };

    private boolean isSurfaceViewCreated = false;
    private SurfaceHolder.Callback surfaceViewCallBack = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            isSurfaceViewCreated = true;
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            isSurfaceViewCreated = false;
            // With the display surface gone, playback is stopped and the player released; playing
            // again needs a new setParams call.
            stop();
        }
    };

    private OnClickListener surfaceViewOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    public BasePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Subclasses must call this before setParams, since initMediaPlayer reads surfaceView.
     */
    protected void initSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        this.screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.getHolder().setKeepScreenOn(true);
        surfaceView.getHolder().setFixedSize(screenWidth, screenHeight);
        surfaceView.setOnClickListener(surfaceViewOnClickListener);
        surfaceView.getHolder().addCallback(surfaceViewCallBack);
    }

    /**
     * 设置播发器监听
     *
     * @param listener
     */
    public void setVideoListener(VideoListener listener) {
        this.listener = listener;
    }

    /**
     * 设置视频参数
     *
     * @param videoUrl
     * @param videoTitle
     */
    public void setParams(String videoUrl, String videoTitle) {
        this.videoUrl = videoUrl;
        this.videoTitle = videoTitle;
        // If a player already exists the new URL is not loaded, because initMediaPlayer only acts
        // while mediaPlayer is null.
        if (isSurfaceViewCreated) {
            initMediaPlayer();
        } else {
            initHandler.postDelayed(initRunnable, INIT_DURATION);
        }
    }

    /**
     * 设置开始播放时间
     *
     * @param playLength
     */
    public void setPlayTime(int playLength) {
        this.playLength = playLength;
    }

    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public int getCurrentTime() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public boolean isPause() {
        return isPause;
    }

    public void play() {
        if (mediaPlayer == null || mediaPlayer.isPlaying()) {
            return;
        }

        isPause = false;
        // The seek follows start: with playLength 0 playback begins at the start, and after a
        // pause at 15000 ms it resumes at 15000.
        mediaPlayer.start();
        mediaPlayer.seekTo(playLength);

        // Runs one update now so the first time report does not wait a full UPDATE_DURATION.
        updateTime();
        updateTimeHandler.postDelayed(updateTimeRunnable, UPDATE_DURATION);


        if (listener != null) {
            listener.onPlay(this.playLength);
        }
    }

    public void pause() {
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            return;
        }

        isPause = true;
        // Position is read before pausing so the next play() can seek back to it.
        playLength = mediaPlayer.getCurrentPosition();
        mediaPlayer.pause();
        updateTimeHandler.removeCallbacks(updateTimeRunnable);

        if (listener != null) {
            listener.onPause(playLength);
        }
    }

    public void stop() {
        if (mediaPlayer == null) {
            return;
        }

        isPause = true;
        mediaPlayer.stop();
        mediaPlayer.release();
        // Nulling the field makes later play, pause and stop calls return early and lets
        // initMediaPlayer build a fresh player.
        mediaPlayer = null;
        updateTimeHandler.removeCallbacks(updateTimeRunnable);
        onStopped();

        if (listener != null) {
            listener.onEnd();
        }
    }

    /**
     * Called by stop() after the player is released and before onEnd.
     */
    protected void onStopped() {
    }

    /**
     * Called every UPDATE_DURATION ms while playing, with the position in ms.
     */
    protected void showTime(int ctime) {
    }

    private void initMediaPlayer() {
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
            mediaPlayer.setDisplay(surfaceView.getHolder());

            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(videoUrl);
                // Preparation finishes later, and the prepared listener below then starts playback
                // through play().
                mediaPlayer.prepareAsync();

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        stop();
                    }
                });

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        if (!mediaPlayer.isPlaying()) {
                            play();
                        }
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        if (listener != null) {
                            listener.onError();
                        }
                        // Returning false makes MediaPlayer call the completion listener next,
                        // which runs stop(), so onEnd follows onError.
                        return false;
                    }
                });

                mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                        setFitToFillAspectRatio(mediaPlayer, width, height);
                    }
                });
            } catch (Exception e) {
                // setDataSource and prepareAsync failures land here and are reported through the
                // same onError callback.
                e.printStackTrace();
                if (listener != null) {
                    listener.onError();
                }
            }
        }
    }

    private void updateTime() {
        // Skips reporting when paused, stopped or not yet playing, so this method never reports a
        // position from a halted player.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            int ctime = mediaPlayer.getCurrentPosition();
            if (listener != null) {
                listener.onTimeUpdate(ctime);
            }

            showTime(ctime);
        }
    }

    private void setFitToFillAspectRatio(MediaPlayer player, int videoWidth, int videoHeight)
    {
        // 视频尺寸未知时为0，跳过
        if (player != null && videoWidth > 0 && videoHeight > 0)
        {
            ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
            // Landscape videos fill the screen width: 1920x1080 on a 1080-pixel-wide screen gives
            // height 1080 * 1080 / 1920 = 607.
            if (videoWidth > videoHeight)
            {
                params.width = screenWidth;
                params.height = screenWidth * videoHeight / videoWidth;
            }
            else
            {
                // Portrait and square videos fill the screen height: 720x1280 with a
                // 1920-pixel-high screen gives width 1920 * 720 / 1280 = 1080.
                params.width     = screenHeight * videoWidth / videoHeight;
                params.height    = screenHeight;
            }
            surfaceView.setLayoutParams(params);
        }
    }

    /**
     * Callback times are positions in milliseconds; onPlay gets the position play() seeks to.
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
