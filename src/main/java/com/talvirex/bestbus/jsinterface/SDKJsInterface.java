/*
 * Bridge that JavaScript in a web page calls; its methods parse JSON strings with fastjson and
 * turn them into Android actions. These actions are starting activities, showing Alert dialogs and
 * toasts, logging, showing or hiding the soft keyboard, and calling back into the page. Most calls
 * enter through method(), which reads "method" and "data" and hands the data string to the handler
 * of that name. Callbacks load a "javascript:" URL built from a name the page supplies, but only
 * when isCallbackName accepts it. They run through runOnUiThread, so the context must be an
 * Activity. The activity stack is handled through CacheActivity.
 */
package com.talvirex.bestbus.jsinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvirex.bestbus.R;
import com.talvirex.bestbus.activity.BookingActivity;
import com.talvirex.bestbus.activity.MainActivity;
import com.talvirex.bestbus.activity.MovieActivity;
import com.talvirex.bestbus.activity.PlayerActivity;
import com.talvirex.bestbus.activity.PlayerObletraActivity;
import com.talvirex.bestbus.model.VideoParam;
import com.talvirex.bestbus.utils.CacheActivity;
import com.talvirex.bestbus.utils.LoggerUtil;
import com.talvirex.bestbus.utils.PageUtil;
import com.talvirex.bestbus.view.component.Alert;
import com.talvirex.bestbus.view.page.Page;

import java.util.regex.Pattern;

public class SDKJsInterface {
    /**
     * Accepts a JavaScript identifier or dotted chain such as "app.onDone" or "$cb_1". Only
     * letters, digits, "_", "$" and dots pass, so the javascript: URL built from the name is just
     * a call of that name.
     */
    private static final Pattern CALLBACK_NAME =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    /**
     * Used to start activities and get system services, and cast to Activity for runOnUiThread.
     */
    private Context context;
    /**
     * View that receives the javascript: callbacks, the reload and the keyboard requests.
     */
    private Page page;

    /**
     * matches() must cover the whole string; a null or empty name returns false, and the caller
     * then skips the callback.
     */
    private static boolean isCallbackName(String name) {
        return !TextUtils.isEmpty(name) && CALLBACK_NAME.matcher(name).matches();
    }

    public SDKJsInterface(Context context, Page webView) {
        this.context = context;
        this.page = webView;
    }

    @JavascriptInterface
    public void method(String parms) {
        // Expects input such as {"method":"alert","data":...}; data is passed on as a string, and
        // each handler parses it again with JSON.parseObject.
        JSONObject jsonObject = JSON.parseObject(parms);
        String method = jsonObject.getString("method");
        String data = jsonObject.getString("data");

        // "log" calls are left out here because log() writes their message under the same tag,
        // which would otherwise record each one twice.
        if(!method.equals("log")) {
            LoggerUtil.getInstance().i("bestbus-customer-info", parms);
        }

        // A method name not listed below is ignored.
        switch (method) {
            case "openPage":
                openPage(data);
                break;

            case "back":
                back(data);
                break;

            case "log":
                log(data);
                break;

            case "alert":
                alert(data);
                break;

            case "showMessage":
                showMessage(data);
                break;

            case "confirm":
                confirm(data);
                break;
            case "playVideo":
                playVideo(data);
                break;
            case "toWifiSettingPage":
                toWifiSettingPage(data);
                break;
            case "exit":
                exit();
                break;
            case "openIndexPage":
                openIndexPage();
                break;
            case "checkMovieWifi":
                checkMovieWifi(data);
                break;
            case "reloadMovieWifi":
                reloadMovieWifi(data);
                break;
        }
    }

    @JavascriptInterface
    public void reloadMovieWifi(String parms) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                page.reloadCurrentUrl();
            }
        });
    }

    @JavascriptInterface
    public void checkMovieWifi(String parms) {
        JSONObject params = JSON.parseObject(parms);
        final String callback =  params.getString("callBack");

        // The callback always receives the string '1'; this method checks nothing itself.
        if(isCallbackName(callback)) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    page.loadUrl("javascript:" + callback + "('1');");
                }
            });
        }
    }

    @JavascriptInterface
    public void openPage(String parms) {
        JSONObject jb = JSON.parseObject(parms);
        String url = jb.getString("url");
        String title = jb.getString("title");
        // getIntValue gives 0 when a button type is absent; "params" is forwarded as the "param"
        // extra.
        int leftBtnType = jb.getIntValue("leftBtnType");
        int rightBtnType = jb.getIntValue("rightBtnType");
        String param = jb.getString("params");

        Intent intent;
        // "movie-index" opens MovieActivity on a fixed cinema page with the movie background.
        // Other URLs that PageUtil treats as movie URLs open MovieActivity without a background
        // extra. Anything else opens BookingActivity with the booking background.
        if(url.equals("movie-index")) {
            intent = new Intent(context, MovieActivity.class);
            intent.putExtra("url", "http://cinema.example/en/html/main.html");
            intent.putExtra("defaultBgResId", R.drawable.movie_page_bg);
        } else if(PageUtil.getInstance().isMovieUrl(url)) {
            intent = new Intent(context, MovieActivity.class);
            intent.putExtra("url", url);
        }  else {
            intent = new Intent(context, BookingActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("defaultBgResId", R.drawable.booking_page_bg);
        }

        // These extras are added whichever activity was chosen.
        intent.putExtra("title", title);
        intent.putExtra("leftBtnType", leftBtnType);
        intent.putExtra("rightBtnType", rightBtnType);
        intent.putExtra("param", param);

        context.startActivity(intent);
    }
    @JavascriptInterface
   private void openIndexPage(){
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
        // Called only after MainActivity has been started.
        CacheActivity.finishActivity();
    }

    @JavascriptInterface
    public void back(String parms) {
        JSONObject jb = JSON.parseObject(parms);
        int index = jb.getIntValue("index");
        // A missing index gives 0, and a negative one is made positive, so -2 and 2 both reach
        // finishActivityByIndex(2).
        CacheActivity.finishActivityByIndex(index < 0 ? Math.abs(index) : index);
    }

    @JavascriptInterface
    public void log(String parms) {
        JSONObject jb = JSON.parseObject(parms);
        String msg = jb.getString("msg");
        // Written under the same tag that method() uses for its call log.
        LoggerUtil.getInstance().i("bestbus-customer-info", msg);
    }

    @JavascriptInterface
    public void showSoftInput() {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The page view is the target for keyboard input.
        imm.showSoftInput(page, InputMethodManager.SHOW_IMPLICIT);
    }

    @JavascriptInterface
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(page.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @JavascriptInterface
    public void toast(String msg, int duration) {
        // duration goes straight to Toast, where LENGTH_SHORT is 0 and LENGTH_LONG is 1.
        Toast.makeText(context, msg, duration).show();
    }


    @JavascriptInterface
    public void alert(String parms){
        JSONObject jb = JSON.parseObject(parms);
        final String callBack = jb.getString("callBack");
        String title = jb.getString("title");
        String msg = jb.getString("msg");
        // imageType is 0 when absent and is passed to setImage as it is.
        int imageType = jb.getIntValue("imageType");

        final Alert alertView = new Alert(context);
        // Title and message are only set when non-empty; otherwise the Alert keeps what it shows
        // by default.
        if (!TextUtils.isEmpty(title)) {
            alertView.setTitle(title);
        }

        if (!TextUtils.isEmpty(msg)) {
            alertView.setMessage(msg);
        }

        alertView.setImage(imageType);
        // OK dismisses the dialog first, then calls callBack() with no arguments if the name is
        // valid.
        alertView.setPositiveButton(context.getString(R.string.btn_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertView.dismiss();
                if (isCallbackName(callBack)) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            page.loadUrl("javascript:" + callBack + "();");
                        }
                    });
                }
            }
        });
    }

    @JavascriptInterface
    public void showMessage(String parms) {
        JSONObject jb = JSON.parseObject(parms);
        jb.getString("callBack");
        String msg = jb.getString("msg");

        // Shows msg as a short toast; no callback is made.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    private void confirm(String parms){
        JSONObject jb = JSON.parseObject(parms);
        final String callBack = jb.getString("callBack");
        String title = jb.getString("title");
        String msg = jb.getString("msg");
        int imageType = jb.getIntValue("imageType");

        final Alert alertView = new Alert(context);
        if (!TextUtils.isEmpty(title)) {
            alertView.setTitle(title);
        }

        if (!TextUtils.isEmpty(msg)) {
            alertView.setMessage(msg);
        }

        alertView.setImage(imageType);
        // Continue answers callBack(1) and Cancel answers callBack(0); each dismisses the dialog
        // before calling back.
        alertView.setRightButton(context.getString(R.string.btn_continue), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertView.dismiss();

                if (isCallbackName(callBack)) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            page.loadUrl("javascript:" + callBack + "(1);");
                        }
                    });
                }
            }
        });

        alertView.setLeftButton(context.getString(R.string.btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertView.dismiss();

                if (isCallbackName(callBack)) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            page.loadUrl("javascript:" + callBack + "(0);");
                        }
                    });
                }
            }
        });
    }

    @JavascriptInterface
    public void call(String number) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

    private void playVideo(String parms) {
        JSONObject jo = JSON.parseObject(parms);
        boolean isDrm = jo.getBooleanValue("isDrm");
        String url = jo.getString("url");
        String title = jo.getString("title");
        // length is 0 when absent or null, and isDrm is false when absent.
        Integer len = jo.getInteger("length");
        if(len == null) len = 0;
        VideoParam videoParam = new VideoParam();
        videoParam.setUrl(url);
        videoParam.setLength(len);

        // The DRM path takes settingsUrl and no title; the other path takes the title. The Obletra
        // flag records which of the two player activities was used.
        if(isDrm) {
            String settingUrl = jo.getString("settingsUrl");
            videoParam.setSettingUrl(settingUrl);
            videoParam.setObletra(true);
            context.startActivity(PlayerObletraActivity.newIntent(context, videoParam));
        } else {
            videoParam.setTitle(title);
            videoParam.setObletra(false);
            context.startActivity(PlayerActivity.newIntent(context, videoParam));

        }
    }

    @JavascriptInterface
    private void toWifiSettingPage(String parm) {
        // Posted to the main looper so the settings screen is started from the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                context.startActivity(intent);
            }
        });
    }

    private void exit() {
        // Same effect as a "back" call with index 1 or -1.
        CacheActivity.finishActivityByIndex(1);
    }
}
