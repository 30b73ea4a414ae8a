// Stand-in for the device's secured storage (com.amazon.security.storage).
package com.amazon.security.storage;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * The secured storage directory is a folder in the app's own files dir.
 */
public final class SecuredStorageUtils {
    private static final String TAG = "SecuredStorageStandIn";

    private SecuredStorageUtils() {
    }

    public static File getSecuredStorageDirectory(final Context context) {
        final File dir = new File(context.getFilesDir(), "securedStorage");
        Log.i(TAG, "getSecuredStorageDirectory " + dir);
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }
}
