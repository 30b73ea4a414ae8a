// Stand-in for the speech service's client library (amazon.speech.simclient.common).
package amazon.speech.simclient.common;

import android.content.Context;

/**
 * Keeps one shared client of the given class, built with its (Context) constructor on first use.
 */
public class ServiceHolder<T> {
    private final Class<T> type;
    private T instance;

    public ServiceHolder(final Class<T> type) {
        this.type = type;
    }

    public synchronized T get(final Context context) {
        if (instance == null) {
            try {
                instance = type.getConstructor(Context.class).newInstance(context.getApplicationContext());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + type.getName(), e);
            }
        }
        return instance;
    }
}
