/*
 * Checks how MovieActivity treats the url extra it shows in a WebView page. A movie URL is first
 * fetched over HTTP, and it is loaded only when the fetch returns 200. A 500 reply or a refused
 * connection loads the bundled wifi error page instead. Later load errors split by URL: a movie
 * URL swaps in the wifi page and keeps the page hidden until that page has finished, while any
 * other URL shows an alert whose OK button closes the activity. Local servers from Screens.serve
 * supply the replies for the fetch.
 */
package com.talvirex.bestbus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talvirex.bestbus.R;
import com.talvirex.bestbus.RecordingWebView;
import com.talvirex.bestbus.Screens;
import com.talvirex.bestbus.view.page.Page;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MovieActivityTest {
    private static final String WIFI_ERROR = "file:///android_asset/page/view/movie-wifi-error.html";
    /** isMovieUrl matches a substring, so a loopback URL that holds the movie root is a movie URL. */
    private static final String MOVIE_ROOT_QUERY = "/movie?root=http://movie-portal.example";

    @Before
    public void setUp() {
        Screens.reset();
    }

    /**
     * Builds and sets up a MovieActivity whose only extra is the given url.
     */
    private static MovieActivity open(String url) {
        return Robolectric.buildActivity(MovieActivity.class, new Intent().putExtra("url", url)).setup().get();
    }

    @Test
    public void movieUrlIsFetchedFirstAndLoadsOnlyWhenTheFetchAnswers() throws Exception {
        // One server replies 200 with a body and the other replies 500, so both outcomes of the
        // fetch can be checked.
        HttpServer answering = Screens.serve(200, "<html>movies</html>");
        HttpServer failing = Screens.serve(500, "down");
        try {
            String movies = Screens.url(answering, MOVIE_ROOT_QUERY);
            Page page = Screens.page(open(movies), R.id.commonPage);
            assertTrue(page.getSettings().getUserAgentString().endsWith(" UBT/OCC Player/2.0/UBT-Android BUS_APP"));
            // The load waits on the fetch reply, so the test polls the recorded list until the URL
            // shows up.
            Screens.waitUntil(() -> RecordingWebView.LOADED.contains(movies));

            open(Screens.url(failing, MOVIE_ROOT_QUERY));
            // The 500 reply sends the page to the wifi error page.
            Screens.waitUntil(() -> RecordingWebView.LOADED.contains(WIFI_ERROR));
            // The list is cleared and the server stopped, so the next wait can only pass on a
            // fresh load caused by a refused connection.
            RecordingWebView.LOADED.clear();
            failing.stop(0);
            open(Screens.url(failing, MOVIE_ROOT_QUERY));
            Screens.waitUntil(() -> RecordingWebView.LOADED.contains(WIFI_ERROR));
        } finally {
            // Both servers are stopped in finally, so an assertion that fails does not leave a
            // port open.
            answering.stop(0);
            failing.stop(0);
        }
    }

    @Test
    public void loadErrorShowsTheWifiPageForMovieUrlsAndAnAlertThatClosesOtherPages() {
        String movieUrl = "http://movie-portal.example/en/html/detail.html";
        Page moviePage = Screens.page(open(movieUrl), R.id.commonPage);
        WebViewClient client = shadowOf(moviePage).getWebViewClient();
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, the same code the description string names.
        client.onReceivedError(moviePage, -2, "host lookup", movieUrl);
        assertEquals(WIFI_ERROR, shadowOf(moviePage).getLastLoadedUrl());
        // The page stays hidden while the error page loads, so the failed content never shows.
        assertEquals(View.GONE, moviePage.getVisibility());
        client.onPageStarted(moviePage, WIFI_ERROR, null);
        client.onPageFinished(moviePage, WIFI_ERROR);
        // 500 ms after the wifi page reports it finished, the page becomes visible and
        // Global.init() is called with no arguments.
        Screens.idle(500);
        assertEquals(View.VISIBLE, moviePage.getVisibility());
        assertTrue(RecordingWebView.LOADED.contains("javascript:Global.init();"));

        MovieActivity other = open("http://cinema.example/en/html/main.html");
        Page otherPage = Screens.page(other, R.id.commonPage);
        // A URL that is not a movie URL gets an alert with error_internet_access_failed instead of
        // the wifi page.
        shadowOf(otherPage).getWebViewClient().onReceivedError(otherPage, -2, "host lookup", "http://cinema.example/en/html/main.html");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_internet_access_failed),
                ((TextView) alert.findViewById(R.id.alert_message)).getText().toString());
        // Pressing OK on that alert finishes the activity.
        alert.findViewById(R.id.alert_ok_btn).performClick();
        assertTrue(other.isFinishing());
    }
}
