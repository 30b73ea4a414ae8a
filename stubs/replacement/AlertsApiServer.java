// Stand-in for the alerts REST API server (replacement server): alarms and timers kept in memory.
package replacement;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the calls of amazon.alexa.alerts.CRUD on every host of the alerts API (hosts file):
 * POST alarms creates an alarm (201), PUT alarms/{token} changes its trigger (200), PUT
 * alarms/{token}/cancel cancels it (200), PUT alarms/{token}/nextOccurrence/cancel moves a
 * recurring alarm to its following occurrence (200), DELETE timers/{id} removes a timer (204).
 * An alarm is answered as {"alarmToken", "endpointId", "trigger", "status"}; errors as
 * {"errors":[{"code","description"}]}. Timers come from {@link #setTimer}, as if set by voice.
 */
public class AlertsApiServer extends ReplacementServer {
    public static final String HOST = "api.voice-service.example";

    private static final Pattern ALARMS = Pattern.compile(
            "/v1/alerts/alarms(?:/([^/]+)(/cancel|/nextOccurrence/cancel)?)?");
    private static final Pattern TIMERS = Pattern.compile("/v1/alerts/timers/([^/]+)");

    private final Map<String, JSONObject> mAlarms = new HashMap<>();
    private final Map<String, LocalDateTime> mTimers = new HashMap<>();
    private int mLastId;

    public AlertsApiServer() throws IOException, GeneralSecurityException {
        super(HOST);
    }

    /** A timer that rings after the given seconds, as the speech service sets one; returns its id. */
    public synchronized String setTimer(long seconds) {
        String id = "timer-" + ++mLastId;
        mTimers.put(id, LocalDateTime.now().plusSeconds(seconds));
        return id;
    }

    /** The alarm as the server holds it, null when there is none. */
    public synchronized String alarm(String token) {
        JSONObject alarm = mAlarms.get(token);
        return alarm == null ? null : alarm.toString();
    }

    @Override
    protected synchronized void answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = body(exchange);
        Matcher alarm = ALARMS.matcher(path);
        Matcher timer = TIMERS.matcher(path);
        try {
            if (alarm.matches() && alarm.group(1) == null && method.equals("POST")) {
                JSONObject request = new JSONObject(body);
                JSONObject trigger = request.optJSONObject("trigger");
                if (!refused(exchange, trigger, null)) {
                    String token = "alarm-" + ++mLastId;
                    JSONObject created = new JSONObject().put("alarmToken", token)
                            .put("endpointId", request.optString("endpointId"))
                            .put("trigger", trigger).put("status", "ON");
                    mAlarms.put(token, created);
                    reply(exchange, 201, created.toString());
                }
            } else if (alarm.matches() && method.equals("PUT")) {
                String token = alarm.group(1);
                JSONObject found = mAlarms.get(token);
                if (found == null) {
                    reply(exchange, 404, errors("ALARM_NOT_FOUND", "No alarm " + token));
                } else if (alarm.group(2) == null) {
                    JSONObject trigger = new JSONObject(body).optJSONObject("trigger");
                    if (!refused(exchange, trigger, token)) {
                        reply(exchange, 200, found.put("trigger", trigger).put("status", "ON").toString());
                    }
                } else if (alarm.group(2).equals("/cancel")) {
                    reply(exchange, 200, found.put("status", "OFF").toString());
                } else if (!found.getJSONObject("trigger").has("recurrence")) {
                    reply(exchange, 400, errors("ALARM_NOT_RECURRING", "Alarm " + token + " does not repeat"));
                } else {
                    skipOccurrence(found.getJSONObject("trigger"));
                    reply(exchange, 200, found.toString());
                }
            } else if (timer.matches() && method.equals("DELETE")) {
                if (mTimers.remove(timer.group(1)) == null) {
                    reply(exchange, 404, errors("TIMER_NOT_FOUND", "No timer " + timer.group(1)));
                } else {
                    reply(exchange, 204, "");
                }
            } else {
                reply(exchange, 404, errors("NOT_FOUND", method + " " + path));
            }
        } catch (JSONException | DateTimeParseException e) {
            reply(exchange, 400, errors("INVALID_REQUEST", String.valueOf(e.getMessage())));
        }
    }

    /**
     * Replies with the error and returns true when the trigger can't be set: none, in the past,
     * more than a year ahead, or at the time of another alarm that is on (token: the alarm changed).
     */
    private boolean refused(HttpExchange exchange, JSONObject trigger, String token)
            throws IOException, JSONException {
        String scheduledTime = trigger == null ? null : trigger.getString("scheduledTime");
        LocalDateTime time = scheduledTime == null ? null : LocalDateTime.parse(scheduledTime);
        String error = null;
        int status = 400;
        if (time == null) {
            error = "INVALID_TRIGGER";
        } else if (time.isBefore(LocalDateTime.now())) {
            error = "TRIGGER_SCHEDULED_TIME_IN_PAST";
        } else if (time.isAfter(LocalDateTime.now().plusYears(1))) {
            error = "TRIGGER_SCHEDULED_TIME_OUT_OF_RANGE";
        } else {
            for (Map.Entry<String, JSONObject> other : mAlarms.entrySet()) {
                JSONObject otherAlarm = other.getValue();
                if (!other.getKey().equals(token) && otherAlarm.getString("status").equals("ON")
                        && otherAlarm.getJSONObject("trigger").getString("scheduledTime").equals(scheduledTime)) {
                    error = "TRIGGER_SCHEDULED_TIME_CONFLICT";
                    status = 409;
                }
            }
        }
        if (error != null) {
            reply(exchange, status, errors(error, "Scheduled time " + scheduledTime));
        }
        return error != null;
    }

    /** Moves scheduledTime to the next day that the recurrence (DAILY, or WEEKLY on byDay) names. */
    private static void skipOccurrence(JSONObject trigger) throws JSONException {
        JSONObject recurrence = trigger.getJSONObject("recurrence");
        JSONArray byDay = recurrence.optJSONArray("byDay");
        Set<String> days = new HashSet<>();
        for (int i = 0; byDay != null && i < byDay.length(); i++) {
            days.add(byDay.getString(i));
        }
        LocalDateTime time = LocalDateTime.parse(trigger.getString("scheduledTime"));
        do {
            time = time.plusDays(1);
        } while (recurrence.getString("freq").equals("WEEKLY") && !days.isEmpty()
                && !days.contains(time.getDayOfWeek().name().substring(0, 2)));
        trigger.put("scheduledTime", time.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
    }

    private static String errors(String code, String description) {
        return "{\"errors\":[{\"code\":" + JSONObject.quote(code)
                + ",\"description\":" + JSONObject.quote(description) + "}]}";
    }
}
