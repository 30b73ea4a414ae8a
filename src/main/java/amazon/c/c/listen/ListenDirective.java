/*
 * Wraps a raw SpeechRecognizer Listen payload and pulls out its timeout; fromJson reads
 * "timeoutIntervalInMillis" with -1 passed as the fallback, so a payload without it yields a
 * timeout of -1.
 */
package amazon.c.c.listen;

import amazon.c.c.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ListenDirective extends SpeechRecognizerDirective {
    private final long timeoutInMillis;

    public ListenDirective(String jsonString, long timeoutInMillis) {
        super("Listen", jsonString);
        this.timeoutInMillis = timeoutInMillis;
    }

    public static ListenDirective fromJson(String payload) throws JSONException {
        JSONObject json = new JSONObject(payload);
        Long timeoutInMillis = JsonUtils.optLong(json, "timeoutIntervalInMillis", -1L);
        return new ListenDirective(payload, timeoutInMillis);
    }
}
