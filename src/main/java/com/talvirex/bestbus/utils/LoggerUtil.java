package com.talvirex.bestbus.utils;

import android.util.Log;

/**
 * Wraps android.util.Log. Every method is silent when ENV_TYPE equals ENV_TYPE_RELEASE, and since
 * ENV_TYPE is a compile-time constant, the result is fixed per build.
 */
public class LoggerUtil {

    /**
     * Tag HttpRequester uses for its request and response lines.
     */
    public static final String TAG_HTTP = "http";
    private static final String TAG = "LoggerUtil";

    private static LoggerUtil loggerUtil;

    /**
     * Holds no state; the instance only gives access to the methods.
     */
    public static LoggerUtil getInstance () {
        if (loggerUtil == null) {
            loggerUtil = new LoggerUtil();
        }

        return loggerUtil;
    }

    /**
     * 使用通用tag进行输出
     * @param message 输出信息
     */
    public void i (String message) {
        if (Constants.ENV_TYPE != Constants.ENV_TYPE_RELEASE) {
            Log.i(TAG, message);
        }
    }

    /**
     * log输出信息
     * @param tag 信息标签
     * @param message 输出信息
     */
    public void i(String tag, String message) {
        if (Constants.ENV_TYPE != Constants.ENV_TYPE_RELEASE) {
            Log.i(tag, message);
        }
    }

    /**
     * 使用通用tag进行输出
     * @param message 输出信息
     */
    public void w (String message) {
        if (Constants.ENV_TYPE != Constants.ENV_TYPE_RELEASE) {
            Log.w(TAG, message);
        }
    }

    /**
     * log输出信息
     * @param tag 信息标签
     * @param message 输出信息
     */
    public void w (String tag, String message) {
        if (Constants.ENV_TYPE != Constants.ENV_TYPE_RELEASE) {
            Log.w(tag, message);
        }
    }

    /**
     * 使用通用tag进行输出
     * @param message 输出信息
     */
    public void d (String message) {
        if (Constants.ENV_TYPE != Constants.ENV_TYPE_RELEASE) {
            Log.d(TAG, message);
        }
    }

    /**
     * log输出信息
     * @param tag 信息标签
     * @param message 输出信息
     */
    public void d (String tag, String message) {
        if (Constants.ENV_TYPE != Constants.ENV_TYPE_RELEASE) {
            Log.d(tag, message);
        }
    }

    /**
     * 使用通用tag进行输出
     * @param message 输出信息
     */
    public void e (String message) {
        if (Constants.ENV_TYPE != Constants.ENV_TYPE_RELEASE) {
            Log.e(TAG, message);
        }
    }

    /**
     * log输出信息
     * @param tag 信息标签
     * @param message 输出信息
     */
    public void e (String tag, String message) {
        if (Constants.ENV_TYPE != Constants.ENV_TYPE_RELEASE) {
            Log.e(tag, message);
        }
    }

}
