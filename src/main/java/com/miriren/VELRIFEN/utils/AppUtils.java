package com.miriren.VELRIFEN.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Small helpers about the installed app.
 */
public class AppUtils {

    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private AppUtils() {
    }

    /**
     * The versionName of this package as the manifest declares it, or "" if the package manager
     * does not know the package.
     */
    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package details. versionName can still be null if the
            // manifest declares none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
