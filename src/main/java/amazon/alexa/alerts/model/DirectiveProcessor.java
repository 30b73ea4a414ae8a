package amazon.alexa.alerts.model;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.directive.model.CompositeKey;
import amazon.simclient.directive.Directive;
import amazon.directive.simclient.directive.DirectiveIntentParser;
import amazon.directive.util.CompositeKeyFactory;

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
        // The key combines the directive's namespace, name and message id.
        return CompositeKeyFactory.create(
                directive.getNamespace(),
                directive.getName(),
                directive.getMessageId());
    }
}
