/*
 * SmartCloud directive that keeps its payload string unparsed once fromJson has checked that it is
 * a JSON object.
 */
package amazon.directive.model.smartcloud.generic;

import org.json.JSONException;
import org.json.JSONObject;

import amazon.directive.model.CompositeKey;

/**
 * A SmartCloud directive of any other name: the checked payload is kept as it is.
 */
public class GenericCloudDirective extends CompositeKey {

    public GenericCloudDirective(final String directiveName, final String payload, final String contextSubscriptionId) {
        super("SmartCloud", directiveName, payload, contextSubscriptionId);
    }

    public static GenericCloudDirective fromJson(final String directiveName, final String payload,
                                                 final String contextSubscriptionId) throws JSONException {
        // Parses only to validate. Text that is not a JSON object throws JSONException and no
        // directive is built, and the parsed object is discarded.
        new JSONObject(payload);
        return new GenericCloudDirective(directiveName, payload, contextSubscriptionId);
    }
}
