/*
 * Binds the generic ServiceHolder to the DirectiveClient type by passing its class to the
 * superclass.
 */
package amazon.simclient.directive;

import amazon.speech.simclient.common.ServiceHolder;

public class DirectiveClientHolder extends ServiceHolder<DirectiveClient> {
    public DirectiveClientHolder() {
        super(DirectiveClient.class);
    }
}
