/*
 * Parses a Navigation payload in the ApplicationManager namespace into a title, an identifier and
 * an integer code for the identifier type, exposing them as public final fields.
 */
package amazon.directive.model.navigation;

import org.json.JSONException;
import org.json.JSONObject;

import amazon.c.c.json.JsonUtils;

public class NavigationDirective extends ApplicationManagerDirective {
    public final String title;
    public final String identifier;
    public final int identifierType;

    public NavigationDirective(final String payload, String title, String identifier, int identifierType) {
        super("Navigation", payload);
        this.title = title;
        this.identifier = identifier;
        this.identifierType = identifierType;
    }

    /**
     * Text that is not a JSON object throws JSONException.
     */
    public static NavigationDirective fromJson(final String payload) throws JSONException {
        JSONObject jsonPayload = new JSONObject(payload);
        String title = JsonUtils.optStringOrNull(jsonPayload, "title");
        String identifier = JsonUtils.optStringOrNull(jsonPayload, "identifier");

        String identifierTypeString = JsonUtils.optStringOrNull(jsonPayload, "identifierType");
        // "URI_INTENT_SCHEME" maps to 1 and "URI_ANDROID_APP_SCHEME" to 2; a missing value or any
        // other text, including a different letter case, leaves 0, so unknown types never throw.
        int identifierType = 0;
        if (identifierTypeString != null) {
            switch(identifierTypeString) {
                case "URI_INTENT_SCHEME":{
                    identifierType = 1;
                    break;
                }
                case "URI_ANDROID_APP_SCHEME": {
                    identifierType = 2;
                    break;
                }
            }
        }
        return new NavigationDirective(payload, title, identifier, identifierType);
    }
}
