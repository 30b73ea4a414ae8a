package amazon.alexa.alerts;

import amazon.alexa.alerts.engine.AlarmDBHelper;
import amazon.alexa.alerts.engine.AlarmsEngine;
import amazon.alexa.alerts.fsm.AlertsStateMachine;
import amazon.alexa.alerts.retry.RetryScheduler;

import android.support.v4.content.LocalBroadcastManager;

import com.amazon.tv.alexaalerts.MinervaMetricsHelper;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test's application starts as in a new process: the app's process-wide singletons (database,
 * engine, state machine, retry scheduler, minerva client, default event bus, local broadcast manager), which would otherwise hold an earlier test's application,
 * start empty. Registered in META-INF/services.
 */
@DoNotInstrument
public class NewProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        AlarmsEngine.clearInstance();
        try {
            // The default event bus would keep the subscribers of an earlier test's application.
            final java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        try {
            // The local broadcast manager would keep the receivers of an earlier test's application.
            final java.lang.reflect.Field local = LocalBroadcastManager.class.getDeclaredField("mInstance");
            local.setAccessible(true);
            local.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (Class<?> singleton : new Class<?>[] {
                AlarmDBHelper.class, AlertsStateMachine.class, RetryScheduler.class, MinervaMetricsHelper.class}) {
            try {
                final java.lang.reflect.Field instance = singleton.getDeclaredField(
                        singleton == MinervaMetricsHelper.class ? "sMinervaClient" : "sInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
