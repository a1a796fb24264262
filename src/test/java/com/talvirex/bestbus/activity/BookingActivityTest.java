/*
 * Robolectric tests of BookingActivity opened with url, title and button-type extras. The first
 * checks the title bar, that the url is loaded first under the loading overlay, that back walks
 * the page's history, the slide transition on pause, and that an untitled page hides its bar and
 * finishes on back. The second checks that a later activity reuses the cached Page once it has
 * started loading, and gets a new one after a load error.
 */
package com.talvirex.bestbus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talvirex.bestbus.R;
import com.talvirex.bestbus.RecordingWebView;
import com.talvirex.bestbus.Screens;
import com.talvirex.bestbus.view.component.Loading;
import com.talvirex.bestbus.view.page.Page;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BookingActivityTest {
    private static final String BOOKING = "https://m.booking-site.example/?isApp=1";

    @Before
    public void setUp() {
        // Clears the static caches, or a Page cached by an earlier test would be reused here.
        Screens.reset();
    }

    private static ActivityController<BookingActivity> open(String title, int rightBtnType) {
        Intent intent = new Intent().putExtra("url", BOOKING).putExtra("title", title)
                .putExtra("leftBtnType", 1).putExtra("rightBtnType", rightBtnType);
        // setup takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(BookingActivity.class, intent).setup();
    }

    @Test
    public void bookingPageShowsItsTitleBarLoadsTheUrlUnderTheOverlayAndBackWalksTheHistory() {
        ActivityController<BookingActivity> controller = open("Tickets", 1);
        BookingActivity booking = controller.get();
        Page page = Screens.page(booking, R.id.commonPage);
        // The list was cleared in setUp, so index 0 is this activity's first load.
        assertEquals(BOOKING, RecordingWebView.LOADED.get(0));
        assertEquals(View.VISIBLE, booking.findViewById(R.id.commonTitleBar).getVisibility());
        assertEquals("Tickets", ((TextView) booking.findViewById(R.id.titleTxt1)).getText().toString());
        assertEquals(R.drawable.title_back, shadowOf(((android.widget.ImageView) booking.findViewById(R.id.leftImgBtn))
                .getDrawable()).getCreatedFromResId());
        assertEquals("Filter", ((TextView) booking.findViewById(R.id.rightTextBtn)).getText().toString());
        // Runs the tasks posted to the main looper so that the page's loading state and overlay
        // are in place.
        Screens.idle(0);
        assertTrue(page.isLoading);
        // The overlay is the last child, drawn over the web content.
        assertTrue(page.getChildAt(page.getChildCount() - 1) instanceof Loading);

        // Two history entries make a back step possible, so the left button goes back in the page
        // instead of finishing the activity.
        shadowOf(page).pushEntryToHistory(BOOKING);
        shadowOf(page).pushEntryToHistory(BOOKING + "&step=2");
        booking.findViewById(R.id.leftBtn).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(booking.isFinishing());

        // The transition is checked after pause, the point at which the activity has set it.
        controller.pause();
        assertEquals(R.anim.slide_left_in, shadowOf(booking).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_right_out, shadowOf(booking).getPendingTransitionExitAnimationResourceId());

        // A null title hides the title bar altogether.
        ActivityController<BookingActivity> untitled = open(null, 2);
        assertEquals(View.GONE, untitled.get().findViewById(R.id.commonTitleBar).getVisibility());
        assertEquals("Close", ((TextView) untitled.get().findViewById(R.id.rightTextBtn)).getText().toString());
        untitled.get().onBackPressed();
        assertTrue(untitled.get().isFinishing());
    }

    @Test
    public void cachedBookingPageIsReusedUnlessItsLoadFailed() {
        ActivityController<BookingActivity> first = open("Tickets", 0);
        Page cached = Screens.page(first.get(), R.id.commonPage);
        // Puts the page in the started-loading state in which the cache keeps it for reuse.
        shadowOf(cached).getWebViewClient().onPageStarted(cached, BOOKING, null);
        // Destroying the first activity leaves its Page for the next one.
        first.pause().stop().destroy();

        ActivityController<BookingActivity> second = open("Tickets", 0);
        assertSame(cached, Screens.page(second.get(), R.id.commonPage));
        second.pause().stop().destroy();

        // After a reported load error, the next activity gets a new Page instead of the cached
        // one.
        shadowOf(cached).getWebViewClient().onReceivedError(cached, -2, "host lookup", BOOKING);
        assertNotSame(cached, Screens.page(open("Tickets", 0).get(), R.id.commonPage));
    }
}
