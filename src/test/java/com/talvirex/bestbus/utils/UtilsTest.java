/*
 * Runs the app's utility singletons under Robolectric and checks them against plain inputs:
 * DataStorage values and their defaults, PageUtil's URL, card-code, animation and host checks, the
 * logger's output, HttpRequester's replies through a main-looper Handler, and CacheActivity's
 * activity list. The HTTP test starts two local HttpServer instances, waits with Screens.waitUntil
 * until the expected number of messages has arrived, and stops both servers in a finally block.
 * Tests that build activities call Screens.reset first.
 */
package com.talvirex.bestbus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;

import com.sun.net.httpserver.HttpServer;
import com.talvirex.bestbus.R;
import com.talvirex.bestbus.Screens;
import com.talvirex.bestbus.view.component.Loading;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * The Robolectric application context, used as the Context for storage and for requests that
     * need no Activity.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void dataStorageKeepsEachTypeInTheCommonFileAndMissingKeysGiveDefaults() {
        DataStorage storage = DataStorage.getInstance();
        storage.putString(app, "card", "1234");
        storage.putBoolean(app, "agreed", true);
        storage.putLong(app, "lastTrip", 1700000000000L);
        storage.putInt(app, "seats", 2);
        // Reads the raw SharedPreferences as well, to show that DataStorage writes to the file
        // "bestbus-customer-common" in private mode and not only to something its own getter can
        // see.
        assertEquals("1234", app.getSharedPreferences("bestbus-customer-common", Context.MODE_PRIVATE).getString("card", null));
        assertEquals("1234", storage.getString(app, "card"));
        assertTrue(storage.getBoolean(app, "agreed"));
        assertEquals(1700000000000L, storage.getLong(app, "lastTrip"));
        assertEquals(2, storage.getInt(app, "seats"));
        // After remove, and for keys never written such as "missing", the getters give a string of
        // "", false, 0L and 0, never null.
        storage.remove(app, "card");
        assertEquals("", storage.getString(app, "card"));
        assertFalse(storage.getBoolean(app, "missing"));
        assertEquals(0, storage.getLong(app, "missing"));
        assertEquals(0, storage.getInt(app, "missing"));
    }

    @Test
    public void pageUtilParsesQueriesFiltersCardCodesMapsAnimationsAndTellsMovieUrls() {
        Map<String, String> expected = new HashMap<>();
        expected.put("from", "home");
        expected.put("seat", "");
        expected.put("flag", "");
        expected.put("a", "b");
        // Worked example: the surrounding spaces are trimmed, "seat=" and the bare "flag" both map
        // to "", and "a=b=c" keeps only "b".
        assertEquals(expected, PageUtil.getURLParamsMap(" http://bus/p?from=home&seat=&flag&a=b=c "));
        // Text after a second '?' is dropped, so the value of x is "1" and not "1?y=2", and y is
        // absent.
        assertEquals(Map.of("x", "1"), PageUtil.getURLParamsMap("http://bus/p?x=1?y=2"));
        // Both a '?' with nothing after it and a URL with no query give an empty map rather than
        // null.
        assertTrue(PageUtil.getURLParamsMap("http://bus/p?").isEmpty());
        assertTrue(PageUtil.getURLParamsMap("http://bus/p").isEmpty());

        // The single quote, percent sign and double quote are removed and the digits keep their
        // order.
        assertEquals("12345", PageUtil.getInstance().cardCodeRegex("12'3%4\"5"));

        int[] anims = {R.anim.slide_freeze, R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in,
                R.anim.slide_right_out, R.anim.slide_top_in, R.anim.slide_top_out, R.anim.slide_bottom_in, R.anim.slide_bottom_out};
        // Codes 0 to 8 map in order onto the nine animations in the array.
        for (int code = 0; code < anims.length; code++) {
            assertEquals(anims[code], PageUtil.getInstance().getAnimation(code));
        }
        // A code outside 0 to 8, here 42, falls back to slide_freeze.
        assertEquals(R.anim.slide_freeze, PageUtil.getInstance().getAnimation(42));

        // The path is the same in all three cases, so only the host decides the result.
        assertTrue(PageUtil.getInstance().isMovieUrl("http://movie-portal.example/en/html/main.html"));
        assertTrue(PageUtil.getInstance().isMovieUrl("http://10.10.10.10/en/html/main.html"));
        assertFalse(PageUtil.getInstance().isMovieUrl("http://cinema.example/en/html/main.html"));
    }

    @Test
    public void loggerIsSilentInTheReleaseEnvironment() {
        // Clears logs from earlier work so that only the two calls below are counted.
        ShadowLog.clear();
        LoggerUtil.getInstance().i("bestbus-customer-info", "trip");
        LoggerUtil.getInstance().e("failure");
        assertTrue(ShadowLog.getLogs().isEmpty());
    }

    @Test
    public void httpRequesterHandsTheBodyUnderItsCodeOrTheErrorCodeFromHttp300On() throws Exception {
        List<Message> messages = new CopyOnWriteArrayList<>();
        // The callback copies each Message with obtain because the Looper recycles the original
        // once dispatch returns; returning the result of add marks the message handled.
        Handler handler = new Handler(Looper.getMainLooper(), message -> messages.add(Message.obtain(message)));
        HttpServer ok = Screens.serve(200, "{\"seats\":3}");
        HttpServer moved = Screens.serve(302, "");
        try {
            // The number given to getInstance comes back as what, and the response body comes back
            // as obj.
            HttpRequester.getInstance(app, handler, 7).doGet(Screens.url(ok, "/seats"));
            Screens.waitUntil(() -> messages.size() == 1);
            assertEquals(7, messages.get(0).what);
            assertEquals("{\"seats\":3}", messages.get(0).obj);

            HttpRequester.getInstance(app, handler, 8).doPost(Screens.url(ok, "/book"), "{\"seat\":1}");
            Screens.waitUntil(() -> messages.size() == 2);
            assertEquals(8, messages.get(1).what);

            // A 302 response is not delivered under code 7: the handler gets
            // HANDLER_MSG_INTERNET_ERROR.
            HttpRequester.getInstance(app, handler, 7).doGet(Screens.url(moved, "/seats"));
            Screens.waitUntil(() -> messages.size() == 3);
            assertEquals(Constants.HANDLER_MSG_INTERNET_ERROR, messages.get(2).what);

            List<Message> otherPage = new CopyOnWriteArrayList<>();
            Handler otherHandler = new Handler(Looper.getMainLooper(), message -> otherPage.add(Message.obtain(message)));
            // Two requests issued back to back with different handlers and codes must each reach
            // their own handler, 7 to messages and 9 to otherPage.
            HttpRequester.getInstance(app, handler, 7).doGet(Screens.url(ok, "/seats"));
            HttpRequester.getInstance(app, otherHandler, 9).doGet(Screens.url(ok, "/seats"));
            Screens.waitUntil(() -> messages.size() == 4 && otherPage.size() == 1);
            assertEquals(7, messages.get(3).what);
            assertEquals(9, otherPage.get(0).what);

            Screens.reset();
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            RelativeLayout group = new RelativeLayout(screen);
            // With an Activity as the context, a failing request is expected to remove the Loading
            // view that showLoading put into the group.
            Loading.showLoading(screen, group);
            assertEquals(1, group.getChildCount());
            HttpRequester.getInstance(screen, handler, 7).doGet(Screens.url(moved, "/seats"));
            Screens.waitUntil(() -> group.getChildCount() == 0);
        } finally {
            // Runs even when an assertion fails, so the servers do not stay bound; 0 means no
            // delay.
            ok.stop(0);
            moved.stop(0);
        }
    }

    @Test
    public void finishActivityByIndexClosesTheNewestStillOpenAndFinishActivityAll() {
        Screens.reset();
        Activity oldest = Robolectric.buildActivity(Activity.class).setup().get();
        Activity middle = Robolectric.buildActivity(Activity.class).setup().get();
        Activity newest = Robolectric.buildActivity(Activity.class).setup().get();
        CacheActivity.addActivity(oldest);
        CacheActivity.addActivity(middle);
        CacheActivity.addActivity(newest);
        // The newest activity is finished before the call, so finishActivityByIndex(1) has to pass
        // over it: middle is finished and oldest stays open.
        newest.finish();
        CacheActivity.finishActivityByIndex(1);
        assertTrue(middle.isFinishing());
        assertFalse(oldest.isFinishing());
        // finishActivity finishes what is left and empties activityList.
        CacheActivity.finishActivity();
        assertTrue(oldest.isFinishing());
        assertTrue(CacheActivity.activityList.isEmpty());
    }
}
