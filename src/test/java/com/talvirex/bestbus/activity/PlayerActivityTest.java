/*
 * Checks how PlayerActivity plays a VideoParam URL through ShadowMediaPlayer, which is told each
 * URL's duration: 1,800,000 ms for the film and 15,000 ms for the ad. A resume position lives in
 * the occplayer preferences under the URL, with a timestamp stored under the URL plus ":Time".
 * When the resume rule holds, the entry is read and removed at start, and it is written back by
 * the time the activity is destroyed. Each test creates the surface with Screens.createSurface and
 * then idles, so the player's poll finds it. The tests also cover the pre-roll ad countdown and
 * mute, a broken ad falling through to the film, and the wifi probe of a player opened from a
 * link.
 */
package com.talvirex.bestbus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirex.bestbus.R;
import com.talvirex.bestbus.Screens;
import com.talvirex.bestbus.fragment.VideoFragment;
import com.talvirex.bestbus.model.VideoParam;

import java.io.IOException;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private static final String FILM = "http://video/film.mp4";
    private static final String AD = "http://video/ad.mp4";
    private static final String BROKEN_AD = "http://video/broken-ad.mp4";

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * This is the same preferences file the DRM player tests use.
     */
    private final SharedPreferences saved = app.getSharedPreferences("occplayer", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        Screens.reset();
        // In MediaInfo the second argument is the preparation delay, so with 0 each source is
        // prepared at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILM), new ShadowMediaPlayer.MediaInfo(1800_000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AD), new ShadowMediaPlayer.MediaInfo(15_000, 0));
    }

    /**
     * Every player built here plays the same film URL, so all tests share one saved-position
     * entry.
     */
    private ActivityController<PlayerActivity> play(int length, String preRoll) {
        VideoParam param = new VideoParam();
        param.setUrl(FILM);
        param.setTitle("Film");
        param.setLength(length);
        param.setPreRoll(preRoll);
        return Robolectric.buildActivity(PlayerActivity.class, PlayerActivity.newIntent(app, param)).setup();
    }

    /** The surface appears and the player's first poll finds it. */
    private static void showSurface(PlayerActivity player) {
        Screens.createSurface(player.getWindow().getDecorView(), R.id.surface_view);
        Screens.idle(1000);
    }

    private static VideoFragment videoFragment(PlayerActivity player) {
        return (VideoFragment) player.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void videoResumesFromTheSavedPositionSavesItOnLeaveAndClosesAtTheEnd() {
        // Saves a position of 600,000 ms, stamped one hour before now.
        saved.edit().putInt(FILM, 600_000).putLong(FILM + ":Time", System.currentTimeMillis() - 3600_000).commit();
        ActivityController<PlayerActivity> controller = play(1800, null);
        PlayerActivity player = controller.get();
        // The entry is removed as soon as the player starts, because it was used to resume.
        assertFalse(saved.contains(FILM));
        showSurface(player);
        assertEquals("Film", ((TextView) player.findViewById(R.id.title_text)).getText().toString());
        Screens.idle(5000);
        // The 600,000 ms resume point plus 5,000 ms of play gives 605,000.
        assertEquals(605_000, videoFragment(player).getPlayLength());
        // A wake lock is held while the film plays and is released on pause.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        long before = System.currentTimeMillis();
        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.stop().destroy();
        // The position is saved on the way out, with a fresh timestamp.
        assertEquals(605_000, saved.getInt(FILM, -1));
        assertTrue(saved.getLong(FILM + ":Time", 0) >= before);

        // The timestamp is set to now and a new player is opened with the same length.
        saved.edit().putLong(FILM + ":Time", System.currentTimeMillis()).commit();
        player = play(1800, null).get();
        showSurface(player);
        // Idling the remaining 1,800,000 − 605,000 = 1,195,000 ms reaches the end, and the player
        // closes. This only works if playback resumed at 605,000.
        Screens.idle(1800_000 - 605_000);
        assertTrue(player.isFinishing());
    }

    @Test
    public void videoStartsFromZeroWhenTheResumeRuleFailsAndBackCloses() {
        // Here a position of 300,000 ms, stamped now, with a length of 600, does not pass the
        // resume rule.
        saved.edit().putInt(FILM, 300_000).putLong(FILM + ":Time", System.currentTimeMillis()).commit();
        PlayerActivity player = play(600, null).get();
        // The entry is kept when it is not used, unlike the resume case above.
        assertTrue(saved.contains(FILM));
        showSurface(player);
        Screens.idle(5000);
        // Playback starts from zero, so 5,000 ms of play gives a length of 5,000.
        assertEquals(5000, videoFragment(player).getPlayLength());
        player.findViewById(R.id.back_btn).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void preRollAdCountsDownTogglesMuteAndHandsOverToTheMainVideo() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The volume is set to 7 so the test can check that unmuting restores it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        ActivityController<PlayerActivity> controller = play(1800, AD);
        // The ad has to keep working after the activity is recreated.
        controller.recreate();
        PlayerActivity player = controller.get();
        showSurface(player);
        TextView secondsLeft = player.findViewById(R.id.time_text);
        // The countdown shows the seconds left with a space on each side: 15 at the start of the
        // 15-second ad, and 10 after 5 seconds.
        assertEquals(" 15 ", secondsLeft.getText().toString());
        Screens.idle(5000);
        assertEquals(" 10 ", secondsLeft.getText().toString());

        ImageView muteIcon = player.findViewById(R.id.mute_btn_image);
        // Mute sets the music stream to 0 and shows sound_off. Unmute brings back the earlier
        // volume of 7.
        player.findViewById(R.id.mute_btn).performClick();
        assertEquals(R.drawable.sound_off, shadowOf(muteIcon.getDrawable()).getCreatedFromResId());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.findViewById(R.id.mute_btn).performClick();
        assertEquals(R.drawable.sound_on, shadowOf(muteIcon.getDrawable()).getCreatedFromResId());
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Another 10 seconds makes 15 in all, so the ad ends, its view is removed and the film
        // fragment takes its place.
        Screens.idle(10_000);
        assertTrue(videoFragment(player) instanceof VideoFragment);
        assertNull(player.findViewById(R.id.ad_player));

        PlayerActivity other = play(1800, AD).get();
        // Back works while the ad is still waiting for a surface.
        other.findViewById(R.id.back_btn).performClick();
        assertTrue(other.isFinishing());

        // An ad whose data source throws an IOException is skipped, and the film fragment is
        // shown.
        ShadowMediaPlayer.addException(DataSource.toDataSource(BROKEN_AD), new IOException("no ad"));
        PlayerActivity afterBrokenAd = play(1800, BROKEN_AD).get();
        showSurface(afterBrokenAd);
        assertTrue(afterBrokenAd.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof VideoFragment);
    }

    @Test
    public void probeOfAPlayerFromALinkSavesThePositionOpensTheWifiPageAndEndsWithThePlayer() {
        Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("bestbus://play?videoUrl=" + Uri.encode(FILM) + "&length=1800"))).setup();
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, Screens.nextStarted()).setup();
        PlayerActivity player = controller.get();
        showSurface(player);
        Screens.idle(5000);

        // The probe task is run directly rather than waiting for its timer. It saves the position
        // of 5,000 ms, opens the wifi error page in MovieActivity and closes the player.
        player.wifiTestTask.run();
        assertEquals(5000, saved.getInt(FILM, -1));
        Intent wifiPage = Screens.nextStarted();
        assertEquals(MovieActivity.class.getName(), wifiPage.getComponent().getClassName());
        assertEquals("file:///android_asset/page/view/movie-wifi-error.html", wifiPage.getStringExtra("url"));
        assertTrue(player.isFinishing());
        controller.pause().stop().destroy();
        // After destroy the timer has been cancelled, and java.util.Timer throws
        // IllegalStateException when a cancelled timer is asked to schedule.
        assertThrows(IllegalStateException.class, () -> player.wifiTestTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1000));

        // A player built from a plain VideoParam has no probe task.
        assertNull(play(1800, null).get().wifiTestTask);
    }
}
