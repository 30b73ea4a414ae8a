package com.amazon.hints;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parser for Alexa Hint Service responses.
 */
class HintParser {

    private static HintParser instance; // singleton

    /**
     * Returns the singleton instance of this class.
     * @return single instance
     */
    public static HintParser getInstance() {
        if ( instance == null ) {
            instance = new HintParser();
        }
        return instance;
    }

    private HintParser() {
    }

    /**
     * Null entries from readHint are filtered out, so the array holds only complete hints and may
     * be empty.
     */
    private LocalizedHints[] readHintArray(JsonReader reader) throws IOException {
        List<LocalizedHints> hints = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            LocalizedHints hint = readHint(reader);
            if ( hint != null ) {
                hints.add(hint);
            }
        }
        reader.endArray();
        return hints.toArray(new LocalizedHints[hints.size()]);
    }

    /**
     * A null stream yields null hints. Closing the reader also closes the stream.
     */
    private LocalizedHints[] readHints(InputStream in) throws IOException {
        if ( in == null ) return null;
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try {
            return readHintsRoot(reader);
        } finally {
            reader.close();
        }
    }

    /**
     * Both id and localizedContent are required; duplicate keys keep the last value.
     */
    private LocalizedHints readHint(JsonReader reader) throws IOException {
        String id = null;
        Map<String, LocalizedText> content = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("id".equals(name)) {
                id = reader.nextString();
            } else if ("localizedContent".equals(name)) {
                content = readLocalizedContent(reader);
            } else {
                reader.skipValue(); // do not keep unsupported properties
            }
        }
        reader.endObject();
        if ( id != null && content != null ) {
            return new LocalizedHints(id, content);
        }
        return null; // valid values were not found, do not add partial entry
    }

    /**
     * Accepts either a bare array [ {...} ] or an object {"_embedded": {"hints": [ {...} ]}},
     * skipping other properties.
     */
    private LocalizedHints[] readHintsRoot(JsonReader reader) throws IOException {
        if ( !reader.hasNext() ) return null; // nothing found
        if ( reader.peek() == JsonToken.BEGIN_ARRAY ) {
            return readHintArray(reader);
        }

        // traverse the HATEOS-friendly array format
        reader.beginObject();
        // After break, the value of "_embedded" is still pending, which is why hasNext stays true
        // below.
        while (reader.hasNext()) { // _embedded
            if ( "_embedded".equals(reader.nextName()) ) {
                break;
            }
            reader.skipValue();
        }
        // No "_embedded" property was found, so there are no hints.
        if ( !reader.hasNext() ) return null;
        reader.beginObject();
        LocalizedHints[] hints = null;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ( "hints".equals(name) ) {
                hints = readHintArray(reader);
                break; // any remaining properties are skipped below
            } else {
                reader.skipValue();
            }
        }
        while (reader.hasNext()) {
            reader.nextName();
            reader.skipValue();
        }
        reader.endObject();
        while (reader.hasNext()) {
            reader.nextName();
            reader.skipValue();
        }
        reader.endObject();
        return hints;
    }

    /**
     * Keys are locale strings. A value is null when that caption lacked required fields.
     */
    private Map<String, LocalizedText> readLocalizedContent(JsonReader reader) throws IOException {
        Map<String, LocalizedText> content = new HashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String locale = reader.nextName();
            LocalizedText caption = readCaption(reader);
            content.put(locale, caption);
        }
        reader.endObject();
        return content;
    }

    private LocalizedText readCaption(JsonReader reader) throws IOException {
        String text = null;
        String descr = null;
        String avtTitle = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("captionText".equals(name)) {
                text = reader.nextString();
            } else if ("descriptionText".equals(name)) {
                descr = reader.nextString();
            } else if ("avtTitle".equals(name) && reader.peek().equals(JsonToken.STRING)) {
                avtTitle = reader.nextString();
            } else {
                reader.skipValue(); // do not keep unsupported properties
            }
        }
        reader.endObject();
        // captionText and descriptionText are required.
        if ( text != null && descr != null ) {
            return new LocalizedText(text, descr, avtTitle);
        }
        return null; // valid values were not found, do not add partial entry
    }

    /**
     * Parses an HTTP response into a useful Java model object.
     * @param requestId initializing request ID to tag on to the response
     * @param in input stream @see {@link java.net.HttpURLConnection#getInputStream()}
     * @return response object capturing the hints in a simple model
     * @throws IOException if an applicable exception occurs parsing the stream
     */
    public HintResponse parseResponse(String requestId, InputStream in) throws IOException {
        // The response carries null hints when the stream was null or empty.
        HintResponse rsp = new HintResponse(requestId, readHints(in));
        return rsp;
    }
}
