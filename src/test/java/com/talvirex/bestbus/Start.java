package com.talvirex.bestbus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.talvirex.bestbus.activity.LauncherActivity;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.MediaServers;

/**
 * The README's start command: opens the app under Robolectric from the launcher, or from the
 * bestbus:// link given as -Dlink, lets it go on and prints every screen that opens. A link whose
 * video is on 127.0.0.1 gets the stand-in servers of stubs/ on that port.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // An empty default means no link, so the walk begins from the package's launch intent.
        String link = System.getProperty("link", "");
        Intent intent = link.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.talvirex.bestbus")
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // String.valueOf turns a missing videoUrl or a missing data Uri into "null", which parses
        // to a Uri with no host, so no servers are made.
        Uri video = Uri.parse(String.valueOf(intent.getData() == null ? null : intent.getData().getQueryParameter("videoUrl")));
        MediaServers servers = "127.0.0.1".equals(video.getHost()) ? new MediaServers(video.getPort()) : null;
        // The first screen is always the launcher, whatever the intent.
        Class<? extends Activity> screen = LauncherActivity.class;
        while (screen != null) {
            System.out.println("== " + screen.getSimpleName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).create();
            Set<String> shown = new HashSet<>();
            // Printed right after create and again after idling; the shown set keeps repeats from
            // printing twice for the same screen.
            print(controller.get().getWindow().getDecorView(), shown);
            controller.start().postCreate(null).resume().visible();
            // Three seconds covers delayed work such as the launcher's one-second move to the home
            // page.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            print(controller.get().getWindow().getDecorView(), shown);
            // The started intent serves both to name the next screen and to build it.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            screen = null;
            if (intent != null && intent.getComponent() != null) {
                screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } else if (intent != null) {
                // An intent with no component is printed and ends the walk.
                System.out.println("== " + intent);
            }
        }
        if (servers != null) {
            servers.stop();
        }
    }

    /**
     * Prints the texts and page URL that the screen shows and that were not printed yet.
     */
    private static void print(View view, Set<String> shown) {
        String line = null;
        // An invisible view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        } else if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            // javascript: loads are calls into the page rather than pages, so they are not
            // printed.
            line = url == null || url.startsWith("javascript:") ? null : "   page: " + url;
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line = "   text: " + ((TextView) view).getText();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), shown);
            }
        }
        // add returns false for a line already printed on this screen.
        if (line != null && shown.add(line)) {
            System.out.println(line);
        }
    }
}
