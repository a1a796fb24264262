/*
 * Hosts the booking web page in the shared base layout, under a title bar set up from intent
 * extras. onCreate reads the extras, paints the placeholder background, builds the title bar, then
 * attaches a Page, reusing the one cached under "booking" when its last load succeeded. Each
 * resume refocuses and reloads the page and shows the loading overlay while it loads. Back steps
 * through the page history before closing, and onDestroy detaches the page so a cached instance
 * can be attached again.
 */
package com.talvirex.bestbus.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvirex.bestbus.R;
import com.talvirex.bestbus.utils.AndroidBug5497Workaround;
import com.talvirex.bestbus.utils.CacheActivity;
import com.talvirex.bestbus.utils.CacheWebView;
import com.talvirex.bestbus.utils.TitleBarListener;
import com.talvirex.bestbus.view.component.TitleBar;
import com.talvirex.bestbus.view.page.Page;

public class BookingActivity extends BaseActivity implements TitleBarListener {
    /**
     * Either a new Page or the shared cached one, so the same object may be handed to a later
     * BookingActivity.
     */
    private Page webView = null;
    private TitleBar titleBarView = null;
    private String url = null;
    private String title = null;
    private int leftBtnType = 1;
    /**
     * 0 means no right button; 1 and 2 pick its label in initTitleBar.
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
        // The overlay is shown only if the reload leaves the page loading; with no parent
        // activity, showLoading attaches it to the page itself.
        webView.onReload();
        if(webView.isLoading){
            showLoading(webView);
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Runs on every pause: a nonzero out index moves down one, a nonzero in index up one, and
        // 0 stays. The two are then passed in swapped order, so in 2 and out 3 give animation(2,
        // 3), where 2 comes from out and 3 from in.
        int outAnim = animOutIndex == 0 ? animOutIndex : animOutIndex - 1;
        int inAnim = animInIndex == 0 ? animInIndex : animInIndex + 1;
        animation(outAnim, inAnim);
    }

    @Override
    public void onBackPressed(){
        if(webView != null && webView.canGoBack()){
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy(){
        closeLoading();
        RelativeLayout vGroup = (RelativeLayout) findViewById(R.id.commonPage);
        // Detach first so a cached page has no parent and can be added to the next activity's
        // layout, because addView throws for a child that already has one.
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
        if(pageDefBgResId == -1){
            ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.theme_color));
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
        // Any other value adds no right button, and taps reach onRightBtnClick, which does
        // nothing.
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
        // Reuse the cached booking page unless its last load failed
        if(CacheWebView.getWebView("booking") != null && !CacheWebView.getWebView("booking").isUrlLoadFailed){
            // The url extra is not loaded here; the cached page keeps whatever it already shows.
            webView = CacheWebView.getWebView("booking");
        }else{
            webView = new Page(this, null);
            webView.openUrl(url);
        }
        RelativeLayout.LayoutParams wlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout vGroup = (RelativeLayout) findViewById(R.id.commonPage);
        vGroup.addView(webView, wlp);
    }

}
