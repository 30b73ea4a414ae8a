// Stand-in for the weather service (replacement server): serves the current report of each host's region from a local file.
package replacement;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers {@code GET /v1/weatherReports/current} (com.amazon.tv.alexaalerts.weather) on the
 * weather hosts of the hosts file. The reports are a JSON file, read on every request, that holds
 * the current report of each host's region:
 * {@code {"api.amazonalexa.com":{"weatherIcon":3,"temperature":{"value":21,"unit":"CELSIUS"}}}}.
 * The answer is {@code {"weatherReport":REPORT}}, or {@code {}} when the file has no report for the
 * host; another path or method is 404.
 */
public class WeatherServer extends ReplacementServer {
    public static final String HOST = "api.amazonalexa.com";

    private final File mReports;

    public WeatherServer(File reports) throws IOException, GeneralSecurityException {
        super(HOST);
        mReports = reports;
    }

    @Override
    protected void answer(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())
                || !"/v1/weatherReports/current".equals(exchange.getRequestURI().getPath())) {
            reply(exchange, 404, "{\"message\":\"no such resource\"}");
            return;
        }
        final String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        try {
            final JSONObject reports =
                    new JSONObject(new String(Files.readAllBytes(mReports.toPath()), StandardCharsets.UTF_8));
            final JSONObject answer = new JSONObject();
            if (reports.has(host)) {
                answer.put("weatherReport", reports.getJSONObject(host));
            }
            reply(exchange, 200, answer.toString());
        } catch (JSONException e) {
            reply(exchange, 500, JSONObject.quote(String.valueOf(e)));
        }
    }
}
