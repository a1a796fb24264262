/*
 * Hosts the app's HTML pages in a WebView, exposes a JavaScript bridge named "sdk", and drives the
 * hosting activity's loading indicator. openUrl records the URL and either loads it at once or,
 * for movie URLs, first sends a GET through HttpRequester whose result message reaches mHandler,
 * which then loads the page or a local error page. The WebViewClient toggles loading and
 * visibility around each load, flags failures in isUrlLoadFailed, and after a short delay pushes
 * default data and the intent's "param" extra into the page's Global object. The context must be
 * an Activity that extends BaseActivity, because the casts in the loading and init code depend on
 * it.
 */
package com.talvirex.bestbus.view.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvirex.bestbus.R;
import com.talvirex.bestbus.activity.BaseActivity;
import com.talvirex.bestbus.jsinterface.SDKJsInterface;
import com.talvirex.bestbus.utils.AppUtil;
import com.talvirex.bestbus.utils.CacheActivity;
import com.talvirex.bestbus.utils.CacheWebView;
import com.talvirex.bestbus.utils.Constants;
import com.talvirex.bestbus.utils.HttpRequester;
import com.talvirex.bestbus.utils.LoggerUtil;
import com.talvirex.bestbus.utils.PageUtil;
import com.talvirex.bestbus.view.component.Alert;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class Page extends WebView {

    protected Context mContext;
    /**
     * Last URL passed to openUrl; reloadCurrentUrl and mHandler read it, and in-page navigation
     * does not update it.
     */
    private String currentUrl;
    /**
     * Set by onReceivedError and cleared by onPageStarted; onPageFinished checks it so that a
     * failed load stays hidden.
     */
    public boolean isUrlLoadFailed = false;
    public boolean isLoading = false;


    @SuppressWarnings("deprecation")
    public Page(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        this.initWebViewParams();

        // Page scripts reach the SDKJsInterface object as the global "sdk"; it also receives this
        // Page.
        this.addJavascriptInterface(new SDKJsInterface(context,this),"sdk");
    }

    private void initWebViewParams() {
        this.setBackgroundColor(Color.TRANSPARENT);

        // Keep font size at normal
        this.getSettings().setTextZoom(100);

        this.getSettings().setJavaScriptEnabled(true);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        this.getSettings().setDomStorageEnabled(true);
        // Every load goes to the network, never the HTTP cache.
        this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The listener returns true, which consumes long presses so the WebView's own long-press
        // handling never runs.
        this.setOnLongClickListener(longClickListener);
        this.setWebChromeClient(webChromeClient);
        this.setWebViewClient(webViewClient);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // getMethod throws rather than returning null when the method is absent, so that
                // case lands in the catch, which only prints the exception.
                Method m = getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", new Class[]{Boolean.TYPE});
                if (m != null) {
                    m.invoke(getSettings(), false);
                }
            }
        } catch (Exception ie) {
            ie.printStackTrace();
        }

    }

    public void reloadCurrentUrl(){
        openUrl(currentUrl);
    }

    /**
     * Movie URLs take two steps: a GET request first, then the actual loadUrl from mHandler once
     * the request succeeds.
     */
    public void openUrl(String url){
        this.showLoading();
        this.currentUrl = url;
        if (PageUtil.getInstance().isMovieUrl(url)) {
            LoggerUtil.getInstance().d("-----------------movie begin-------------------");
            // Movie url request firstly and then loadUrl
            HttpRequester.getInstance(this.mContext, mHandler, Constants.HANDLER_MSG_INTERNET_SUCCESS).doGet(url);
        } else {
            this.loadUrl(url);
        }
    }


    private WebChromeClient webChromeClient = new WebChromeClient() {
        // 处理javascript中的alert
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    };

    /**
     * 对WebView设置监视
     */
    private WebViewClient webViewClient = new WebViewClient() {

        // The "tel:" and "mailto:" checks use contains, so they match anywhere in the URL. A match
        // opens the dialer or mail app and returns true so the WebView does not load it. Any other
        // URL falls to the default, which lets this WebView load it.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 如果是跳转到拨号
            if (url.contains("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                mContext.startActivity(intent);
                return true;

            } else if (url.contains("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(url));
                mContext.startActivity(intent);
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url); // //否则本WebView仍处理这个uri
        }

        // WebView在开始加载页面时调用，一般我们在这里实现进度条开始等操作,也可以取消网络请求等操作
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            isUrlLoadFailed = false;
            showLoading();
            // Only this exact booking root URL is registered in CacheWebView under the key
            // "booking".
            if (url.equals("https://m.booking-site.example/?isApp=1")) {
                CacheWebView.addWebView("booking", Page.this);
            }

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            closeLoading();
            // After a failure, the page stays hidden from hidePage and Global.init is never
            // called.
            if (isUrlLoadFailed) {
                return;
            }

            showPage();
            // The delay is 100 ms, or 450 ms for a movie URL or when the device brand contains
            // "Meizu". Default data is sent before Global.init.
            int pageShowDelay = 100;
            if (PageUtil.getInstance().isMovieUrl(url) || Build.BRAND.contains("Meizu")) {
                pageShowDelay = 450;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeLoading();
                    setDefaultData();

                    // Reading the "param" extra requires mContext to be an Activity.
                    String urlParam = ((Activity) mContext).getIntent().getStringExtra("param");
                    String param = toScriptLiteral(urlParam);
                    // A null result, from an empty, missing or unparseable extra, makes the page
                    // call Global.init with no argument.
                    if (param != null) {
                        loadUrl("javascript:Global.init(" + param + ");");
                    } else {
                        loadUrl("javascript:Global.init();");
                    }
                }
            }, pageShowDelay);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            hidePage();
            isUrlLoadFailed = true;
            if (PageUtil.getInstance().isMovieUrl(failingUrl)) {
                // Only host-lookup, I/O, connect and timeout errors switch a movie URL to the
                // local wifi-error page. Other errors leave the page hidden.
                if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_IO || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) {
                    loadUrl("file:///android_asset/page/view/movie-wifi-error.html");
                }
            } else {
                final Alert alertView = new Alert(mContext);
                alertView.setMessage(getResources().getString(R.string.error_internet_access_failed));
                alertView.setPositiveButton(mContext.getString(R.string.btn_ok), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertView.dismiss();
                        // The OK button dismisses the alert and calls
                        // CacheActivity.finishActivityByIndex(1).
                        CacheActivity.finishActivityByIndex(1);
                    }
                });
            }
        }
    };

    /**
     * Receives HttpRequester results for movie URLs. On success it loads currentUrl; on error it
     * shows the local error page. Both paths act only while currentUrl is still a movie URL.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.HANDLER_MSG_INTERNET_ERROR:
                    if (PageUtil.getInstance().isMovieUrl(currentUrl)) {
                        loadUrl("file:///android_asset/page/view/movie-wifi-error.html");
                    }
                    break;
                case Constants.HANDLER_MSG_INTERNET_SUCCESS:
                    if (PageUtil.getInstance().isMovieUrl(currentUrl)) {
                        loadUrl(currentUrl);
                    }
                    break;
            }

            return false;
        }
    });

    private OnLongClickListener longClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    };

    private void setDefaultData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("envType", Constants.ENV_TYPE);
        map.put("bookingUrlRoot", "https://m.booking-site.example/?isApp=1");
        map.put("movieUrlRoot", "http://movie-site.example");
        map.put("appVersion", AppUtil.getInstance().getVersionName(this.mContext));
        String data = new JSONObject(map).toString();
        // The JSON is wrapped in single quotes, so Global.setDefaultData receives it as a string,
        // not an object.
        this.loadUrl("javascript:Global.setDefaultData('" + data + "');");
    }

    private String toScriptLiteral(String value) {
        if (value == null || value.equals("")) {
            return null;
        }
        try {
            Object parsed = JSON.parse(value);
            return JSON.toJSONString(parsed)
                    .replace("'", "\\'")
                    .replace("%", "\\u0025")
                    .replace("\u2028", "\\u2028")
                    .replace("\u2029", "\\u2029");
        } catch (RuntimeException e) {
            // A fastjson parse error is a RuntimeException, so malformed input yields null instead
            // of throwing.
            return null;
        }
    }

    // 重载当前页
    public void onReload() {
        // This only asks the page script to reload; the WebView does not reload its URL.
        this.loadUrl("javascript:Global.onReload();");
    }


    private void showPage() {
        this.setVisibility(View.VISIBLE);
    }

    private void hidePage() {
        // GONE also removes the view from layout, unlike INVISIBLE.
        this.setVisibility(View.GONE);
    }

    /**
     * The loading flag and the activity's indicator are updated together here and in closeLoading.
     */
    private void showLoading() {
        isLoading = true;
        ((BaseActivity) mContext).showLoading(this);
    }

    private void closeLoading() {
        isLoading = false;
        ((BaseActivity) mContext).closeLoading();
    }
}
