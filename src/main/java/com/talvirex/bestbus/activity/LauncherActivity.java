package com.talvirex.bestbus.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

import com.talvirex.bestbus.R;
import com.talvirex.bestbus.model.VideoParam;
import com.talvirex.bestbus.utils.AppUtil;
import com.talvirex.bestbus.utils.CacheActivity;

import org.apache.commons.lang3.StringUtils;

public class LauncherActivity extends AppCompatActivity {

    private TextView tv_version;
    private boolean isFromPlayer = false;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText("Version:" + AppUtil.getInstance().getVersionName(this));
        CacheActivity.addActivity(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Once the player has been started, coming back here closes the launcher instead of
        // entering the app a second time.
        if (isFromPlayer) {
            CacheActivity.finishSingleActivity(this);
        } else {
            enterApp();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume enters the app again, so a main page still waiting to open is dropped here.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Go to the main page of the application.
     */
    private void openMainPage() {
        // The launcher screen stays visible for 1000 ms before the main page opens.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
                startActivity(intent);
                CacheActivity.finishActivity();
            }
        }, 1000);

    }

    /**
     * Enter to the application.
     * A "bestbus" scheme link with a video URL opens the player, anything else the main page.
     */
    private void enterApp() {
        Uri uri = getIntent().getData();
        if (uri != null && uri.getScheme().equals("bestbus")) {
            VideoParam videoParam = processVideoInfo(uri);
            if (videoParam == null) {
                openMainPage();
            } else {
                openPlayer(videoParam);
            }
        } else {
            openMainPage();
        }
    }

    /**
     *  Resolve the parent parameter of the video playback history.
     */
    private VideoParam processVideoInfo(Uri uri) {

        boolean isObletra = false;

        VideoParam videoParam = new VideoParam();
        String title = uri.getQueryParameter("title");
        String preRoll = uri.getQueryParameter("preRoll");
        String videoUrl = uri.getQueryParameter("videoUrl");
        String settingsUrl = uri.getQueryParameter("settingsUrl");
        String type = uri.getQueryParameter("type");
        // Without a video URL there is nothing to play. Returning null sends the caller to the
        // main page.
        if (TextUtils.isEmpty(videoUrl)) {
            return null;
        }
        videoParam.setPreRoll(preRoll);
        videoParam.setUrl(videoUrl);
        videoParam.setSettingUrl(settingsUrl);
        if (!TextUtils.isEmpty(title)) {
            videoParam.setTitle(title);
        }
        try{
            // Only a type of exactly 1 selects the obletra player. A missing, different or
            // non-numeric type leaves it false, and the parse failure is caught here.
            if(!TextUtils.isEmpty(type) && Integer.parseInt(type) == 1){
                isObletra = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        videoParam.setObletra(isObletra);
        String duration = uri.getQueryParameter("length");
        int length = 0;
        try {
            // A length that is "undefined", blank, non-numeric, zero or negative is stored as 0.
            // For example "90" gives 90 and "-5" gives 0.
            if (!StringUtils.equalsIgnoreCase(duration, "undefined") && StringUtils.isNotBlank(duration) && Integer.parseInt(duration) > 0) {
                length = Integer.parseInt(duration);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        videoParam.setLength(length);
        return videoParam;
    }

    /**
     * Go to the video player page.
     * @param videoParam   The parameter of the video playback history.
     */
    private void openPlayer(VideoParam videoParam) {
        // Every player opened from a link is marked as needing Wi-Fi.
        videoParam.setNeedWifi(true);
        Intent jumpIntent = null;
        if(videoParam.isObletra()){
            jumpIntent = PlayerObletraActivity.newIntent(this, videoParam);
        }else{
            jumpIntent = PlayerActivity.newIntent(this, videoParam);
        }
        // The flag is set before the player starts, so the onResume that runs on return finishes
        // the launcher.
        isFromPlayer = true;
        startActivity(jumpIntent);
    }
}
