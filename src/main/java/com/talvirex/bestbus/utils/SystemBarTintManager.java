package com.talvirex.bestbus.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Makes the status bar translucent from KitKat on, so that the statusBar spacer at the top of the
 * layouts shows the theme colour under it.
 */
public class SystemBarTintManager {
	private Activity activity;

	public SystemBarTintManager(Activity activity) {
		this.activity = activity;
	}

	public void initStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}
