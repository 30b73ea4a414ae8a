// Stand-in for the speech service's client library (amazon.speech.simclient.common).
package amazon.speech.simclient.common;

import android.content.Context;

/**
 * Binds and creates the service if it isn't running.
 */
public class DefaultBindingPolicy implements BindingPolicy {
    @Override
    public int getBindFlags() {
        return Context.BIND_AUTO_CREATE;
    }
}
