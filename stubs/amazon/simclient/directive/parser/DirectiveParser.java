// Stand-in for the speech service's Intent parser under this name; hands on to DirectiveUtils.
package amazon.simclient.directive.parser;

import amazon.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveUtils;

import android.content.Intent;

public final class DirectiveParser {
    private DirectiveParser() {
    }

    public static Directive parse(final Intent intent) {
        return DirectiveUtils.getDirective(intent);
    }
}
