package amazon.util;

import android.net.Uri;

import java.io.InputStream;

/**
 * This class provides a mechanism for opening input streams when the source is unknown.
 *
 * @see StreamSource
 */
public class StreamProvider {
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static final StreamProvider INSTANCE = new StreamProvider();

    /**
     * Volatile, so a source assigned on one thread is seen by openStream calls on other threads
     * without locking.
     */
    private volatile StreamSource streamSource;

    private StreamProvider() { }

    /**
     * Gets the static instance of this class.
     *
     * @return the static instance.
     */
    public static StreamProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the source used to open input streams.
     *
     * @param source the {@link StreamSource} to use, or null to clear it.
     */
    public void setStreamSource(StreamSource source) {
        streamSource = source;
    }

    /**
     * Opens an {@link InputStream} given the URI passed.
     *
     * <p>This method is thread-safe.</p>
     *
     * @param uri the URI from which the {@link InputStream} should be obtained.
     *
     * @return an {@link InputStream}, or null if no stream source is set.
     */
    public InputStream openStream(Uri uri) {
        // Read the field once so the null check and the call use the same source, even if it is
        // replaced concurrently.
        StreamSource m = streamSource;
        return m == null ? null : m.openStream(uri);
    }

    /**
     * An interface to open input streams.
     */
    public interface StreamSource {
        /**
         * Opens an {@link InputStream} given the URI passed.
         *
         * @param uri the URI from which the {@link InputStream} should be obtained.
         *
         * @return an {@link InputStream}.
         */
        InputStream openStream(Uri uri);
    }
}
