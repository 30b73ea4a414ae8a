/*
 * Turns a JSON response string into a map from weblab name to WeblabAssignment. Entries under
 * InvalidWeblabs are stored as empty placeholders and logged first; each entry under Assignments
 * is then parsed and added. A null response gives an empty map, and any JSON structure error
 * surfaces as IOException.
 */
package com.amazon.mwac.assignment;

import android.util.Log;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class AssignmentParser {
    /**
     * A missing or JSON-null AllocationVersion or Treatment stays null; any other value is
     * stringified, so a numeric AllocationVersion of 3 becomes "3".
     */
    private static WeblabAssignment parseAssignment(String weblabName, JSONObject assignment) throws JSONException {
        String allocationVersion = null, treatment = null;

        if (assignment.has("AllocationVersion") &&
                !assignment.isNull("AllocationVersion")) {
            allocationVersion = assignment.get("AllocationVersion").toString();
        }

        if (assignment.has("Treatment") &&
                !assignment.isNull("Treatment")) {
            treatment = assignment.get("Treatment").toString();
        }

        // MayTrigger is required: a missing key or a value not readable as a boolean throws
        // JSONException, which parseAssignments rethrows as IOException.
        boolean mayTrigger = assignment.getBoolean("MayTrigger");

        return new WeblabAssignment(weblabName, treatment, allocationVersion, mayTrigger);
    }

    static Map<String, WeblabAssignment> parseAssignments(String response, String customerId) throws IOException {
        Map<String, WeblabAssignment> output;

        // Collections.emptyMap is immutable, so callers cannot add to the result in this case.
        if (response == null) {
            output = Collections.emptyMap();
        } else {
            try {
                output = new HashMap<>();
                JSONObject root = new JSONObject(response);

                // InvalidWeblabs and Assignments must both be present as objects; getJSONObject
                // throws otherwise, and no partial map is returned.
                JSONObject invalidWeblabs = root.getJSONObject("InvalidWeblabs");
                Iterator<String> weblabNames = invalidWeblabs.keys();

                while (weblabNames.hasNext()) {
                    String weblabName = weblabNames.next();
                    String errorMessage = invalidWeblabs.getString(weblabName);

                    output.put(weblabName, new WeblabAssignment(weblabName, null, null, false));
                    Log.e("MWAC", "[ERROR] Invalid weblab detected: " + weblabName + " - " +
                            errorMessage);
                }

                // Read after the invalid list, so a name present in both ends up with its real
                // assignment, because put replaces the earlier placeholder.
                JSONObject assignments = root.getJSONObject("Assignments");
                Iterator<String> weblabNames2 = assignments.keys();

                while (weblabNames2.hasNext()) {
                    String weblabName = weblabNames2.next();
                    JSONObject assignment = assignments.getJSONObject(weblabName);

                    output.put(weblabName, parseAssignment(weblabName, assignment));
                }
            } catch (JSONException e) {
                throw new IOException("Error parsing JSON.", e);
            }
        }

        return output;
    }
}
