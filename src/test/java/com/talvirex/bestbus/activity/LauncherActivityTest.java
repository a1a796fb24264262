package com.talvirex.bestbus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.talvirex.bestbus.Screens.param;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.talvirex.bestbus.R;
import com.talvirex.bestbus.Screens;
import com.talvirex.bestbus.model.VideoParam;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Before
    public void setUp() {
        Screens.reset();
    }

    @Test
    public void startShowsTheVersionThenOpensTheHomePageAfterOneSecond() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.talvirex.bestbus");
        // Robolectric's clock moves only when the looper is idled, so this is also the time from
        // which the launcher's delay runs.
        long resumedAt = SystemClock.uptimeMillis();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();

        assertEquals("Version:2.1.1", ((TextView) launcher.findViewById(R.id.tv_version)).getText().toString());
        // Idles to 999 ms after that point, when nothing may have started yet; one more
        // millisecond reaches the 1000 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(resumedAt + 999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(launcher).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void deepLinkOpensThePlayerOfItsTypeAndTheLauncherClosesOnReturn() {
        ActivityController<LauncherActivity> controller = open(
                "bestbus://play?videoUrl=http%3A%2F%2Fvideo%2Fa.mpd&type=1&settingsUrl=http%3A%2F%2Fvideo%2Fs.json"
                        + "&length=90&title=Bus%20Movie&preRoll=http%3A%2F%2Fvideo%2Fad.mp4");
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PlayerObletraActivity.class.getName(), started.getComponent().getClassName());
        VideoParam param = param(started);
        assertEquals("http://video/a.mpd", param.getUrl());
        assertEquals("http://video/s.json", param.getSettingUrl());
        assertEquals("Bus Movie", param.getTitle());
        assertEquals("http://video/ad.mp4", param.getPreRoll());
        assertEquals(90, (int) param.getLength());
        assertTrue(param.isNeedWifi());
        assertFalse(controller.get().isFinishing());
        // Coming back from the player means a pause and then a resume; only that resume finishes
        // the launcher.
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());

        // A negative length gives 0. Without a type the link also opens PlayerActivity, and
        // non-numeric lengths such as "abc" or "undefined" also give 0.
        started = shadowOf(open("bestbus://play?videoUrl=http%3A%2F%2Fvideo%2Fb.mp4&type=2&length=-5").get()).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, (int) param(started).getLength());
        started = shadowOf(open("bestbus://play?videoUrl=http%3A%2F%2Fvideo%2Fb.mp4&length=abc").get()).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, (int) param(started).getLength());
        assertEquals(0, (int) param(shadowOf(open("bestbus://play?videoUrl=v&length=undefined").get())
                .getNextStartedActivity()).getLength());
    }

    @Test
    public void deepLinkWithoutVideoUrlOpensTheHomePage() {
        LauncherActivity launcher = open("bestbus://play?type=1&title=x").get();
        // One second is enough for the delayed move to the home page seen in the first test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    private static ActivityController<LauncherActivity> open(String link) {
        // A VIEW intent carrying the link as its data, as the system delivers a deep link.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(LauncherActivity.class, view).setup();
    }
}
