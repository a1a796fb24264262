package com.talvirex.bestbus.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.talvirex.bestbus.R;

/**
 * Ad video view that plays one URL through MediaPlayer on a SurfaceView. It reports progress to a
 * VideoListener and drives the top bar's countdown and mute.
 */
public class AdVideoPlayer extends BasePlayer implements AdVideoPlayerTopBar.AdVideoPlayerTopBarListener{
    private static final String TAG = "VideoPlayer";

    // 初始化mediaplayer，surfaceview尚未创建，间隔初始化
    private static final int INIT_DURATION = 1000;
    // 更新当前播放位置
    private static final int UPDATE_DURATION = 1000;
    // 播放路径
    private String videoUrl;
    private String videoTitle;
    private int playLength = 0;
    private int screenWidth;
    private int screenHeight;

    private boolean barShown = true;
    private int hideBarCounter = 0;

    // 播放器事件监听
    private VideoListener listener;
    private SurfaceView surfaceView;
    private AdVideoPlayerTopBar topBar;

    private MediaPlayer mediaPlayer;
    private boolean isPause = true;
    private int volume = 0;

    private Handler updateTimeHandler = new Handler();
    /**
     * Reposts itself every UPDATE_DURATION ms. Only pause() and stop() remove it, so each play()
     * must be balanced by one of them.
     */
    private Runnable updateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            updateTime();
            updateTimeHandler.postDelayed(updateTimeRunnable, UPDATE_DURATION);
        }
    };

    private Handler initHandler = new Handler();
    /**
     * Polls every INIT_DURATION ms until surfaceCreated has fired, because setDisplay needs a live
     * surface holder.
     */
    private Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            if (isSurfaceViewCreated) {
                initMediaPalyer();
            } else {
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
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            isSurfaceViewCreated = false;
            stop();
        }
    };

    private OnClickListener surfaceViewOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    public AdVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_ad_video_player, this, true);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        topBar = (AdVideoPlayerTopBar) findViewById(R.id.video_player_top_bar);
        topBar.setListener(this);
        // The surface size is fixed from the screen size read here. Nothing later updates these
        // two values.
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.getHolder().setKeepScreenOn(true);
        surfaceView.getHolder().setFixedSize(screenWidth, screenHeight);
        surfaceView.setOnClickListener(surfaceViewOnClickListener);
        surfaceView.getHolder().addCallback(surfaceViewCallBack);
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Music volume saved so stop() and unmute can restore it.
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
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
        if (isSurfaceViewCreated) {
            initMediaPalyer();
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

    @Override
    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    @Override
    public int getCurrentTime() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    @Override
    public boolean isPause() {
        return isPause;
    }

    @Override
    public void play() {
        if (mediaPlayer == null || mediaPlayer.isPlaying()) {
            return;
        }

        isPause = false;
        mediaPlayer.start();
        mediaPlayer.seekTo(playLength);

        updateTime();
        updateTimeHandler.postDelayed(updateTimeRunnable, UPDATE_DURATION);


        if (listener != null) {
            listener.onPlay(this.playLength);
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            return;
        }

        isPause = true;
        // Saved before pausing so the next play() seeks back here.
        playLength = mediaPlayer.getCurrentPosition();
        mediaPlayer.pause();
        updateTimeHandler.removeCallbacks(updateTimeRunnable);

        if (listener != null) {
            listener.onPause(playLength);
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer == null) {
            return;
        }

        isPause = true;
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        updateTimeHandler.removeCallbacks(updateTimeRunnable);
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

        if (listener != null) {
            listener.onEnd();
        }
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
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } else {
            setVolume = volume;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, setVolume, 0);
    }

    private void initMediaPalyer() {
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
            // The display is attached before the data source is set. The surface must already
            // exist, which setParams and initRunnable check.
            mediaPlayer.setDisplay(surfaceView.getHolder());

            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(videoUrl);
                // prepareAsync returns at once and reports later, so the listeners set below are
                // in place before onPrepared calls play().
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
                    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                        if (listener != null) {
                            listener.onError();
                        }
                        // Returning false makes MediaPlayer also call onCompletion. So an error is
                        // followed by stop() and onEnd after onError.
                        return false;
                    }
                });

                mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1) {
                        setFitToFillAspectRatio(mediaPlayer, i, i1);
                    }
                });
            } catch (Exception e) {
                // A setDataSource or prepare failure is reported only as onError here. No onEnd
                // follows.
                e.printStackTrace();
                if (listener != null) {
                    listener.onError();
                }
            }
        }
    }

    private void updateTime() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            int ctime = mediaPlayer.getCurrentPosition();
            if (listener != null) {
                listener.onTimeUpdate(ctime);
            }

            // Seconds left, truncated. Example: duration 30000 ms at position 12500 ms shows 17.
            int timelat = (getDuration() - ctime) / 1000;
            topBar.setTimeLast(timelat);
        }
    }

    private void showBar() {
        barShown = true;
        hideBarCounter = 0;
        topBar.show();
    }

    private void hideBar() {
        barShown = false;
        hideBarCounter = 0;
        topBar.hide();;
    }

    /**
     * Resizes the surface while keeping the video's aspect ratio. A landscape video spans the
     * screen width, any other the screen height.
     */
    private void setFitToFillAspectRatio(MediaPlayer player, int videoWidth, int videoHeight)
    {
        // 视频尺寸未知时为0，跳过
        if (player != null && videoWidth > 0 && videoHeight > 0)
        {
            ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
            if (videoWidth > videoHeight)
            {
                params.width = screenWidth;
                // Example: screen width 1080 and video 1920x1080 give height 1080*1080/1920 = 607
                // after integer division.
                params.height = screenWidth * videoHeight / videoWidth;
            }
            else
            {
                // Example: screen height 1920 and video 720x1280 give width 1920*720/1280 = 1080.
                params.width     = screenHeight * videoWidth / videoHeight;
                params.height    = screenHeight;
            }
            surfaceView.setLayoutParams(params);
        }
    }
}
