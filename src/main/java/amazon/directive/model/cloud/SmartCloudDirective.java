package amazon.directive.model.cloud;

import org.json.JSONException;
import org.json.JSONObject;

import amazon.c.c.json.JsonUtils;
import amazon.directive.model.CompositeKey;

public class SmartCloudDirective extends CompositeKey {
    private final String requestContext;
    private final JSONObject directive;

    public SmartCloudDirective(final String directiveName, final String payload, final String cookieFromHeader, final String requestContext, final JSONObject directive) {
        // Fixes the namespace to SmartCloud and hands the header cookie to the base class.
        super("SmartCloud", directiveName, payload, cookieFromHeader);
        this.requestContext = requestContext;
        this.directive = directive;
    }

    /**
     * Creates a smart cloud directive from payload.
     * @param directiveName the name of the directive.
     * @param payloadString the json string payload.
     * @param cookieFromHeader the cookie from the directive header.
     * @return a generated SmartCloudDirective.
     * @throws JSONException if failed to parse the payload.
     */
    public static SmartCloudDirective fromJson(
            final String directiveName, final String payloadString, final String cookieFromHeader) throws JSONException {
        // Throws JSONException on a malformed payload. The original string is kept alongside the
        // extracted requestContext and directive.
        JSONObject payload = new JSONObject(payloadString);
        final String requestContext = JsonUtils.optStringOrNull(payload, "requestContext");
        final JSONObject directive = JsonUtils.optJsonObject(payload, "directive");
        return new SmartCloudDirective(directiveName, payloadString, cookieFromHeader, requestContext, directive);
    }

    /**
     * Checks whether the input directive name is AudioController.
     * @param directiveName the directive name.
     * @return true if the directiveName is AudioController, false otherwise.
     */
    public static boolean isAudioController(final String directiveName) {
        // The match is exact and case-sensitive. A null name throws NullPointerException.
        return directiveName.equals("AudioController");
    }
}
