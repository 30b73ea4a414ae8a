// Stand-in for the device's secured storage: a private directory of the app.
package com.amazon.security.storage;

import android.content.Context;

import java.io.File;

public final class SecuredStorageUtils {
    private SecuredStorageUtils() {
    }

    public static File getSecuredStorageDirectory(final Context context) {
        return context.getDir("secured_storage", Context.MODE_PRIVATE);
    }
}
