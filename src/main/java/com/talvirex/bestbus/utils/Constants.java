/*
 * Gathers the fixed values that the utility and view classes read: DataStorage uses the preference
 * file name, HttpRequester the handler message codes, LoggerUtil the environment type and PageUtil
 * the movie URL roots.
 */
package com.talvirex.bestbus.utils;

import com.talvirex.bestbus.BuildConfig;

public class Constants {
	
	// Log的信息过滤参数
	public static final String LOG_INFO_TAG = "bestbus-customer-info";
	// Log输出控制常量
	public static final int ENV_TYPE_RELEASE = 1;
	public static final int ENV_TYPE_DEBUG = 2;
	public static final int ENV_TYPE_DEMO = 3;
	/**
	 * Set at build time from the build configuration; LoggerUtil prints only when this differs
	 * from ENV_TYPE_RELEASE.
	 */
	public static final int ENV_TYPE = BuildConfig.ENV_TYPE;
	
	// 公用文件的名称
	public static final String SHARED_PREFERENCES_NAME = "bestbus-customer-common";

	// Http请求参数
	public static final int SUCCESS_CODE = 0;
	public static final int HANDLER_MSG_INTERNET_SUCCESS = 0;
	/**
	 * HttpRequester sends this as an empty message on network failure or on a status of 300 or
	 * more, so a caller's own message code should not also be 1.
	 */
	public static final int HANDLER_MSG_INTERNET_ERROR = 1;
	
	// PageUrl跳转到电影详情时使用的scheme
	public static final String JUMP_TO_MOVIE_DETAIL_SCHEME = "bestbus";
	
	// 本地页面根路径
	public static final String PAGE_ROOT = "file:///android_asset/page";
	// 首页的访问路径
	public static final String PAGE_URL_INDEX = PAGE_ROOT + "/view/index.html";
	// 电影主页
	public static final String PAGE_URL_MOVIE_INDEX = "http://movie-portal.example/en/html/main.html";
	// 视讯wifi未连接时的提示页
	public static final String PAGE_URL_MOVIE_WIFI_ERR = PAGE_ROOT + "/view/movie-wifi-error.html";
	// 事讯连接wifi，识别url
	public static final String MOVIE_URL_ROOT = "http://movie-portal.example";
	/**
	 * PageUtil.isMovieUrl treats a URL that contains either this or MOVIE_URL_ROOT as a movie URL.
	 */
	public static final String MOVIE_URL_IP_ROOT = "http://10.10.10.10";
	// 版本号前缀
	public static final String VERSION_PREFIX = "Version:";
	
	// 线上域名
	public static final String BOOKING_URL_ROOT = "https://m.booking-site.example/?isApp=1";
	
	// 对话框点击界面的判断值
	public static final int CONFIRM_CODE_CANCEL = 0;
	public static final int CONFIRM_CODE_CONTINUE = 1;

}
