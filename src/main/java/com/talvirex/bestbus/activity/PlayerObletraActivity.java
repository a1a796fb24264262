/*
 * Plays the VideoParam from the launching Intent in an ObletraPlayerFragment, playing an
 * AdVideoFragment first when there is a pre-roll and starting the player only from onAdEnd. Before
 * each start, onCreate or onAdEnd reads the saved offset and its time stamp to choose where play
 * begins. onClose writes the offset and a new stamp, then finishes. When the param needs Wi-Fi, a
 * Timer probes a connection every two minutes and on the first failure opens an error page and
 * finishes. Player errors show a blocking dialog whose OK button closes the player.
 */
package com.talvirex.bestbus.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.Obletra.VideoPlayer.ObletraPlayerClient;
import com.Obletra.VideoPlayer.ObletraPlayerFragment;
import com.talvirex.bestbus.R;
import com.talvirex.bestbus.fragment.AdVideoFragment;
import com.talvirex.bestbus.model.VideoParam;

import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Same flow as PlayerActivity, but plays through ObletraPlayerFragment. The position is tracked in
 * playOffset from onOffsetFired and saved under the same "occplayer" keys.
 */
public class PlayerObletraActivity extends BaseActivity implements ObletraPlayerClient,AdVideoFragment.AdEndListener {

	private static final String TAG = "PlayerObletraActivity";

	/**
	 * newIntent stores the VideoParam under this key and getExtra reads it.
	 */
	private static final String EXTRA_OBLETRA_PARAMS = "com.ecm.customer.activity.playerswankactivity.extra_obletra_params";
	private ObletraPlayerFragment playFragment;
	
	private AdVideoFragment adVideoFragment;
	/**
	 * Stays 0 unless a resume offset passes the check or the player calls onOffsetFired.
	 */
	int playOffset = 0;
	TimerTask wifiTestTask;
    Timer wifiTestTimer;
	    /**
	     * 是否已处理过连接失败
	     */
	    boolean showConnect = false;

	    /**
	     * Same probe as in PlayerActivity: each run reschedules a fresh task on a new Timer at
	     * 120000 ms delay and period, then tries an 8000 ms connect on the Timer thread.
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
	                    URLConnection connection = new URL("http://connectivity-check.example").openConnection();
	                    connection
	                            .setConnectTimeout(2000 * 4);// 设置超时

	                    connection.setRequestProperty("accept", "*/*");
	                    connection.setRequestProperty("connection", "Keep-Alive");
	                    connection.setRequestProperty("user-agent",
	                            "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");

	                    connection.connect();

	                } catch (Exception e) {
	                    // showConnect limits the failure handling to the first failed probe.
	                    if (showConnect) {
	                        return; //已经触发过了
	                    }
	                    showConnect = true;
	                    wifiTestTimer.cancel();
	                    
	                    Intent intent = new Intent(PlayerObletraActivity.this, MovieActivity.class);
	                    intent.putExtra("url","file:///android_asset/page/view/movie-wifi-error.html");
	                    startActivity(intent);
	                    PlayerObletraActivity.this.finish();
	                    
	                    //存播放位置
	                    if(playFragment != null){
	                    	VideoParam videoParam = getExtra();
		                    SharedPreferences sp = getSharedPreferences("occplayer", Context.MODE_PRIVATE);
		                    SharedPreferences.Editor editor = sp.edit();
		                    editor.putInt(videoParam.getUrl(), playOffset);
		                    editor.commit();
	                    }
	                }

	            }
	        };
	    }
	

	public static Intent newIntent(Context context, VideoParam videoParam) {

		Bundle args = new Bundle();
		args.putParcelable(EXTRA_OBLETRA_PARAMS, videoParam);

		Intent i = new Intent(context, PlayerObletraActivity.class);
		i.putExtras(args);
		return i;
	}
	
	/**
	 * Reads the param stored by newIntent under EXTRA_OBLETRA_PARAMS.
	 */
	public VideoParam getExtra(){
		return getIntent().getParcelableExtra(EXTRA_OBLETRA_PARAMS);
	}

	
	@SuppressWarnings("deprecation")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		
		VideoParam videoParam = getExtra();

		if (videoParam != null && !TextUtils.isEmpty(videoParam.getPreRoll())) {
			// An ad restored after a rotation is kept and given the listener again.
			Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			adVideoFragment = restored instanceof AdVideoFragment ? (AdVideoFragment) restored : AdVideoFragment.newInstance(videoParam);
			adVideoFragment.setAdVideoListener(this);
			// addFragment here adds unconditionally, so a restored ad is only given this listener
			// again and is not added a second time.
			if (adVideoFragment != restored) {
				addFragment(adVideoFragment);
			}
		}else{
			// A saved offset is used only if its stamp is under 86,400,000 ms old, getLength()
			// minus the offset exceeds 300, and getLength() exceeds 600. The offset is not divided
			// by 1000 here; e.g. length 1800 and offset 600 give 1200 > 300, so play starts at
			// 600, while offset 1600 gives 200 and play starts at 0.
			playOffset = 0;
	        SharedPreferences sp = getSharedPreferences("occplayer", Context.MODE_PRIVATE);
	        if(sp.contains(videoParam.getUrl() + ":Time")){
	            long time = sp.getLong(videoParam.getUrl() + ":Time",0);
	            long currentTime = (new Date()).getTime();
	            if(currentTime - time < 24 * 60 * 60 * 1000){
	                if(sp.contains(videoParam.getUrl())){
	                    int offset = sp.getInt(videoParam.getUrl(),0);
	                    if(videoParam.getLength() - offset > 5 * 60 && videoParam.getLength() > 10 * 60){
	                    	playOffset = offset;
	                        SharedPreferences.Editor editor = sp.edit();
	                        // Only the offset key is removed; the :Time key remains until onClose
	                        // writes a new one.
	                        editor.remove(videoParam.getUrl());
	                        editor.commit();
	                    }
	                }
	            }
	        }
	
			// The activity is passed in; it implements ObletraPlayerClient, whose callbacks here
			// are onOffsetFired, onClose and onError.
			playFragment = ObletraPlayerFragment.newInstance(this);
			playFragment.includeControls(true);
			addFragment(playFragment);
			playFragment.play(videoParam.getUrl(), videoParam.getSettingUrl(), playOffset, null);
		}
		// videoParam is dereferenced here on both branches, so the launching Intent must carry a
		// VideoParam.
		if (videoParam.isNeedWifi()) {
			wifiTestTimer = new Timer();
			wifiTestTask = generateWifiTestTask();
			wifiTestTimer.schedule(wifiTestTask, 2 * 60 * 1000, 2 * 60 * 1000);
		}
    }

	@Override
	protected void onDestroy() {
		// Only the probe timer is stopped here; the position is saved by onClose and by the probe
		// failure path, not on destroy.
		if (wifiTestTimer != null) {
			wifiTestTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onOffsetFired(int offset) {
		// Only the latest reported offset is kept, and it is what onClose and the probe failure
		// path save.
		playOffset = offset;		
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClose() {
		// Saving the current time with the offset starts the 24 hour window checked by onCreate
		// and onAdEnd; finish() follows the commit.
		VideoParam videoInfo = getExtra();
		SharedPreferences sp = getSharedPreferences("occplayer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(videoInfo.getUrl(), playOffset);
		Date now = new Date();
		editor.putLong(videoInfo.getUrl() + ":Time", now.getTime());
        editor.commit();
        this.finish();
	}

	@Override
	public void onError(String errCode, boolean fatal, Boolean post) {
		// No dialog is shown once the activity is finishing, for example after onClose or the
		// probe failure path has called finish().
		if(!isFinishing()){
			showAlert(errCode);
		}
	}

	private void addFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().add(R.id.fragment_container, fragment)
				.commit();
	}
	/**
	 * The dialog is not cancelable, so it only goes away through OK, which also calls close() on
	 * the player fragment.
	 */
	private void showAlert(final String errorString) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Error");
		builder.setMessage(errorString);
		builder.setCancelable(false);
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						playFragment.close();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * onAdEnd uses this to take the ended ad out of the container before the player is added.
	 */
	private void removeFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.remove(fragment);
		ft.commit();
	}

	@Override
	public void onAdEnd() {
		// Removing the ad and adding the player are separate transactions; the offset is then
		// chosen by the same rule as in onCreate and passed to play().
		removeFragment(adVideoFragment);
		VideoParam videoParam = getExtra();
		playOffset = 0;
        SharedPreferences sp = getSharedPreferences("occplayer", Context.MODE_PRIVATE);
        if(sp.contains(videoParam.getUrl() + ":Time")){
            long time = sp.getLong(videoParam.getUrl() + ":Time",0);
            long currentTime = (new Date()).getTime();
            if(currentTime - time < 24 * 60 * 60 * 1000){
                if(sp.contains(videoParam.getUrl())){
                    int offset = sp.getInt(videoParam.getUrl(),0);
                    if(videoParam.getLength() - offset > 5 * 60 && videoParam.getLength() > 10 * 60){
                    	playOffset = offset;
                        SharedPreferences.Editor editor = sp.edit();
                        editor.remove(videoParam.getUrl());
                        editor.commit();
                    }
                }
            }
        }


		playFragment = ObletraPlayerFragment.newInstance(this);
		playFragment.includeControls(true);
		addFragment(playFragment);
		playFragment.play(videoParam.getUrl(), videoParam.getSettingUrl(), playOffset, null);
		
	}
	
}
