// Stand-in for the speech service's directive Intents: the one place that puts a directive into an
// Intent and reads it back.
package amazon.speech.simclient.directive;

import amazon.simclient.directive.Directive;
import amazon.simclient.directive.DirectiveKeys;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A directive rides as the Parcelable extra {@link #EXTRA_DIRECTIVE} of an Intent whose action is
 * {@code com.amazon.speech.<Namespace>_<Name>}.
 */
public final class DirectiveUtils {
    public static final String ACTION_PREFIX = "com.amazon.speech.";
    public static final String EXTRA_DIRECTIVE = "amazon.speech.simclient.directive.EXTRA_DIRECTIVE";

    private DirectiveUtils() {
    }

    /**
     * @return the directive the Intent carries, or null when it carries none
     */
    public static Directive getDirective(final Intent intent) {
        if (intent == null) {
            return null;
        }
        intent.setExtrasClassLoader(Directive.class.getClassLoader());
        return intent.getParcelableExtra(EXTRA_DIRECTIVE);
    }

    public static Directive fromIntent(final Intent intent) {
        return getDirective(intent);
    }

    public static Intent toIntent(final Directive directive) {
        return new Intent(ACTION_PREFIX + directive.getNamespace() + "_" + directive.getName())
                .putExtra(EXTRA_DIRECTIVE, directive);
    }

    /**
     * Reads a directive from JSON: {"namespace", "name", "messageId", "sequenceId", "keys": {...},
     * "payload": {...}}.
     */
    public static Directive fromJson(final String json) throws JSONException {
        final JSONObject object = new JSONObject(json);
        final JSONObject keys = object.optJSONObject("keys");
        final JSONObject payload = object.optJSONObject("payload");
        return new Directive(object.getString("namespace"), object.getString("name"),
                payload == null ? "{}" : payload.toString(), object.optString("messageId", null),
                object.optString("sequenceId", null),
                new DirectiveKeys(keys == null ? null : keys.toString()));
    }
}
