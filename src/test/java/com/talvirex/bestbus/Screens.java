/*
 * Static helpers that let the tests act as the Android host or the user. reset empties the app's
 * static activity and WebView caches and the recorded URLs, so tests do not see each other's
 * pages. The looper helpers drive Robolectric's paused main looper, which is how background work
 * reaches the UI. The bridge helper builds the JSON a page would send. The loopback server gives
 * tests a real HTTP endpoint, and surface creation fires the callbacks a player waits on.
 */
package com.talvirex.bestbus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.talvirex.bestbus.jsinterface.SDKJsInterface;
import com.talvirex.bestbus.model.VideoParam;
import com.talvirex.bestbus.utils.CacheActivity;
import com.talvirex.bestbus.utils.CacheWebView;
import com.talvirex.bestbus.view.component.Loading;
import com.talvirex.bestbus.view.page.Page;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * What the tests do as the Android host or the user would: idle the loopers, follow started
 * activities, create surfaces and call the bridge as a page does.
 */
public final class Screens {

    public static void reset() {
        CacheActivity.activityList.clear();
        CacheWebView.webViewsMap.clear();
        RecordingWebView.LOADED.clear();
        Loading.hideLoading(Robolectric.buildActivity(Activity.class).get());
    }

    public static void idle(long millis) {
        // Advances the main looper's clock by millis and runs the tasks that come due; idle(0)
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Idles the main looper until the condition holds, for background work that reports to it.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 tries, 20 ms apart, about 10 seconds: the sleep lets background threads
        // progress, and idle runs what they posted to the main looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last try.
        assertTrue(condition.getAsBoolean());
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static VideoParam param(Intent intent) {
        Bundle extras = intent.getExtras();
        // The Parcelable needs VideoParam's class loader to be read back.
        extras.setClassLoader(VideoParam.class.getClassLoader());
        // Reads whichever key the extras list first, so the intent is expected to carry the
        // VideoParam as its only extra.
        return extras.getParcelable(extras.keySet().iterator().next());
    }

    public static Page page(Activity activity, int containerId) {
        ViewGroup container = activity.findViewById(containerId);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof Page) {
                return (Page) container.getChildAt(i);
            }
        }
        // Fails the test when no child of the container is a Page.
        throw new AssertionError("no page in the container");
    }

    /**
     * Calls the bridge as a page does: sdk.method with the method and its data as JSON text.
     */
    public static void call(Page page, String method, Object... keysAndValues) {
        // An ordered fastjson object keeps the keys in the order given.
        JSONObject data = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Arguments alternate key and value: call(page, "open", "url", "x") gives data
            // {"url":"x"}.
            data.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        JSONObject message = new JSONObject(true);
        message.put("method", method);
        // data is nested as JSON text, not as an object:
        // {"method":"open","data":"{\"url\":\"x\"}"}.
        message.put("data", data.toJSONString());
        ((SDKJsInterface) shadowOf(page).getJavascriptInterface("sdk")).method(message.toJSONString());
    }

    /**
     * A loopback HTTP server that answers every request with the status and body; an empty body is
     * sent as none.
     */
    public static HttpServer serve(int status, String body) throws IOException {
        // Port 0 lets the system choose a free port, which url reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // With HttpServer a length of -1 means no body, while 0 would mean a chunked body.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server, String pathAndQuery) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + pathAndQuery;
    }

    public static void createSurface(View root, int surfaceViewId) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) root.findViewById(surfaceViewId)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // Does what the system does when a surface appears: calls each registered callback,
            // such as a player fragment's.
            callback.surfaceCreated(holder);
        }
    }
}
