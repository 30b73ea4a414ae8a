/*
 * Reports an application's package name and version text for a context.
 */
package com.amazon.app.info;

import android.content.Context;

public interface AppInfo {
    String getPackageName(Context context);

    String getVersionString(Context context);
}
