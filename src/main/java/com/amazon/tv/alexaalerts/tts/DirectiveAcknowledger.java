/*
 * Acknowledges a single directive: it stores the directive together with a directive client, and
 * acknowledgeDirective hands the stored directive to that client, which comes either from the
 * shared holder or from the caller.
 */
package com.amazon.tv.alexaalerts.tts;

import amazon.simclient.directive.Directive;
import amazon.simclient.directive.DirectiveClient;

import android.content.Context;

public class DirectiveAcknowledger {

    private final DirectiveClient mDirectiveClient;
    private final Directive mDirectiveToAcknowledge;

    /**
     * Uses the shared DirectiveClient, bound once.
     */
    DirectiveAcknowledger(final Context context, final Directive directiveToAcknowledge) {
        this(DirectiveClient.clientHolder.get(context), directiveToAcknowledge);
    }

    /**
     * Takes the client directly, so a caller can supply its own client instead of the shared one.
     */
    DirectiveAcknowledger(final DirectiveClient directiveClient, final Directive directiveToAcknowledge) {
        mDirectiveToAcknowledge = directiveToAcknowledge;
        mDirectiveClient = directiveClient;
    }

    public void acknowledgeDirective() {
        mDirectiveClient.acknowledgeDirective(mDirectiveToAcknowledge);
    }
}
