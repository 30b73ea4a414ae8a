// Stand-in for the remote configuration service client: one synced configuration.
package com.arcus.remoteconfig.client;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfiguration {
    final String json;

    RemoteConfiguration(String json) {
        this.json = json;
    }

    /** @throws IllegalStateException when there is no synced configuration */
    public JSONObject getAsJsonObject() {
        if (json == null) {
            throw new IllegalStateException("No configuration has been synced");
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
