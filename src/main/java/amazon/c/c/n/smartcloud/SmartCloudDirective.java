/*
 * Turns a SmartCloud directive's JSON text into an object that holds the raw text and two parsed
 * pieces: the "requestContext" string and the nested "directive" object. fromJson parses the text
 * and hands both pieces to the constructor. The constructor also builds a SmartCloudContext header
 * from the same name, correlation token and request context.
 */
package amazon.c.c.n.smartcloud;

import amazon.directive.model.CompositeKey;
import amazon.c.c.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartCloudDirective extends CompositeKey {
    private final SmartCloudContext header;
    private final JSONObject directive;

    public SmartCloudDirective(String name, String payload, String correlationToken, String requestContext, JSONObject directive) {
        super("SmartCloud", name, payload, correlationToken);

        this.header = new SmartCloudContext("SmartCloud", name, correlationToken, requestContext);
        this.directive = directive;
    }

    // Parses the json string and creates the directive from its request context and directive object.
    public static SmartCloudDirective fromJson(String name, String jsonString, String correlationToken) throws JSONException {
        JSONObject value = new JSONObject(jsonString);

        String requestContext = JsonUtils.optStringOrNull(value, "requestContext");
        JSONObject directive = JsonUtils.optJsonObject(value, "directive");

        return new SmartCloudDirective(name, jsonString, correlationToken, requestContext, directive);
    }
}
