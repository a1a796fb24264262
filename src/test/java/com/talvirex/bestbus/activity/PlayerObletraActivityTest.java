/*
 * Checks how PlayerObletraActivity plays the manifests and playlists served by stubs.MediaServers.
 * It first fetches a settings JSON from settingUrl, and licence requests are recorded in
 * servers.licensePortals. Playback counts as started once the caption container becomes visible.
 * playOffset advances by one for each second on the clock, and it is saved under the URL in the
 * same preferences file as the plain player. Failures show an alert titled "Error" whose positive
 * button closes the player. A pre-roll ad runs in the plain player's surface_view before the DRM
 * surface exists.
 */
package com.talvirex.bestbus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.Obletra.VideoPlayer.R;
import com.sun.net.httpserver.HttpServer;
import com.talvirex.bestbus.Screens;
import com.talvirex.bestbus.model.VideoParam;

import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.MediaServers;

@RunWith(RobolectricTestRunner.class)
public class PlayerObletraActivityTest {
    private static final String AD = "http://video/ad.mp4";

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences saved = app.getSharedPreferences("occplayer", Context.MODE_PRIVATE);
    /**
     * A fresh set of servers is made for each test and stopped in tearDown.
     */
    private MediaServers servers;

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        servers = new MediaServers(0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AD), new ShadowMediaPlayer.MediaInfo(15_000, 0));
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /**
     * needWifi decides whether the player creates its wifi probe task.
     */
    private ActivityController<PlayerObletraActivity> play(String file, String settingsUrl, String preRoll, boolean needWifi) {
        VideoParam param = new VideoParam();
        param.setUrl(servers.url(file));
        param.setSettingUrl(settingsUrl);
        param.setLength(3600);
        param.setPreRoll(preRoll);
        param.setNeedWifi(needWifi);
        return Robolectric.buildActivity(PlayerObletraActivity.class, PlayerObletraActivity.newIntent(app, param)).setup();
    }

    /**
     * Uses the served settings.json, with no ad and no probe.
     */
    private PlayerObletraActivity play(String file) {
        return play(file, servers.url("settings.json"), null, false).get();
    }

    /** The surface appears; playback has started once the caption lines are laid out. */
    private static void showSurfaceAndWaitForPlayback(PlayerObletraActivity player) throws InterruptedException {
        // Pending main-thread work runs before the surface is created.
        Screens.idle(0);
        Screens.createSurface(player.getWindow().getDecorView(), R.id.obletra_surface);
        // The caption lines share one parent, and that parent is what becomes visible once
        // playback starts.
        View captions = (View) player.findViewById(R.id.obletra_caption_1).getParent();
        Screens.waitUntil(() -> captions.getVisibility() == View.VISIBLE);
    }

    /**
     * The alert comes from asynchronous work, so the test polls until one exists.
     */
    private static AlertDialog waitForAlert() throws InterruptedException {
        Screens.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void drmVideoPlaysOnScreenFromTheSavedOffsetAndCloseSavesIt() throws Exception {
        String url = servers.url("clear.mpd");
        // Saves offset 900, stamped an hour ago.
        saved.edit().putInt(url, 900).putLong(url + ":Time", System.currentTimeMillis() - 3600_000).commit();
        PlayerObletraActivity player = play("clear.mpd");
        assertFalse(saved.contains(url));
        showSurfaceAndWaitForPlayback(player);
        Screens.idle(1000);
        // Resuming from 900, one second later gives 901 and two more seconds give 903.
        assertEquals(901, player.playOffset);
        Screens.idle(2000);
        assertEquals(903, player.playOffset);

        long before = System.currentTimeMillis();
        // Close saves 903 with a fresh timestamp and finishes the activity.
        player.findViewById(R.id.obletra_close).performClick();
        assertEquals(903, saved.getInt(url, -1));
        assertTrue(saved.getLong(url + ":Time", 0) >= before);
        assertTrue(player.isFinishing());
    }

    @Test
    public void preRollAdPlaysFirstAndIsRemovedBeforeTheDrmVideo() throws Exception {
        ActivityController<PlayerObletraActivity> controller = play("clear.mpd", servers.url("settings.json"), AD, false);
        controller.recreate();
        PlayerObletraActivity player = controller.get();
        // While the ad is pending, the DRM surface is not yet part of the layout.
        assertNull(player.findViewById(R.id.obletra_surface));
        Screens.createSurface(player.getWindow().getDecorView(), com.talvirex.bestbus.R.id.surface_view);
        // 16 seconds is longer than the 15-second ad, so the ad view is gone afterwards.
        Screens.idle(16_000);
        assertNull(player.findViewById(com.talvirex.bestbus.R.id.ad_player));
        showSurfaceAndWaitForPlayback(player);
        Screens.idle(1000);
        // With no saved entry the video starts at 0, so one second later the offset is 1.
        assertEquals(1, player.playOffset);
    }

    @Test
    public void refusedLicenceShowsItsErrorCodeAndOkClosesThePlayer() throws Exception {
        PlayerObletraActivity player = play("protected.mpd");
        showSurfaceAndWaitForPlayback(player);
        AlertDialog alert = waitForAlert();
        // The licence request named the bestbus portal.
        assertEquals("bestbus", servers.licensePortals.get(0));
        assertEquals("Error", shadowOf(alert).getTitle().toString());
        // The message carries the refusal code sent by the licence server.
        assertEquals("Error Starting Video: Error Code " + MediaServers.LICENSE_REFUSED_CODE, shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle(0);
        assertTrue(player.isFinishing());
        // Closing on the error still saves the timestamp for this URL.
        assertTrue(saved.contains(servers.url("protected.mpd") + ":Time"));

        // A licence server that refuses with an empty body is reached through a settings file that
        // points to it.
        HttpServer emptyRefusal = Screens.serve(MediaServers.LICENSE_REFUSED_STATUS, "");
        HttpServer settings = Screens.serve(200, "{\"licenseUrl\": \"" + Screens.url(emptyRefusal, "/license") + "\"}");
        try {
            showSurfaceAndWaitForPlayback(play("protected.mpd", Screens.url(settings, "/settings.json"), null, false).get());
            // The test waits for a new alert, not the one left over from the first half.
            Screens.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != alert);
            // With an empty refusal body the message falls back to code 699.
            assertEquals("Error Starting Video: Error Code 699", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            emptyRefusal.stop(0);
            settings.stop(0);
        }
    }

    @Test
    public void hlsPlaysWithTheCaptionsThatTheButtonTurnsOnAndOff() throws Exception {
        PlayerObletraActivity player = play("playlist.m3u8");
        showSurfaceAndWaitForPlayback(player);
        TextView first = player.findViewById(R.id.obletra_caption_1);
        TextView second = player.findViewById(R.id.obletra_caption_2);
        // The captions button turns the caption lines on, and they show the lines due at offset 2.
        player.findViewById(R.id.obletra_captions).performClick();
        Screens.idle(2000);
        // The player's clock ticks on its own thread, so the clock moves on a little while waiting.
        Screens.waitUntil(() -> {
            Screens.idle(10);
            return first.getVisibility() == View.VISIBLE;
        });
        assertEquals("Welcome aboard", first.getText().toString());
        assertEquals("Enjoy the movie", second.getText().toString());
        assertEquals(2, player.playOffset);

        player.findViewById(R.id.obletra_captions).performClick();
        // Pressing the button again hides the lines, and no error alert appears at any point.
        Screens.waitUntil(() -> first.getVisibility() == View.INVISIBLE);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void settingsThatDoNotAnswerEndInAnError() throws Exception {
        MediaServers gone = new MediaServers(0);
        // The servers are stopped before use, so the settings fetch fails and ends in the Error
        // alert.
        gone.stop();
        play("clear.mpd", gone.url("settings.json"), null, false);
        assertEquals("Error", shadowOf(waitForAlert()).getTitle().toString());
    }

    @Test
    public void probeOfAPlayerFromALinkOpensTheWifiPageAndEndsWithThePlayer() {
        ActivityController<PlayerObletraActivity> controller = play("clear.mpd", servers.url("settings.json"), null, true);
        PlayerObletraActivity player = controller.get();
        assertNotNull(player.wifiTestTask);
        // The probe is run directly. It opens the wifi page, finishes the player and saves its
        // position.
        player.wifiTestTask.run();
        assertEquals("file:///android_asset/page/view/movie-wifi-error.html", Screens.nextStarted().getStringExtra("url"));
        assertTrue(player.isFinishing());
        assertTrue(saved.contains(servers.url("clear.mpd")));

        // Once destroyed, the player's timer is cancelled, so any further schedule call throws.
        PlayerObletraActivity other = play("clear.mpd", servers.url("settings.json"), null, true).pause().stop().destroy().get();
        assertThrows(IllegalStateException.class, () -> other.wifiTestTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1000));
        // With needWifi false no probe task is created.
        assertNull(play("clear.mpd").wifiTestTask);
    }
}
