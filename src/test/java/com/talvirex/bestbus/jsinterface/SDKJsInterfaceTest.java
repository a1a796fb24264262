/*
 * Checks the JavaScript bridge on the home page. Screens.call sends a named bridge method with key
 * and value pairs, and the results are checked through started intents, dialogs, toasts and the
 * recorded javascript: loads. openHomePage clears the recorded list after setup, so only loads
 * caused by the call under test remain. The tests cover page routing, dialogs and their callbacks,
 * closing pages, system screens, the keyboard and the choice between the two players.
 */
package com.talvirex.bestbus.jsinterface;

import static com.talvirex.bestbus.Screens.call;
import static com.talvirex.bestbus.Screens.nextStarted;
import static com.talvirex.bestbus.Screens.param;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirex.bestbus.R;
import com.talvirex.bestbus.RecordingWebView;
import com.talvirex.bestbus.Screens;
import com.talvirex.bestbus.activity.BookingActivity;
import com.talvirex.bestbus.activity.MainActivity;
import com.talvirex.bestbus.activity.MovieActivity;
import com.talvirex.bestbus.activity.PlayerActivity;
import com.talvirex.bestbus.activity.PlayerObletraActivity;
import com.talvirex.bestbus.model.VideoParam;
import com.talvirex.bestbus.view.page.Page;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDKJsInterfaceTest {
    private static final String INDEX = "file:///android_asset/page/view/index.html";
    private static final String BOOKING = "https://m.booking-site.example/?isApp=1";

    private MainActivity home;
    private Page page;

    @Before
    public void openHomePage() {
        Screens.reset();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = Screens.page(home, R.id.viewContent);
        RecordingWebView.LOADED.clear();
    }

    /**
     * Opens the given activity with a url extra and returns the page in its commonPage view.
     */
    private static Page open(Class<? extends Activity> activity, String url) {
        return Screens.page(Robolectric.buildActivity(activity, new Intent().putExtra("url", url)).setup().get(), R.id.commonPage);
    }

    private static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Returns the newest recorded load; on an empty list get throws IndexOutOfBoundsException.
     */
    private static String lastLoaded() {
        return RecordingWebView.LOADED.get(RecordingWebView.LOADED.size() - 1);
    }

    @Test
    public void openPageSendsTheMovieIndexMovieUrlsAndOtherUrlsToTheirActivities() {
        // "movie-index" maps to a fixed main page in MovieActivity with the movie background. The
        // title, both button types and params are passed on as extras.
        call(page, "openPage", "url", "movie-index", "title", "Movies", "leftBtnType", 1, "rightBtnType", 2, "params", "{\"id\":7}");
        Intent intent = nextStarted();
        assertEquals(MovieActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://cinema.example/en/html/main.html", intent.getStringExtra("url"));
        assertEquals(R.drawable.movie_page_bg, intent.getIntExtra("defaultBgResId", -1));
        assertEquals("Movies", intent.getStringExtra("title"));
        assertEquals(1, intent.getIntExtra("leftBtnType", -1));
        assertEquals(2, intent.getIntExtra("rightBtnType", -1));
        assertEquals("{\"id\":7}", intent.getStringExtra("param"));

        // A movie URL goes to MovieActivity unchanged, with no background extra, so the default -1
        // comes back.
        call(page, "openPage", "url", "http://movie-portal.example/en/html/detail.html");
        intent = nextStarted();
        assertEquals(MovieActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://movie-portal.example/en/html/detail.html", intent.getStringExtra("url"));
        assertEquals(-1, intent.getIntExtra("defaultBgResId", -1));

        // A booking URL goes to BookingActivity with the booking background.
        call(page, "openPage", "url", BOOKING, "title", "Booking");
        intent = nextStarted();
        assertEquals(BookingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(BOOKING, intent.getStringExtra("url"));
        assertEquals(R.drawable.booking_page_bg, intent.getIntExtra("defaultBgResId", -1));
    }

    @Test
    public void alertConfirmAndShowMessageShowTheirTextsAndButtonsRunTheCallBack() {
        call(page, "alert", "title", "Paid", "msg", "Ticket booked", "imageType", 1, "callBack", "onPaid");
        AlertDialog alert = latestAlert();
        assertEquals("Paid", ((TextView) alert.findViewById(R.id.alert_title)).getText().toString());
        assertEquals("Ticket booked", ((TextView) alert.findViewById(R.id.alert_message)).getText().toString());
        // imageType 1 shows the success image.
        assertEquals(R.drawable.alert_image_successed,
                shadowOf(((ImageView) alert.findViewById(R.id.alert_image)).getDrawable()).getCreatedFromResId());
        alert.findViewById(R.id.alert_ok_btn).performClick();
        assertFalse(alert.isShowing());
        // OK closes the dialog and calls the callback with no arguments.
        assertEquals("javascript:onPaid();", lastLoaded());

        call(page, "confirm", "msg", "Cancel the ticket?", "imageType", 2, "callBack", "Global.onConfirm");
        // imageType 2 shows the failed image.
        assertEquals(R.drawable.alert_image_failed,
                shadowOf(((ImageView) latestAlert().findViewById(R.id.alert_image)).getDrawable()).getCreatedFromResId());
        assertEquals("Continue", ((TextView) latestAlert().findViewById(R.id.alert_right_btn)).getText().toString());
        // The right button ("Continue") and the Enter key pass 1 to the callback, while the left
        // button and Back pass 0.
        latestAlert().findViewById(R.id.alert_right_btn).performClick();
        assertEquals("javascript:Global.onConfirm(1);", lastLoaded());
        call(page, "confirm", "msg", "Cancel the ticket?", "imageType", 0, "callBack", "Global.onConfirm");
        latestAlert().findViewById(R.id.alert_left_btn).performClick();
        assertEquals("javascript:Global.onConfirm(0);", lastLoaded());
        call(page, "confirm", "msg", "Cancel the ticket?", "imageType", 0, "callBack", "Global.onConfirm");
        latestAlert().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("javascript:Global.onConfirm(1);", lastLoaded());
        call(page, "confirm", "msg", "Cancel the ticket?", "imageType", 0, "callBack", "Global.onConfirm");
        latestAlert().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:Global.onConfirm(0);", lastLoaded());

        call(page, "confirm", "msg", "Cancel the ticket?", "callBack", "Global.onConfirm");
        // With no imageType given, the warning image is shown.
        assertEquals(R.drawable.alert_image_warning,
                shadowOf(((ImageView) latestAlert().findViewById(R.id.alert_image)).getDrawable()).getCreatedFromResId());

        call(page, "showMessage", "msg", "Seat saved");
        assertEquals("Seat saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callBackThatIsNotAPlainScriptNameRunsNothing() {
        // Callbacks that contain parentheses or quotes are dropped, so neither the OK button nor
        // the wifi check loads anything.
        call(page, "alert", "msg", "Done", "callBack", "alert(document.cookie)");
        latestAlert().findViewById(R.id.alert_ok_btn).performClick();
        call(page, "checkMovieWifi", "callBack", "x');steal('");
        // Pending posts run before the test checks that nothing was loaded.
        Screens.idle(0);
        assertTrue(RecordingWebView.LOADED.isEmpty());

        call(page, "checkMovieWifi", "callBack", "Global.onWifi");
        // A plain dotted name is called with the check result as a quoted string.
        assertEquals("javascript:Global.onWifi('1');", lastLoaded());
    }

    @Test
    public void backExitAndOpenIndexPageCloseTheNewestPages() {
        BookingActivity booking = (BookingActivity) open(BookingActivity.class, BOOKING).getContext();
        Page moviePage = open(MovieActivity.class, "http://cinema.example/en/html/main.html");
        // back with index -2 finishes the current movie page and the booking page beneath it, and
        // leaves home open.
        call(moviePage, "back", "index", -2);
        assertTrue(((Activity) moviePage.getContext()).isFinishing());
        assertTrue(booking.isFinishing());
        assertFalse(home.isFinishing());

        Page current = open(MovieActivity.class, "http://cinema.example/en/html/main.html");
        // exit closes only the page it was called from.
        call(current, "exit");
        assertTrue(((Activity) current.getContext()).isFinishing());
        assertFalse(home.isFinishing());

        // openIndexPage starts a new MainActivity and finishes the old home screen.
        call(page, "openIndexPage");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void wifiSettingsDialerKeyboardToastAndReloadReachTheSystemAndThePage() {
        call(page, "toWifiSettingPage");
        // The settings screen starts from posted work, so pending tasks must run first.
        Screens.idle(0);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted().getAction());

        // The bridge is registered under the name sdk, so its methods can also be called directly.
        SDKJsInterface sdk = (SDKJsInterface) shadowOf(page).getJavascriptInterface("sdk");
        // ACTION_DIAL only fills in the tel: number; it does not place the call.
        sdk.call("5551234");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());

        InputMethodManager imm = (InputMethodManager) home.getSystemService(Context.INPUT_METHOD_SERVICE);
        sdk.showSoftInput();
        assertTrue(shadowOf(imm).isSoftInputVisible());
        sdk.hideSoftInput();
        assertFalse(shadowOf(imm).isSoftInputVisible());
        sdk.toast("Welcome", 1);
        assertEquals("Welcome", ShadowToast.getTextOfLatestToast());

        // reloadMovieWifi loads the index page again.
        call(page, "reloadMovieWifi");
        assertEquals(INDEX, lastLoaded());
    }

    @Test
    public void playVideoOpensThePlainOrTheDrmPlayer() {
        // isDrm false opens PlayerActivity with the URL, title and length, and needWifi stays
        // false.
        call(page, "playVideo", "isDrm", false, "url", "http://video/a.mp4", "title", "Film", "length", 1800);
        Intent intent = nextStarted();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        VideoParam plain = param(intent);
        assertEquals("http://video/a.mp4", plain.getUrl());
        assertEquals("Film", plain.getTitle());
        assertEquals(1800, (int) plain.getLength());
        assertFalse(plain.isNeedWifi());
        // Without isDrm the plain player is used.
        call(page, "playVideo", "url", "http://video/b.mp4");
        assertEquals(PlayerActivity.class.getName(), nextStarted().getComponent().getClassName());

        // isDrm true opens PlayerObletraActivity, and settingsUrl becomes the param's settingUrl.
        call(page, "playVideo", "isDrm", true, "url", "http://video/a.mpd", "settingsUrl", "http://video/s.json", "length", 3600);
        intent = nextStarted();
        assertEquals(PlayerObletraActivity.class.getName(), intent.getComponent().getClassName());
        VideoParam drm = param(intent);
        assertEquals("http://video/a.mpd", drm.getUrl());
        assertEquals("http://video/s.json", drm.getSettingUrl());
        assertEquals(3600, (int) drm.getLength());
    }
}
