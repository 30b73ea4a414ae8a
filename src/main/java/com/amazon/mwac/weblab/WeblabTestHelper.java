/*
 * Reads a boolean test flag from the app's default shared preferences on first use and caches it
 * in a static field. log writes debug messages under one fixed tag.
 */
package com.amazon.mwac.weblab;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.amazon.m.weblab.context.ApplicationContextHolder;

public class WeblabTestHelper {
    // Cached value of the test preference; null until it has been read once
    private static volatile Boolean cachedTestFlag = null;

    public static void log(String msg){
        Log.d("MWAC",msg);
    }

    public static boolean isTestEnabled(){
        if (cachedTestFlag == null) {
            final Context context;
            try {
                context = ApplicationContextHolder.getContext();
            }
            catch(IllegalStateException ex){
                // With no application context yet, false is returned without caching, so a later
                // call tries the preference read again.
                return false;
            }
            cachedTestFlag = PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("com.amazon.mobile.weblab.test.isTest", false);
        }
        return cachedTestFlag;
    }
}
