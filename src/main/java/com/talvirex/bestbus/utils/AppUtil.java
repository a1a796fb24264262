package com.talvirex.bestbus.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

	private static AppUtil appUtil;

	public static AppUtil getInstance() {
		if (appUtil == null) {
			appUtil = new AppUtil();
		}
		return appUtil;
	}

	/**
	 * The versionName of the manifest, or "" when the package cannot be read.
	 */
	public String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
