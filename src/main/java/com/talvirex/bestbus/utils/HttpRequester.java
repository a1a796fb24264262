/*
 * Sends GET and POST requests with OkHttp and hands each result back to the caller's Handler as a
 * Message. Callers first call getInstance with their context, handler and message code, and then
 * call doGet or doPost. The response arrives on OkHttp's worker thread. Every outcome (success,
 * error status or network failure) ends with Loading.hideLoading on the stored context, so that
 * context must be an Activity.
 */
package com.talvirex.bestbus.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talvirex.bestbus.view.component.Loading;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One shared instance takes each request's context, handler and message code. Every request gets
 * its own callback holding a copy of them, so its response reaches the page that sent it.
 */
public class HttpRequester implements Callback {

    /**
     * Content type for POST bodies; callers pass JSON text that is already serialised.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static HttpRequester httpRequester = null;

    // app上下文
    private Context mContext;
    // 执行到主线程的handler
    private Handler mHandler;
    // 执行到主线程的message代码
    private int messageCode;
    // http请求返回数据
    protected String result;

    /**
     * Each call overwrites the shared instance's context, handler and code, so a request uses
     * whatever the most recent getInstance set.
     */
    public static HttpRequester getInstance (Context context, Handler handler, int handlerCode) {
        if (httpRequester == null) {
            httpRequester = new HttpRequester();
        }

        httpRequester.init(context, handler, handlerCode);

        return httpRequester;
    }

    /**
     * 初始化http请求类
     * @param context 页面上下文
     * @param handler 执行到主线程的handler
     * @param messageCode 执行到主线程的message代码
     */
    private void init (Context context, Handler handler, int messageCode) {
        this.mContext = context;
        this.mHandler = handler;
        this.messageCode = messageCode;
    }

    /**
     * 执行http-get请求
     * @param getServeUrl get请求url
     */
    public void doGet(String getServeUrl) {
        // A new client is built for each GET with a 5-second connect timeout; the read and write
        // timeouts keep OkHttp's defaults.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url(getServeUrl)
                .get()
                .build();

        client.newCall(request).enqueue(newCallback());
    }

    /**
     * 执行http-post请求
     * @param postServeUrl post请求url
     * @param requestBody post请求数据
     */
    public void doPost(String postServeUrl, String requestBody) {
        // POST allows 30 seconds each for connect, read and write.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        RequestBody body = RequestBody.create(JSON, requestBody);
        Request request = new Request.Builder()
                .url(postServeUrl)
                .post(body)
                .build();

        client.newCall(request).enqueue(newCallback());
    }

    /**
     * Copies the current settings into a new object, so a later getInstance from another page
     * cannot redirect this request's response.
     */
    private HttpRequester newCallback() {
        HttpRequester callback = new HttpRequester();
        callback.init(mContext, mHandler, messageCode);
        return callback;
    }

    public void doPostFile() {

    }

    /**
     * 请求失败默认操作
     * @param call 请求封装类
     * @param e 错误信息
     */
    @Override
    public void onFailure(Call call, IOException e) {
        LoggerUtil.getInstance().i(LoggerUtil.TAG_HTTP, "error response - " + call.request().url().toString() + "\n" + e);
        // With no handler nothing is delivered, but the loading overlay is still removed.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(Constants.HANDLER_MSG_INTERNET_ERROR);
        }

        Loading.hideLoading(mContext);
    }

    /**
     * 请求返回默认操作
     * @param call 请求封装类
     * @param response 请求响应
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() reads the whole body into memory and closes it, so the body can be read only
        // once.
        result = response.body().string();
        LoggerUtil.getInstance().i(LoggerUtil.TAG_HTTP, "success response - " + call.request().url().toString() + "\n" + response.header("traceId") + result);

        // 请求失败时不返回数据，使用页面的默认失败处理
        if (response.code() >= 300) {
            if (this.mHandler != null) {
                this.mHandler.sendEmptyMessage(Constants.HANDLER_MSG_INTERNET_ERROR);
            }
            Loading.hideLoading(mContext);
            return ;
        }

        // For a status below 300 the body text goes out as obj with the caller's code; for
        // example, a 200 response becomes what=messageCode with obj set to that text, while a 404
        // took the error branch above and carries no obj.
        Message message = new Message();
        message.what = messageCode;
        message.obj = result;
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }

        Loading.hideLoading(mContext);
    }

}
