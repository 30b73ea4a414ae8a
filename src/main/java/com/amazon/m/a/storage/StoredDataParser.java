/*
 * Reads a stored JSON file into one byte array and scans it by key, without building a tree. It
 * first pulls the three metadata strings, then records where each object of the
 * treatment_assignments array begins and ends, keyed by weblab name. load must run before any
 * getter or PropertyReader call, because they read the fields it fills. Each treatment becomes a
 * LazyTreatment that shares the one PropertyReader, which searches the recorded byte range only
 * when a property is requested. That keeps the buffer in use for as long as those treatments are.
 */
package com.amazon.m.a.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.amazon.m.weblab.model.LazyTreatment;
import com.amazon.m.weblab.model.Treatment;
import org.json.JSONException;

public class StoredDataParser {
    private String appVersion;
    private String sessionId;
    private String marketplaceId;
    private Map<String, Treatment> treatments;
    private String name;
    private JsonByteParser assignmentReader;
    private PropertyReader propertyReader;
    /**
     * Weblab name to {index just past the object's '{', index of the first '}' after the name's
     * value}. A repeated name overwrites the earlier entry.
     */
    private Map<String, int[]> assignments;
    /**
     * The whole file, kept after load because PropertyReader reads from it later.
     */
    private byte[] data;

    StoredDataParser(String name) {
        this.name = name;
        this.propertyReader = new PropertyReader();
        this.treatments = new HashMap<>();
        this.assignmentReader = new JsonByteParser();
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getMarketplaceId() {
        return marketplaceId;
    }

    public Map<String, Treatment> getTreatments() {
        return treatments;
    }


    private void parseMetadata() throws JSONException {
        // Each metadata key is searched from offset 0 of the whole buffer. A missing key raises
        // JSONException, which fails the load.
        appVersion = assignmentReader.extractStringFrom(data, CacheKeys.appVersionKey, 0);
        if (appVersion == null) {
            throw new JSONException("app_version not found");
        }

        sessionId = assignmentReader.extractStringFrom(data, CacheKeys.sessionIdKey, 0);
        if (sessionId == null) {
            throw new JSONException("session_id not found");
        }

        marketplaceId = assignmentReader.extractStringFrom(data, CacheKeys.marketplaceIdKey, 0);
        if (marketplaceId == null) {
            throw new JSONException("marketplace_id not found");
        }
    }

    private void readFile(File file) throws IOException {
        FileInputStream fileInputStream = null;
        try {
            // The buffer is sized to the file length cast to int and filled by a single read.
            data = new byte[(int) file.length()];
            fileInputStream = new FileInputStream(file);
            fileInputStream.read(data);
        } finally {
            // Closing in finally releases the stream even when the read throws.
            if(fileInputStream != null) {
                fileInputStream.close();
            }
        }
    }

    private void parseAssignments(int position) throws JSONException {
        assignments = new HashMap<>();
        position = assignmentReader.indexOfKeyFrom(data, CacheKeys.treatmentAssignmentsKey, position);
        if (position == -1) {
            throw new JSONException("Cannot find treatment_assignments key");
        }

        // Find opening bracket of the treatments array
        position = assignmentReader.indexOfByte(data, CacheKeys.openBracketByte, position);
        if (position == -1) {
            throw new JSONException("Cannot find left bracket '[' for the treatment assignment array");
        }
        position++;

        // Find closing bracket of the treatment array
        int closeBracketPosition = assignmentReader.indexOfByte(data, CacheKeys.closeBracketByte, position);
        if (closeBracketPosition == -1) {
            throw new JSONException("Cannot find right bracket ']' for the treatment assignment array");
        }

        while (position < closeBracketPosition) {
            // Find opening brace of the treatment
            position = assignmentReader.indexOfByte(data, CacheKeys.openBraceByte, position);
            if (position == -1) {
                // No further '{' means the last treatment has been read.
                break;
            }
            position++;

            // The weblab name is searched from just inside the object's '{'. An object without a
            // name fails the whole load.
            int[] treatmentRange = assignmentReader.findValueRangeFrom(data, CacheKeys.weblabKey, position);
            if (treatmentRange == null) {
                throw new JSONException("Weblab must have a name");
            }

            String treatmentName = assignmentReader.substring(data, treatmentRange);

            int fromIndex = treatmentRange[1];

            // Remember where the treatment object starts and ends, its properties are read later
            int closingBracketPos = assignmentReader.indexOfByte(data, CacheKeys.closeBraceByte, fromIndex);
            assignments.put(treatmentName, new int[]{position, closingBracketPos});
            position = closingBracketPos;
        }
    }

    public void load(File file) throws IOException, JSONException {
        readFile(file);
        parseMetadata();
        // Assignments are searched from the start of the buffer.
        parseAssignments(0);

        for (Map.Entry<String, int[]> assignment : assignments.entrySet()) {
            // Properties of the treatment are read on demand through the property reader
            LazyTreatment treatment = new LazyTreatment(assignment.getKey(), this.propertyReader);

            treatments.put(assignment.getKey(), treatment);
        }
    }

    /**
     * The propertyName argument is looked up among the weblab names stored in assignments.
     * getString returns null for an unknown name, while getBoolean and getLong throw. Every
     * search is bounded by the end of the range.
     */
    public class PropertyReader {
        public String getString(String propertyName, byte[] key) throws JSONException {
            if (!assignments.containsKey(propertyName)) {
                return null;
            }

            int[] treatmentPos = assignments.get(propertyName);
            // The string is searched only between the recorded start and end of the treatment's
            // object.
            return assignmentReader.extractString(data, key, treatmentPos[0], treatmentPos[1]);
        }

        public boolean getBoolean(String propertyName, byte[] key) throws JSONException {
            if (!assignments.containsKey(propertyName)) {
                throw new JSONException("Property not found");
            }

            int[] treatmentPos = assignments.get(propertyName);
            int keyPos = assignmentReader.indexOfKeyFrom(data, key, treatmentPos[0]);
            // A key found past the range's end belongs to a later treatment, so it counts as
            // missing rather than being read.
            if (keyPos == -1 || keyPos > treatmentPos[1]) {
                throw new JSONException("Property not found");
            }
            // Parsing starts again from the range start, so it finds the same key occurrence that
            // was checked above.
            return assignmentReader.parseBoolean(data, key, treatmentPos[0]);
        }

        public long getLong(String propertyName, byte[] key) throws JSONException {
            if (!assignments.containsKey(propertyName)) {
                throw new JSONException("Property not found");
            }

            int[] treatmentPos = assignments.get(propertyName);
            int keyPos = assignmentReader.indexOfKeyFrom(data, key, treatmentPos[0]);
            if (keyPos == -1 || keyPos > treatmentPos[1]) {
                throw new JSONException("Property not found");
            }
            // Same bound check as getBoolean, followed by a parse from the range start.
            return assignmentReader.parseLongValue(data, key, treatmentPos[0]);
        }
    }
}
