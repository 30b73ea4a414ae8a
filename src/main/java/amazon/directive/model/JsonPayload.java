/*
 * Payload that serialises itself to a JSON string, with subclasses writing the contents through
 * writeContents.
 */
package amazon.directive.model;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Payload of a request, serialised to JSON on demand; subclasses write their contents.
 */
public class JsonPayload {

    public JsonPayload() {
    }

    /**
     * The default writes an empty object, so getPayload returns {}.
     */
    protected void writeContents(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.endObject();
    }

    /**
     * Builds a new string on each call. Closing fails if writeContents leaves the document
     * incomplete, and any IOException becomes an IllegalStateException.
     */
    public String getPayload() {
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        try {
            writeContents(writer);
            writer.close();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write payload", e);
        }
        return out.toString();
    }
}
