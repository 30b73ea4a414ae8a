// Stand-in for the speech service's Intent parser under this name; hands on to DirectiveUtils.
package amazon.simclient.directive.core;

import amazon.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveUtils;

import android.content.Intent;

public final class DirectiveParser {
    private DirectiveParser() {
    }

    public static Directive parseDirective(final Intent intent) {
        return DirectiveUtils.getDirective(intent);
    }
}
