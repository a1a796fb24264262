package com.talvirex.bestbus.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * In a full-screen window the soft keyboard does not resize the layout, so the page would stay
 * under it. On every layout change the content view is fitted to the visible part of the window.
 */
public class AndroidBug5497Workaround {

	public static void assistActivity(Activity activity) {
		final View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect visible = new Rect();
				content.getWindowVisibleDisplayFrame(visible);
				ViewGroup.LayoutParams params = content.getLayoutParams();
				if (visible.bottom > 0 && params.height != visible.bottom) {
					params.height = visible.bottom;
					content.requestLayout();
				}
			}
		});
	}
}
