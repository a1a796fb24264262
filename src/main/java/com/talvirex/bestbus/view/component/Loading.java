/*
 * Shows one spinning overlay at a time over a given ViewGroup and removes it again, and can be
 * called from any thread. A static flag is set synchronously before the UI work is posted. It
 * makes repeated showLoading calls no-ops until hideLoading runs, and makes hideLoading a no-op
 * without a prior show. The view changes are posted to the Activity's UI thread, so the context
 * must be an Activity.
 */
package com.talvirex.bestbus.view.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvirex.bestbus.R;

public class Loading extends RelativeLayout {

    private static boolean isLoading = false;

    private static ViewGroup parent;
    private static Loading loading;

    public static void showLoading(final Context context, ViewGroup view) {
        if (isLoading) {
            return;
        }

        isLoading = true;
        // Remembered so that hideLoading removes the overlay from the same parent.
        parent = view;

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = new Loading(context, null);
                parent.addView(loading);
            }
        });
    }

    public static void hideLoading(Context context) {
        if (!isLoading) {
            return ;
        }

        isLoading = false;

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (parent != null && loading != null) {
                    parent.removeView(loading);
                }
            }
        });
    }

    public Loading(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.loading, this, true);
        Animation loadingAnime = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
        // Linear interpolation keeps the rotation at a constant speed instead of easing at each
        // turn.
        loadingAnime.setInterpolator(new LinearInterpolator());
        ImageView loadingImage = (ImageView) findViewById(R.id.loading_image);
        loadingImage.startAnimation(loadingAnime);
    }

}
