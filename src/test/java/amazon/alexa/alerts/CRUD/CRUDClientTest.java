/*
 * Robolectric tests of CRUDClient and its RestCallback. Two tests make real calls against an
 * AlertsApiServer that the test starts and stops. One test feeds alarm JSON straight to
 * parseTimedEventFromJSON, and one hands canned okhttp Responses and failures to the callback.
 * Every outcome lands in a Results queue, so each assertion reads the callbacks in the order they
 * arrived. The server is stopped in finally, so a failed assertion does not leave it running.
 */
package amazon.alexa.alerts.CRUD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import amazon.alexa.alerts.model.TimedEvent;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import replacement.AlertsApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRUDClientTest {

    /** Records every callback as a list: [timedEvent] or [code, internalCode, description]. */
    private static class Results implements CRUDCallback {
        /**
         * The capacity of 10 is well above the at most four callbacks a test here leaves unread at
         * once; add would throw IllegalStateException on a full queue.
         */
        private final BlockingQueue<List<Object>> mResults = new ArrayBlockingQueue<>(10);

        @Override
        public void onSuccess(TimedEvent timedEvent) {
            // Arrays.asList of a single null gives [null], which is the shape the tests compare
            // for a success with no event.
            mResults.add(Arrays.asList(timedEvent));
        }

        @Override
        public void onFailure(int errorCode, String internalErrorCode, String errorDescription) {
            mResults.add(Arrays.asList(errorCode, internalErrorCode, errorDescription));
        }

        List<Object> next() throws InterruptedException {
            // Waits up to 30 seconds and returns null on timeout, so a missing callback fails the
            // following get or assertion instead of hanging.
            return mResults.poll(30, TimeUnit.SECONDS);
        }
    }

    @Test
    public void createsAlarmAndCancelsTimerAgainstTheReplacement() throws Exception {
        AlertsApiServer server = new AlertsApiServer();
        server.start();
        try {
            CRUDClient client = new CRUDClient(RuntimeEnvironment.getApplication());
            Results results = new Results();
            Calendar time = Calendar.getInstance();
            // Moving two days ahead keeps the scheduled time in the future.
            time.add(Calendar.DAY_OF_YEAR, 2);
            client.createAlarm(new AlarmTime(time, RecurrenceFrequency.WEEKENDS), results);
            TimedEvent created = (TimedEvent) results.next().get(0);
            // A WEEKENDS recurrence comes back as XXXX-WE, which matches the SA,SU row of the
            // parsing test.
            assertEquals("XXXX-WE", created.getRecurringPattern());
            assertEquals(TimedEvent.EventType.ALARM, created.getType());


            // The server creates a 60-second timer itself and returns its id for the client to
            // cancel.
            String timer = server.setTimer(60);
            client.cancelTimer(timer, results);
            // A successful cancel reports onSuccess with a null event.
            assertEquals(Arrays.asList((Object) null), results.next());
        } finally {
            server.stop();
        }
    }

    @Test
    public void readsRecurrenceAndMusicFromTheAlarm() {
        // The Results given here is never read; only the parse method is exercised.
        CRUDClient.RestCallback callback = new CRUDClient.RestCallback(new Results());
        // Each row pairs a recurrence JSON with its expected pattern. Daily with interval 1 gives
        // P1D, Monday to Friday gives XXXX-WD, Saturday and Sunday give XXXX-WE, and Wednesday
        // alone gives XXXX-WXX-3. Any other day set, a monthly rule, or a recurrence without byDay
        // gives an empty string. The interval appears both as a string and as a number.
        String[][] cases = {
                {"{\"freq\":\"DAILY\",\"interval\":\"1\",\"byDay\":[]}", "P1D"},
                {"{\"freq\":\"WEEKLY\",\"interval\":1,\"byDay\":[\"MO\",\"TU\",\"WE\",\"TH\",\"FR\"]}", "XXXX-WD"},
                {"{\"freq\":\"WEEKLY\",\"interval\":\"1\",\"byDay\":[\"SA\",\"SU\"]}", "XXXX-WE"},
                {"{\"freq\":\"WEEKLY\",\"interval\":\"1\",\"byDay\":[\"WE\"]}", "XXXX-WXX-3"},
                {"{\"freq\":\"WEEKLY\",\"interval\":\"1\",\"byDay\":[\"MO\",\"WE\",\"FR\"]}", ""},
                {"{\"freq\":\"MONTHLY\",\"interval\":\"1\",\"byDay\":[]}", ""},
                {"{\"freq\":\"DAILY\",\"interval\":\"1\"}", ""},
        };
        for (String[] recurrence : cases) {
            TimedEvent event = callback.parseTimedEventFromJSON("{\"alarmToken\":\"a1\",\"trigger\":"
                    + "{\"scheduledTime\":\"2030-01-02T07:00:00\",\"recurrence\":" + recurrence[0] + "}}");
            // The recurrence JSON is the assertion message, so a failure names its row.
            assertEquals(recurrence[0], recurrence[1], event.getRecurringPattern());
            assertEquals("a1", event.getNotificationId());
        }
        // A trigger with no recurrence also yields an empty pattern rather than null.
        assertEquals("", callback.parseTimedEventFromJSON("{\"alarmToken\":\"a1\",\"trigger\":"
                + "{\"scheduledTime\":\"2030-01-02T07:00:00\"}}").getRecurringPattern());
        // Without an alarmToken the parser returns null instead of an event.
        assertNull(callback.parseTimedEventFromJSON("{\"trigger\":{\"scheduledTime\":\"2030-01-02T07:00:00\"}}"));

        // The TONE asset comes first, so the assertions show that the music asset is chosen by its
        // type, not by its position.
        TimedEvent music = callback.parseTimedEventFromJSON("{\"alarmToken\":\"a2\",\"assets\":["
                + "{\"type\":\"TONE\",\"assetId\":\"t\",\"service\":\"s\",\"assetInfo\":{\"name\":\"n\"}},"
                + "{\"type\":\"music\",\"assetId\":\"m1\",\"service\":\"SPOTIFY\",\"assetInfo\":{\"name\":\"Song\"}}]}");
        assertEquals(Arrays.asList("m1", "SPOTIFY", "Song"), Arrays.asList(music.getMusicalAlarmId(),
                music.getMusicalAlarmProvider(), music.getMusicalAlarmEntity()));
    }

    @Test
    public void reportsEmptyRepliesErrorsAndLostConnections() throws Exception {
        Results results = new Results();
        CRUDClient.RestCallback callback = new CRUDClient.RestCallback(results);
        // Responses go straight to onResponse with a null Call; the reads below expect one
        // callback per response, in order.
        callback.onResponse(null, response(204, ""));
        callback.onResponse(null, response(400,
                "{\"errors\":[{\"code\":\"TRIGGER_SCHEDULED_TIME_IN_PAST\",\"description\":\"past\"},"
                        + "{\"code\":\"OTHER\",\"description\":\"other\"}]}"));
        callback.onResponse(null, response(500, "<html>down</html>"));
        callback.onFailure(null, new IOException("connection refused"));
        // A 204 with an empty body is a success with no event.
        assertEquals(Arrays.asList((Object) null), results.next());
        // Of several errors, only the first one's code and description are reported with the 400.
        assertEquals(Arrays.asList(400, "TRIGGER_SCHEDULED_TIME_IN_PAST", "past"), results.next());
        // A 500 with a non-JSON body is reported as 404 with an empty internal code; the
        // description is left unchecked.
        assertEquals(Arrays.asList(404, ""), results.next().subList(0, 2));
        // The IOException passed to onFailure is reported as 503.
        assertEquals(Arrays.asList(503, ""), results.next().subList(0, 2));

        Context context = RuntimeEnvironment.getApplication();
        // With no active network, cancelTimer still ends in a 503 callback.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        new CRUDClient(context).cancelTimer("t1", results);
        assertEquals(Arrays.asList(503, ""), results.next().subList(0, 2));
    }

    @Test
    public void clientMadeOfflineSendsOnceTheNetworkIsBack() throws Exception {
        AlertsApiServer server = new AlertsApiServer();
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Keeps the connected state so it can be restored after the client is built.
            android.net.NetworkInfo online = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);
            // The client is made while offline, and the network is restored before the call; the
            // test expects the request to reach the server anyway.
            CRUDClient client = new CRUDClient(context);
            shadowOf(cm).setActiveNetworkInfo(online);
            Results results = new Results();
            client.cancelTimer(server.setTimer(60), results);
            assertEquals(Arrays.asList((Object) null), results.next());
        } finally {
            server.stop();
        }
    }

    /**
     * Builds a canned Response; the builder needs a request, protocol, code and message before
     * build, and the URL is never contacted.
     */
    private static Response response(int code, String body) {
        return new Response.Builder().request(new Request.Builder().url("https://api.voice-service.example/").build())
                .protocol(Protocol.HTTP_1_1).code(code).message("")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
    }
}
