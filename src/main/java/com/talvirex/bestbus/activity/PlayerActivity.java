/*
 * Plays a video described by a VideoParam from the launching Intent. When the param has a
 * pre-roll, an AdVideoFragment plays first and a VideoFragment replaces it once the ad ends.
 * Playback position is kept in the "occplayer" preferences under the video URL, with a second key,
 * URL plus ":Time", holding when it was saved. onDestroy writes both keys, and onCreate or onAdEnd
 * read them back to pick a resume point. A screen wake lock is held from onResume to onPause, and
 * when the param needs Wi-Fi a Timer probes a connection every two minutes.
 */
package com.talvirex.bestbus.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.talvirex.bestbus.R;
import com.talvirex.bestbus.fragment.AdVideoFragment;
import com.talvirex.bestbus.fragment.VideoFragment;
import com.talvirex.bestbus.model.VideoParam;

import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerActivity extends BaseActivity implements
		AdVideoFragment.AdEndListener {

	private static final String TAG = "PlayerActivity";

	/**
	 * newIntent writes the parcelable VideoParam under this key and getExtraVideoInfo reads it
	 * back, so both must use this same key.
	 */
	private static final String EXTRA_VIDEOINFO = "io.ubt.drmplayer.activity.PlayerActivity.videoInfo";

	private VideoFragment videoFragment;

	private AdVideoFragment adVideoFragment;

    private PowerManager.WakeLock wakeLock;

    /**
     * Each probe run replaces both, so after a run they refer to the newly scheduled timer and
     * task.
     */
    TimerTask wifiTestTask;
    Timer wifiTestTimer;
    /**
     * 是否已处理过连接失败
     */
    boolean showConnect = false;

    /**
     * run first cancels the current timer and schedules a fresh task on a new Timer with 120000 ms
     * (2 * 60 * 1000) delay and period, so the next probe is queued before this one tries to
     * connect; it runs on the Timer's own thread.
     */
    private TimerTask generateWifiTestTask(){
        return new TimerTask() {
            @Override
            public void run() {
                wifiTestTimer.cancel();
                wifiTestTimer = new Timer();
                wifiTestTask = generateWifiTestTask();
                wifiTestTimer.schedule(wifiTestTask,2 * 60 * 1000,2 * 60 * 1000);
                try {
                    // Any exception from opening or connecting, including the 8000 ms connect
                    // timeout, is treated as a lost connection.
                    URLConnection connection = new URL("http://connectivity-check.example").openConnection();
                    connection
                            .setConnectTimeout(2000 * 4);// 设置超时

                    connection.setRequestProperty("accept", "*/*");
                    connection.setRequestProperty("connection", "Keep-Alive");
                    connection.setRequestProperty("user-agent",
                            "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");

                    connection.connect();

                } catch (Exception e) {
                    // showConnect makes the failure handling run once, even if a later probe fails
                    // before the activity has finished.
                    if (showConnect) {
                        return; //已经触发过了
                    }
                    showConnect = true;
                    wifiTestTimer.cancel();
                    if(videoFragment != null){
                        //存播放位置
                        int offset = videoFragment.getPlayLength();
                        VideoParam videoParam = getExtraVideoInfo();
                        SharedPreferences sp = getSharedPreferences("occplayer", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt(videoParam.getUrl(), offset);
                        editor.commit();
                    }

                    Intent intent = new Intent(PlayerActivity.this, MovieActivity.class);
                    intent.putExtra("url","file:///android_asset/page/view/movie-wifi-error.html");
                    startActivity(intent);
                    PlayerActivity.this.finish();
                }

            }
        };
    }


	

	/**
	 * Return an intent to start this Activity.
	 * 
	 * @param context
	 *            Launching context
	 * @param videoParam
	 *            Video information for playback
	 * @return Intent to use with startActiviy
	 */

	public static Intent newIntent(Context context, VideoParam videoParam) {

		Bundle args = new Bundle();
		args.putParcelable(EXTRA_VIDEOINFO, videoParam);

		Intent i = new Intent(context, PlayerActivity.class);
		i.putExtras(args);
		return i;
	}


	@SuppressWarnings("deprecation")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);

		VideoParam videoInfo = getExtraVideoInfo();
		if (videoInfo != null &&  !TextUtils.isEmpty(videoInfo.getPreRoll())) {
			// An ad restored after a rotation is kept by addFragment and given the listener again.
			Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			adVideoFragment = restored instanceof AdVideoFragment ? (AdVideoFragment) restored : AdVideoFragment.newInstance(videoInfo);
			adVideoFragment.setAdVideoListener(this);
			addFragment(adVideoFragment);
		} else {
			videoFragment = VideoFragment.newInstance(videoInfo);
			addFragment(videoFragment);
            // Resume rule: the stamp must be under 86,400,000 ms old, offset/1000 must be more
            // than 300 below getLength(), and getLength() must exceed 600. E.g. length 1800 and
            // offset 600000 give 1800 - 600 = 1200 > 300, so playback starts at 600000; offset
            // 1600000 gives 200 and starts from the beginning.
            SharedPreferences sp = getSharedPreferences("occplayer", Context.MODE_PRIVATE);
            if(sp.contains(videoInfo.getUrl() + ":Time")){
                long time = sp.getLong(videoInfo.getUrl() + ":Time",0);
                long currentTime = (new Date()).getTime();
                if(currentTime - time < 24 * 60 * 60 * 1000){
                    if(sp.contains(videoInfo.getUrl())){
                        int offset = sp.getInt(videoInfo.getUrl(),0);
                        if(videoInfo.getLength()  - offset/1000 > 5 * 60 && videoInfo.getLength() > 10 * 60){
                            videoFragment.setPlayLength(offset);
                            SharedPreferences.Editor editor = sp.edit();
                            // Only the offset key is removed once used; the :Time key stays until
                            // the next onDestroy overwrites it.
                            editor.remove(videoInfo.getUrl());
                            editor.commit();
                        }
                    }
                }
            }
		}
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen on; the acquire in onResume and the release in onPause
		// must stay paired because a wake lock is reference counted by default.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, TAG);
		// videoInfo is dereferenced here on both branches, so the launching Intent must carry a
		// VideoParam.
		if (videoInfo.isNeedWifi()) {
			wifiTestTimer = new Timer();
			wifiTestTask = generateWifiTestTask();
			wifiTestTimer.schedule(wifiTestTask, 2 * 60 * 1000, 2 * 60 * 1000);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		wakeLock.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
		wakeLock.release();
	}


	@Override
	protected void onDestroy() {
		// The timer is null when the video does not need Wi-Fi.
		if (wifiTestTimer != null) {
			wifiTestTimer.cancel();
		}
        // Only a VideoFragment's position is saved, so leaving during the ad stores nothing; the
        // stamp written with it starts the 24 hour window read by onCreate and onAdEnd.
        if(videoFragment != null){
            //存播放位置
            int offset = videoFragment.getPlayLength();
            VideoParam videoParam = getExtraVideoInfo();
            SharedPreferences sp = getSharedPreferences("occplayer", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(videoParam.getUrl(), offset);
			Date now = new Date();
			//播放时间，一天内有效
			editor.putLong(videoParam.getUrl() + ":Time", now.getTime());
            editor.commit();
        }
		super.onDestroy();
	}

	/**
	 * getExtras() returns null for an Intent without extras; newIntent always supplies them.
	 */
	private VideoParam getExtraVideoInfo() {
		return getIntent().getExtras().getParcelable(EXTRA_VIDEOINFO);
	}

	/**
	 * A fragment is added only to an empty container, so one restored by the FragmentManager after
	 * recreation is kept rather than joined by a second.
	 */
	private void addFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		Fragment currentFragment = fm.findFragmentById(R.id.fragment_container);
		if (currentFragment == null) {
			fm.beginTransaction().add(R.id.fragment_container, fragment)
					.commit();
		}
	}

	private void replaceFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, fragment);
		fragmentTransaction.commit();
	}

	/**
	 * video end ad ,will replace the video view 
	 */
	@Override
	public void onAdEnd() {
        // The ad is swapped for a new VideoFragment, adVideoFragment is cleared, and the same
        // resume rule as in onCreate is applied to the new fragment.
        VideoParam videoInfo = getExtraVideoInfo();
        videoFragment = VideoFragment.newInstance(videoInfo);
        replaceFragment(videoFragment);
        adVideoFragment = null;
        SharedPreferences sp = getSharedPreferences("occplayer", Context.MODE_PRIVATE);
        if(sp.contains(videoInfo.getUrl() + ":Time")){
            long time = sp.getLong(videoInfo.getUrl() + ":Time",0);
            long currentTime = (new Date()).getTime();
            if(currentTime - time < 24 * 60 * 60 * 1000){
                if(sp.contains(videoInfo.getUrl())){
                    int offset = sp.getInt(videoInfo.getUrl(),0);
                    if(videoInfo.getLength() - offset/1000 > 5 * 60 && videoInfo.getLength() > 10 * 60){
                        videoFragment.setPlayLength(offset);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.remove(videoInfo.getUrl());
                        editor.commit();
                    }
                }
            }
        }
	}
	
}
