/*
 * Static, stateless helpers for CENC playback that can be called in any order. One builds an HTTP
 * user-agent string from the installed package's version. One tells whether a parsed DASH manifest
 * declares any content protection. One turns the DRM session's reported Widevine level into a
 * number.
 */
package com.Obletra.VideoPlayer.Cenc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;

public class CencUtils {

    /**
     * "appName/versionName (Linux;Android release)".
     */
    public static String getUserAgent(Context context, String appName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be read still gives a user agent, with "?" in place of the
            // version.
            versionName = "?";
        }
        return appName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }

    /**
     * True when any adaptation set of the manifest carries a ContentProtection.
     */
    public static boolean isContentProtected(MediaPresentationDescription manifest) {
        for (AdaptationSet adaptationSet : manifest.adaptationSets) {
            // One protected adaptation set is enough for true; a manifest with no adaptation sets
            // gives false.
            if (!adaptationSet.contentProtections.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The device's Widevine level: L1 gives 1, L2 2 and L3 3.
     */
    public static int getWidevineSecurityLevel(StreamingDrmSessionManager<?> sessionManager) {
        String securityLevel = sessionManager.getPropertyString("securityLevel");
        // Any other value, null included, falls to 3: for example "L2" gives 2 and "L1 " with a
        // trailing space gives 3.
        return "L1".equals(securityLevel) ? 1 : "L2".equals(securityLevel) ? 2 : 3;
    }
}
