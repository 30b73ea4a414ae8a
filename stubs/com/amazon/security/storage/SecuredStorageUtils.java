// Stand-in for the device's secured storage: a private directory of the app.
package com.amazon.security.storage;

import android.content.Context;
import android.util.Log;

import java.io.File;

public final class SecuredStorageUtils {
    private SecuredStorageUtils() {
    }

    public static File getSecuredStorageDirectory(final Context context) {
        Log.i("SecuredStorageStandIn", "getSecuredStorageDirectory");
        return context.getDir("secured_storage", Context.MODE_PRIVATE);
    }
}
