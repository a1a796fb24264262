/*
 * Shows a web page from the url extra in the shared base layout, under a title bar set up from
 * intent extras. It always builds a fresh Page and extends its user agent before the first load.
 * Each resume refocuses and reloads the page, and onDestroy closes the loading overlay and
 * detaches the page. Unlike the booking screen, back closes the activity without stepping through
 * page history, and resume shows no loading overlay.
 */
package com.talvirex.bestbus.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvirex.bestbus.R;
import com.talvirex.bestbus.utils.AndroidBug5497Workaround;
import com.talvirex.bestbus.utils.CacheActivity;
import com.talvirex.bestbus.utils.TitleBarListener;
import com.talvirex.bestbus.view.component.TitleBar;
import com.talvirex.bestbus.view.page.Page;

public class MovieActivity extends BaseActivity implements TitleBarListener {
    private Page webView = null;
    private TitleBar titleBarView = null;
    private String url = null;
    private String title = null;
    private int leftBtnType = 1;
    /**
     * 0 means no right button; 1 shows Filter, 2 shows Close, and onRightBtnClick ignores taps on
     * either.
     */
    private int rightBtnType = 0;
    private int pageDefBgResId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        initView();
        AndroidBug5497Workaround.assistActivity(this);
        CacheActivity.addActivity(this);
    }

    @Override
    protected void onResume(){
        super.onResume();
        webView.setFocusable(true);
        webView.requestFocus();
        webView.onReload();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    public void onBackPressed(){
        // Closes the activity even when the page has history; the left title button also routes
        // here.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy(){
        closeLoading();
        RelativeLayout vGroup = (RelativeLayout) findViewById(R.id.commonPage);
        vGroup.removeView(webView);
        super.onDestroy();
    }

    private void initView() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        leftBtnType = getIntent().getIntExtra("leftBtnType", 1);
        rightBtnType = getIntent().getIntExtra("rightBtnType", 0);
        pageDefBgResId = getIntent().getIntExtra("defaultBgResId", -1);

        ImageView imgDefaultBg = (ImageView) findViewById(R.id.imgDefaultBg);
        // -1, the default when no resource is passed, fills the placeholder with white instead of
        // the theme color.
        if(pageDefBgResId == -1){
            ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.white));
            imgDefaultBg.setImageDrawable(cd);
        }else{
            imgDefaultBg.setImageResource(pageDefBgResId);
        }
        initTitleBar();
        createWebView(url);
    }

    private void initTitleBar(){
        titleBarView = (TitleBar) findViewById(R.id.commonTitleBar);
        View statusBar = findViewById(R.id.statusBar);
        if(this.leftBtnType == 1){
            titleBarView.setLeftBtn(R.drawable.title_back);
        }
        // An empty or missing title hides both the title bar and the status bar view. Below KitKat
        // the status bar view stays hidden either way.
        if(!TextUtils.isEmpty(title)){
            titleBarView.setTitle(title, false);
            statusBar.setVisibility(View.VISIBLE);
            titleBarView.show();
        }else{
            statusBar.setVisibility(View.GONE);
            titleBarView.hide();
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            statusBar.setVisibility(View.GONE);
        }
        switch (this.rightBtnType){
            case 1:
                titleBarView.setRightBtn("Filter");
                break;
            case 2:
                titleBarView.setRightBtn("Close");
        }
        titleBarView.registerListener(this);
    }

    @Override
    public void onLeftBtnClick() {
        onBackPressed();
    }

    @Override
    public void onRightBtnClick() {

    }

    private void createWebView(final String url){
        webView = new Page(this, null);

        // Mark requests from this page as coming from the bus app player
        WebSettings s=webView.getSettings();
        // The suffix is added to the WebView's default agent and set before openUrl, so the first
        // load already carries it.
        String new_ua=s.getUserAgentString()+ " UBT/OCC Player/2.0/UBT-Android BUS_APP";
        s.setUserAgentString(new_ua);

        webView.openUrl(url);

        RelativeLayout.LayoutParams wlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout vGroup = (RelativeLayout) findViewById(R.id.commonPage);
        vGroup.addView(webView, wlp);
    }
}
