/*
 * Checks the home screen through Robolectric by watching the ordered list of URLs that the
 * recording WebView receives. MainActivity first loads the bundled index page and a reload call.
 * Only after the page reports that it finished does it send default data and then an init call
 * that carries the launcher's param. Every later resume adds one more reload call. A second test
 * checks the rule that a quick second back press leaves the app, while a first or a late back
 * press only shows a notice.
 */
package com.talvirex.bestbus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvirex.bestbus.R;
import com.talvirex.bestbus.RecordingWebView;
import com.talvirex.bestbus.Screens;
import com.talvirex.bestbus.view.page.Page;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The same asset is also read straight from the APK below, to check that it defines the Global
     * object that every javascript: call here targets.
     */
    private static final String INDEX = "file:///android_asset/page/view/index.html";

    @Before
    public void setUp() {
        // The full recorded list is compared with equality below, so it has to start each test
        // empty.
        Screens.reset();
    }

    @Test
    public void homePageLoadsReloadsOnResumeAndGetsItsDataAfterLoading() throws Exception {
        // The launcher is set up and the intent it starts after a one-second wait is reused for
        // MainActivity, with a JSON param added.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Screens.idle(1000);
        Intent intent = Screens.nextStarted().putExtra("param", "{\"from\":\"launcher\"}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Page page = Screens.page(controller.get(), R.id.viewContent);
        // Right after setup there are only two loads, the index and one reload call. Data and init
        // are held back until the page reports it has finished.
        assertEquals(Arrays.asList(INDEX, "javascript:Global.onReload();"), RecordingWebView.LOADED);
        // File URLs served by this page must not be allowed to read from other origins.
        assertFalse(page.getSettings().getAllowUniversalAccessFromFileURLs());
        try (InputStream index = controller.get().getAssets().open("page/view/index.html")) {
            assertTrue(new String(index.readAllBytes(), StandardCharsets.UTF_8).contains("var Global"));
        }

        // The test fires onPageFinished on the page's own client itself, then waits 100 ms for the
        // posted data call.
        shadowOf(page).getWebViewClient().onPageFinished(page, INDEX);
        Screens.idle(100);
        String setDefaultData = RecordingWebView.LOADED.get(2);
        assertTrue(setDefaultData.startsWith("javascript:Global.setDefaultData('") && setDefaultData.endsWith("');"));
        // The JSON is cut out between the prefix and the trailing three characters "');". For
        // example, javascript:Global.setDefaultData('{...}'); yields {...}.
        JSONObject data = JSON.parseObject(setDefaultData.substring("javascript:Global.setDefaultData('".length(), setDefaultData.length() - 3));
        assertEquals(1, data.getIntValue("envType"));
        assertEquals("https://m.booking-site.example/?isApp=1", data.getString("bookingUrlRoot"));
        assertEquals("http://movie-site.example", data.getString("movieUrlRoot"));
        assertEquals("2.1.1", data.getString("appVersion"));
        // init receives the param extra as a literal argument and comes after setDefaultData, so
        // the page has its settings before init runs.
        assertEquals("javascript:Global.init({\"from\":\"launcher\"});", RecordingWebView.LOADED.get(3));

        controller.pause().resume();
        // One pause and resume adds exactly one reload call, at index 4.
        assertEquals("javascript:Global.onReload();", RecordingWebView.LOADED.get(4));
    }

    @Test
    public void backWarnsFirstAndLeavesOnASecondBackWithinThreeSeconds() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String notice = RuntimeEnvironment.getApplication().getString(R.string.msg_exit_notice);

        // First press: the notice appears and the activity stays open.
        main.onBackPressed();
        assertEquals(notice, ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        Screens.idle(3000);
        ShadowToast.reset();
        // A second press 3000 ms later falls outside the window, so it only warns again and starts
        // a new window.
        main.onBackPressed();
        assertEquals(notice, ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        Screens.idle(2900);
        // A third press 2900 ms after that is inside the window, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
