package amazon.alexa.alerts;

import amazon.alexa.alerts.engine.AlarmDBHelper;
import amazon.alexa.alerts.engine.AlarmsEngine;
import amazon.alexa.alerts.fsm.AlertsStateMachine;
import amazon.alexa.alerts.retry.RetryScheduler;

import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test's application starts as in a new process: the app's process-wide singletons (database,
 * engine, state machine, retry scheduler), which would otherwise hold an earlier test's application,
 * start empty. Registered in META-INF/services.
 */
@DoNotInstrument
public class NewProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        AlarmsEngine.clearInstance();
        for (Class<?> singleton : new Class<?>[] {
                AlarmDBHelper.class, AlertsStateMachine.class, RetryScheduler.class}) {
            try {
                final java.lang.reflect.Field instance = singleton.getDeclaredField("sInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
