package com.amazon.hints;

import android.content.Context;

/**
 * Source that returns a freetime mode.
 */
public interface FreetimeModeSource {
    FreetimeMode getFreetimeMode(Context context);
}
