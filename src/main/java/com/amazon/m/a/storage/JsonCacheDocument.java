/*
 * Wraps one JSONObject as the JSON cache document: an app_version string, a session_info object
 * with session_id and marketplace_id, and a treatment_assignments array. FileStorage.save chains
 * the setters and then calls toString. FileStorage.load parses the text through the string
 * constructor and then calls the getters.
 */
package com.amazon.m.a.storage;

import com.amazon.m.weblab.model.SessionContext;
import com.amazon.m.weblab.model.Treatment;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonCacheDocument {
    private JSONObject json;

    JsonCacheDocument() {
        json = new JSONObject();
    }

    JsonCacheDocument(String jsonString) throws JSONException {
        json = new JSONObject(jsonString);
    }

    /**
     * Returns null when session_info is absent. Throws JSONException when session_info is present
     * but either inner key is missing.
     */
    SessionContext getSessionInfo() throws JSONException {
        if (!json.has("session_info")) {
            return null;
        }
        final JSONObject sessionKey = json.getJSONObject("session_info");
        return new SessionContext(sessionKey.getString("session_id"),
                sessionKey.getString("marketplace_id"));
    }

    JsonCacheDocument setSessionInfo(SessionContext session) throws JSONException {
        if (session == null) {
            throw new IllegalArgumentException("sessionInfo cannot be null");
        }
        final JSONObject sessionKey = new JSONObject();
        sessionKey.put("session_id", session.getSession());
        sessionKey.put("marketplace_id", session.getMarketplace());
        json.put("session_info", sessionKey);
        return this;
    }

    JsonCacheDocument setAppVersion(String appVersion) throws JSONException {
        if (appVersion == null || appVersion.isEmpty()) {
            throw new IllegalArgumentException("appVersion cannot be null nor empty");
        }
        json.put("app_version", appVersion);
        return this;
    }

    /**
     * Each treatment becomes an object with eight keys. Calling this again replaces the whole
     * array rather than appending to it.
     */
    JsonCacheDocument setTreatmentAssignments(Collection<Treatment> treatments) throws JSONException {
        if (treatments == null || treatments.isEmpty()) {
            throw new IllegalArgumentException("treatmentAssignments cannot be null nor empty");
        }
        final JSONArray treatmentAssignments = new JSONArray();
        for (final Treatment treatment : treatments) {
            final JSONObject assignment = new JSONObject();
            assignment.put("can_trigger", treatment.canTrigger());
            assignment.put("date_modified", treatment.getDateModified());
            assignment.put("suggested_expiration", treatment.getSuggestedExpiration());
            assignment.put("is_locked", treatment.isLocked());
            assignment.put("treatment", treatment.getTreatment());
            assignment.put("version", treatment.getVersion());
            assignment.put("weblab", treatment.getName());
            assignment.put("keep_in_cache_date_in_millis", treatment.getKeepInCacheMillis());
            treatmentAssignments.put(assignment);
        }
        json.put("treatment_assignments", treatmentAssignments);
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    /**
     * A missing app_version yields null instead of an exception.
     */
    String getAppVersion() throws JSONException {
        return json.has("app_version") ? json.getString("app_version") : null;
    }

    /**
     * Returns null when the array is absent, and an empty map when the array is empty.
     */
    Map<String, Treatment> getTreatmentAssignments(String fileName) throws JSONException {
        if (!json.has("treatment_assignments")) {
            return null;
        }
        final Map<String, Treatment> assignments = new HashMap<String, Treatment>();
        final JSONArray treatmentAssignments = json.getJSONArray("treatment_assignments");
        for (int i = 0; i < treatmentAssignments.length(); i++) {
            final JSONObject asignment = treatmentAssignments.getJSONObject(i);
            // optLong gives 0 when the key is missing, and 0 is replaced by the current time. Such
            // entries therefore load with a keep-in-cache time equal to the moment of loading.
            long keepInCacheDate = asignment.optLong("keep_in_cache_date_in_millis");
            if (keepInCacheDate == 0L){
                keepInCacheDate = System.currentTimeMillis();
            }
            // Every other field is required: getString, getLong and getBoolean throw JSONException
            // when a key is missing or has the wrong type.
            final Treatment t = new Treatment(asignment.getString("weblab"),
                    asignment.getString("treatment"),
                    asignment.getString("version"),
                    asignment.getLong("date_modified"),
                    asignment.getLong("suggested_expiration"),
                    asignment.getBoolean("can_trigger"),
                    keepInCacheDate);
            t.setLocked(asignment.getBoolean("is_locked"));
            // Assignments are keyed by weblab name, so a later entry with the same name replaces
            // an earlier one.
            assignments.put(t.getName(), t);
        }
        return assignments;
    }
}
