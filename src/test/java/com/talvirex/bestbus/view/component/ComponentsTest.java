/*
 * Builds real activities under Robolectric and drives the custom components: TitleBar inside a
 * BookingActivity, and Alert, Loading and the Toast wrapper on a MainActivity. The title bar test
 * calls setters from a worker thread, joins it, then runs Screens.idle(0) before asserting, so any
 * work the setters queued on the main looper has run. The dialog checks read the latest dialog
 * through ShadowAlertDialog.
 */
package com.talvirex.bestbus.view.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirex.bestbus.R;
import com.talvirex.bestbus.Screens;
import com.talvirex.bestbus.activity.BookingActivity;
import com.talvirex.bestbus.activity.MainActivity;
import com.talvirex.bestbus.utils.TitleBarListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    @Test
    public void titleBarSettersWorkFromAnyThreadAndTheImageButtonToggles() throws Exception {
        Screens.reset();
        // BookingActivity is started with a "url" extra that it receives through its Intent.
        BookingActivity activity = Robolectric.buildActivity(BookingActivity.class,
                new Intent().putExtra("url", "https://m.booking-site.example/?isApp=1")).setup().get();
        TitleBar titleBar = activity.findViewById(R.id.commonTitleBar);
        // A one-element array lets the anonymous listener count clicks, since it can capture only
        // effectively final locals.
        int[] rightClicks = {0};
        titleBar.registerListener(new TitleBarListener() {
            @Override
            public void onLeftBtnClick() {
            }

            @Override
            public void onRightBtnClick() {
                rightClicks[0]++;
            }
        });
        Thread worker = new Thread(() -> {
            titleBar.setTitleWithText("Route 7");
            titleBar.setLeftBtnWithText("Home");
            titleBar.setRightBtnWithImage(R.drawable.sound_on);
        });
        worker.start();
        // join makes sure the three setter calls have returned before idling the main looper.
        worker.join();
        Screens.idle(0);
        assertEquals("Route 7", ((TextView) titleBar.findViewById(R.id.titleTxt1)).getText().toString());
        assertEquals("Home", ((TextView) titleBar.findViewById(R.id.leftTextBtn)).getText().toString());
        // Showing left text hides the left image with INVISIBLE, which keeps its layout space, not
        // GONE.
        assertEquals(View.INVISIBLE, titleBar.findViewById(R.id.leftImgBtn).getVisibility());
        ImageView rightImage = titleBar.findViewById(R.id.rightImgBtn);
        // One click on the right button both toggles the image to selected and calls
        // onRightBtnClick exactly once.
        titleBar.findViewById(R.id.rightBtn).performClick();
        assertTrue(rightImage.isSelected());
        assertEquals(1, rightClicks[0]);

        // Called on the main thread this time; switching the right button to text hides the image
        // set above.
        titleBar.setRightBtnWithText("Close");
        assertEquals("Close", ((TextView) titleBar.findViewById(R.id.rightTextBtn)).getText().toString());
        assertEquals(View.INVISIBLE, rightImage.getVisibility());
    }

    @Test
    public void alertRotatesEnterClicksOnceLoadingShowsOnceAndToastIsCentred() {
        Screens.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Alert alert = new Alert(activity);
        alert.setRotation(90);
        // setRotation turns the dialog's root_view, so the rotation is read from there.
        assertEquals(90f, ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.root_view).getRotation(), 0f);
        int[] clicks = {0};
        alert.setPositiveButton("OK", v -> clicks[0]++);
        View ok = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.alert_ok_btn);
        // In touch mode a view gets focus only when it is focusable in touch mode, and Enter goes
        // to the focused button.
        ok.setFocusableInTouchMode(true);
        assertTrue(ok.requestFocus());
        Screens.idle(0);
        // A full press, down then up, must give one click and not one per event.
        ShadowAlertDialog.getLatestAlertDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowAlertDialog.getLatestAlertDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, clicks[0]);

        // Clears any Loading left over from activity setup so that the first showLoading below is
        // the one that shows.
        Loading.hideLoading(activity);
        RelativeLayout first = new RelativeLayout(activity);
        RelativeLayout second = new RelativeLayout(activity);
        Loading.showLoading(activity, first);
        // While one Loading is shown, a second showLoading adds nothing, so the second group stays
        // empty.
        Loading.showLoading(activity, second);
        assertTrue(first.getChildAt(0) instanceof Loading);
        assertEquals(0, second.getChildCount());
        Loading.hideLoading(activity);
        assertEquals(0, first.getChildCount());

        // The duration passed in is 7, which is neither LENGTH_SHORT (0) nor LENGTH_LONG (1), and
        // it ends up as LENGTH_SHORT; passing 1 gives LENGTH_LONG.
        android.widget.Toast toast = Toast.makeText(activity, "Bus arriving", 7);
        assertEquals("Bus arriving", ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString());
        assertEquals(Gravity.CENTER, toast.getGravity());
        assertEquals(android.widget.Toast.LENGTH_SHORT, toast.getDuration());
        assertEquals(android.widget.Toast.LENGTH_LONG, Toast.makeText(activity, "Bus arriving", 1).getDuration());
    }
}
