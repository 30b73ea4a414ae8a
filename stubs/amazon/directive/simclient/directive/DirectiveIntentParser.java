// Stand-in for the speech service's Intent parser under this name; hands on to DirectiveUtils.
package amazon.directive.simclient.directive;

import amazon.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveUtils;

import android.content.Intent;

public final class DirectiveIntentParser {
    private DirectiveIntentParser() {
    }

    public static Directive parse(final Intent intent) {
        return DirectiveUtils.getDirective(intent);
    }
}
