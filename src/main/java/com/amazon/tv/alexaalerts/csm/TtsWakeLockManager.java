/*
 * A WakeLockManager whose acquire and release do nothing, so callers hold no wake lock through it.
 */
package com.amazon.tv.alexaalerts.csm;

import amazon.speech.wakelock.WakeLockManager;

import android.content.Context;

class TtsWakeLockManager extends WakeLockManager {
    TtsWakeLockManager(final Context context) {
        super(context);
    }

    @Override
    public void acquire() {
        // No-op.
    }

    @Override
    public void release() {
        // No-op.
    }
}
