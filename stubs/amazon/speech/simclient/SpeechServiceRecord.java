// Stand-in for the device's speech service: the record of every event, context and focus call it takes.
package amazon.speech.simclient;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes each call the app makes into the speech service to the log under {@link #TAG} and, one line
 * each (call, namespace, name, payload, tab-separated), to {@link #FILE_NAME} in the app's files dir.
 */
public final class SpeechServiceRecord {
    public static final String TAG = "SpeechService";
    public static final String FILE_NAME = "speech-service.log";

    private SpeechServiceRecord() {
    }

    public static synchronized void record(final Context context, final String call,
                                           final String namespace, final String name,
                                           final String payload) {
        final String line = call + "\t" + namespace + "\t" + name + "\t"
                + (payload == null ? "" : payload.replace('\n', ' '));
        Log.i(TAG, line);
        final File file = new File(context.getFilesDir(), FILE_NAME);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true),
                StandardCharsets.UTF_8)) {
            writer.write(line + "\n");
        } catch (IOException e) {
            Log.e(TAG, "Cannot write " + file, e);
        }
    }
}
