/*
 * Reads the calling context's own package name and version from the package manager.
 */
package com.amazon.app.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfoProvider implements AppInfo {

    @Override
    public String getPackageName(Context context) {
        return context.getPackageName();
    }

    @Override
    public String getVersionString(Context context) {
        String versionString = "Unknown";
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(getPackageName(context), 0);
            // Name and code are joined with no separator, so "1.2" and 45 give "1.245". A failed
            // lookup keeps "Unknown".
            versionString = info.versionName + info.versionCode;

        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionString;

    }
}
