/*
 * A Robolectric shadow for WebView that records every URL passed to loadUrl in a shared list, then
 * hands it to the normal shadow, so tests can check which pages and scripts were loaded.
 */
package com.talvirex.bestbus;

import android.webkit.WebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView, keeping every URL that the app loads, javascript: calls included.
 */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    /**
     * Static and shared by all tests, so Screens.reset clears it between them.
     */
    public static final List<String> LOADED = new CopyOnWriteArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        LOADED.add(url);
        super.loadUrl(url);
    }
}
