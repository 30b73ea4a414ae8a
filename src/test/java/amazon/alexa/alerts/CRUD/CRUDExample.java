/*
 * Walks one alarm through create, an update to daily, a skip of its next occurrence and a cancel,
 * then cancels a timer made on the server. It prints each call with its callback, and prints the
 * server's record of the alarm after each change. Each call blocks until its callback arrives or
 * 30 seconds pass, so the steps run strictly in order and the token from create feeds the later
 * calls.
 */
package amazon.alexa.alerts.CRUD;

import amazon.alexa.alerts.model.TimedEvent;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import replacement.AlertsApiServer;

/**
 * Example of the alerts REST client against the alerts-API replacement server (README):
 * mvn -B -ntp -o test -Dtest=CRUDExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRUDExample {

    @Test
    public void run() throws Exception {
        AlertsApiServer server = new AlertsApiServer();
        server.start();
        try {
            Application application = RuntimeEnvironment.getApplication();
            // The sign-in stand-in's local setting: a registered device in the US marketplace.
            Files.write(new File(application.getFilesDir(), "account.properties").toPath(),
                    "account=amzn1.account.EXAMPLE\nPFM=ATVPDKIKX0DER\nDSN=G070L81234567890\nDeviceType=A2GFL5ZMWNE0PX\n"
                            .getBytes(StandardCharsets.UTF_8));
            CRUDClient client = new CRUDClient(application);
            Calendar time = Calendar.getInstance();
            // Tomorrow at 07:00:00, so the first occurrence lies in the future.
            time.add(Calendar.DAY_OF_YEAR, 1);
            time.set(Calendar.HOUR_OF_DAY, 7);
            time.set(Calendar.MINUTE, 0);
            time.set(Calendar.SECOND, 0);
            AlarmTime weekdays = new AlarmTime(time, RecurrenceFrequency.WEEKDAYS);
            // A failed create returns null here, and getNotificationId then throws, which ends the
            // run.
            String token = call("createAlarm " + weekdays.getAlarmTimeJSON(),
                    callback -> client.createAlarm(weekdays, callback)).getNotificationId();
            // The same Calendar, moved to 08:00, is reused, so only the hour and the recurrence
            // change between create and update.
            time.set(Calendar.HOUR_OF_DAY, 8);
            AlarmTime daily = new AlarmTime(time, RecurrenceFrequency.DAILY);
            call("updateAlarm " + token + " " + daily.getAlarmTimeJSON(),
                    callback -> client.updateAlarm(daily, token, callback));
            // Printing the server's record lets the effect of each call be compared with the
            // request that was printed.
            System.out.println("  server: " + server.alarm(token));
            call("cancelAlarmNextOccurrence " + token,
                    callback -> client.cancelAlarmNextOccurrence(token, callback));
            System.out.println("  server: " + server.alarm(token));
            call("cancelAlarm " + token, callback -> client.cancelAlarm(token, callback));
            System.out.println("  server: " + server.alarm(token));
            String timer = server.setTimer(600);
            call("cancelTimer " + timer, callback -> client.cancelTimer(timer, callback));
        } finally {
            server.stop();
        }
    }

    /** Makes one call, waits for its callback and prints what it got. */
    private static TimedEvent call(String what, Consumer<CRUDCallback> request) throws InterruptedException {
        // Capacity 1, because one request expects exactly one callback.
        BlockingQueue<Object[]> results = new ArrayBlockingQueue<>(1);
        request.accept(new CRUDCallback() {
            @Override
            public void onSuccess(TimedEvent timedEvent) {
                results.add(new Object[] {timedEvent});
            }

            @Override
            public void onFailure(int errorCode, String internalErrorCode, String errorDescription) {
                results.add(new Object[] {errorCode, internalErrorCode, errorDescription});
            }
        });
        Object[] result = results.poll(30, TimeUnit.SECONDS);
        // A one-element array is a success and a three-element array is a failure; null means no
        // callback arrived within 30 seconds.
        TimedEvent timedEvent = result != null && result.length == 1 ? (TimedEvent) result[0] : null;
        System.out.println(what + "\n  -> " + (result == null ? "no callback"
                : result.length == 3 ? "onFailure(" + result[0] + ", " + result[1] + ", " + result[2] + ")"
                : timedEvent == null ? "onSuccess(null)"
                : "onSuccess(alarm " + timedEvent.getNotificationId() + ", recurrence \""
                        + timedEvent.getRecurringPattern() + "\")"));
        // Null on failure, on timeout, or on a success without an event.
        return timedEvent;
    }
}
