package amazon.alexa.alerts.model;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.directive.model.CompositeKey;
import amazon.simclient.directive.Directive;
import amazon.directive.simclient.directive.DirectiveIntentParser;
import amazon.util.DirectiveFactory;

import android.content.Intent;
import android.util.Log;

public class DirectiveProcessor {
    private static final String TAG = LogUtils.getLogTag(DirectiveProcessor.class);

    public CompositeKey fromIntent(Intent intent) {
        Directive directive = DirectiveIntentParser.parse(intent);
        // An intent that cannot be parsed returns null instead of throwing, so callers of
        // fromIntent must handle a null key.
        if (directive == null) {
            Log.wtf(TAG, "Cannot parse mDirective!");
            return null;
        }
        return fromV2Directive(directive);
    }

    public CompositeKey fromV2Directive(Directive directive) {
        // The key combines the directive's namespace, name, payload and message id. A payload the
        // factory cannot parse gives null, as for an intent that cannot be parsed.
        try {
            return DirectiveFactory.buildDirective(
                    directive.getNamespace(),
                    directive.getName(),
                    directive.getPayload(),
                    directive.getMessageId(), "");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Cannot build directive " + directive.getNamespace() + "." + directive.getName(), e);
            return null;
        }
    }
}
