// Stand-in for the hint service (replacement server): answers the hints for a request from a local file.
package replacement;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers {@code GET /hints} (com.amazon.hints.HintClient) on the hint hosts of the hosts file.
 * The hints are a JSON file, read on every request:
 * {@code {"hints":[{"id","domain","eventType","localizedContent":{"en-US":{"captionText","descriptionText"}}}]}}.
 * The answer holds the hints of the request's domain and eventType, with the content of its locale
 * only when it names one (keyed as the client looks it up, e.g. "en_US"), "{wakeword}" replaced by
 * its wakeword, at most limit of them: {@code {"_embedded":{"hints":[{"id","localizedContent"}]}}};
 * none is 204, a request without domain or eventType 400.
 */
public class HintServer extends ReplacementServer {
    public static final String HOST = "hints-na.prod.example";

    private final File mHints;

    public HintServer(File hints) throws IOException, GeneralSecurityException {
        super(HOST);
        mHints = hints;
    }

    @Override
    protected void answer(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod()) || !"/hints".equals(exchange.getRequestURI().getPath())) {
            reply(exchange, 404, "{\"message\":\"no such resource\"}");
            return;
        }
        final Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (!query.containsKey("domain") || !query.containsKey("eventType")) {
            reply(exchange, 400, "{\"message\":\"domain and eventType are required\"}");
            return;
        }
        final String locale = query.get("locale");
        final String wakeword = query.get("wakeword");
        final int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : Integer.MAX_VALUE;
        try {
            final JSONArray all = new JSONObject(
                    new String(Files.readAllBytes(mHints.toPath()), StandardCharsets.UTF_8)).getJSONArray("hints");
            final JSONArray found = new JSONArray();
            for (int i = 0; i < all.length() && found.length() < limit; i++) {
                final JSONObject hint = all.getJSONObject(i);
                if (!query.get("domain").equals(hint.getString("domain"))
                        || !query.get("eventType").equals(hint.getString("eventType"))) {
                    continue;
                }
                final JSONObject content = new JSONObject();
                final JSONObject given = hint.getJSONObject("localizedContent");
                for (Iterator<String> tags = given.keys(); tags.hasNext(); ) {
                    final String tag = tags.next();
                    if (locale == null || locale.equalsIgnoreCase(tag)) {
                        final JSONObject caption = given.getJSONObject(tag);
                        if (wakeword != null) {
                            caption.put("captionText", caption.getString("captionText").replace("{wakeword}", wakeword));
                        }
                        content.put(Locale.forLanguageTag(tag).toString(), caption);
                    }
                }
                if (content.length() > 0) {
                    found.put(new JSONObject().put("id", hint.getString("id")).put("localizedContent", content));
                }
            }
            if (found.length() == 0) {
                reply(exchange, 204, "");
            } else {
                reply(exchange, 200, new JSONObject().put("_embedded", new JSONObject().put("hints", found)).toString());
            }
        } catch (JSONException e) {
            reply(exchange, 500, JSONObject.quote(String.valueOf(e)));
        }
    }

    private static Map<String, String> query(final String rawQuery) {
        final Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                final int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }
}
