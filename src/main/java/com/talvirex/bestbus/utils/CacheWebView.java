/*
 * Keeps one global map from URL to Page; adding under an existing URL replaces the earlier Page,
 * and looking up an unknown URL returns null.
 */
package com.talvirex.bestbus.utils;

import com.talvirex.bestbus.view.page.Page;

import java.util.HashMap;
import java.util.Map;

public class CacheWebView {
	
	public static Map<String, Page> webViewsMap = new HashMap<String, Page>();
	
	public static void addWebView(String url, Page webView) {
		webViewsMap.put(url, webView);
	}
	
	public static Page getWebView(String url) {
		return webViewsMap.get(url);
	}
	
}
