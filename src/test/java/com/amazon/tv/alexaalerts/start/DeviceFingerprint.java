package com.amazon.tv.alexaalerts.start;

import android.os.SystemClock;

import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowBuild;

/**
 * Plays a device for the app under Robolectric: gives the build a device fingerprint before the
 * Application is loaded and created, so AlertsApplication sets up metrics and the state machine as
 * on a device, and sets Android's wall clock (1970 under Robolectric) to this machine's time, so
 * alarms that the app arms at real times come due as the clock advances. Registered in
 * META-INF/services, so the start and every test run as a device.
 */
@DoNotInstrument
public class DeviceFingerprint implements TestEnvironmentLifecyclePlugin {
    public static final String FINGERPRINT =
            "amazon/alerts_tv/alerts_tv:9/PS7242/0012345678:user/amz-p,release-keys";

    @Override
    public void onSetupApplicationState() {
        ShadowBuild.setFingerprint(FINGERPRINT);
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }
}
