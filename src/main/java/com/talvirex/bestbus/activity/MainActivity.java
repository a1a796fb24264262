/*
 * Home screen that loads the bundled index page into a Page filling the main layout and reloads it
 * on every resume. Back must be pressed twice within three seconds to close. The first press sets
 * isExit and posts a delayed message, and the handler clears the flag when that message arrives.
 */
package com.talvirex.bestbus.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talvirex.bestbus.R;
import com.talvirex.bestbus.utils.CacheActivity;
import com.talvirex.bestbus.utils.LoggerUtil;
import com.talvirex.bestbus.view.page.Page;

/**
 * Home page of the application.
 */

public class MainActivity extends BaseActivity {
    private Page webView;
    /**
     * True only inside the three-second window after a first back press.
     */
    private boolean isExit = false;
    private static final int BACK_KEY_CLICK_MSG = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webView = createWebView("file:///android_asset/page/view/index.html");
        CacheActivity.addActivity(this);
    }

    @Override
    protected void onResume(){
        super.onResume();
        webView.onReload();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        LoggerUtil.getInstance().i("bestbus-customer-info", String.valueOf(isExit));
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, getResources().getString(R.string.msg_exit_notice), Toast.LENGTH_SHORT).show();
            // Presses at 0 s and 2 s close the activity. Presses at 0 s and 4 s only show the
            // notice twice, because the message cleared isExit at 3 s.
            mHandler.sendEmptyMessageDelayed(BACK_KEY_CLICK_MSG, 3000);

        } else {
            super.onBackPressed();
        }
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == BACK_KEY_CLICK_MSG){
                LoggerUtil.getInstance().i("bestbus-customer-info","isExit = false");
                isExit = false;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    private Page createWebView(final String url){
        Page page = new Page(this, null);
        page.openUrl(url);

        RelativeLayout.LayoutParams wlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout viewContent = (RelativeLayout) findViewById(R.id.viewContent);
        viewContent.addView(page, wlp);
        return page;
    }
}
