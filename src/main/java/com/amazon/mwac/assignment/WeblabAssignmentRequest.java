package com.amazon.mwac.assignment;

import android.net.Uri;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.amazon.m.weblab.model.Identity;
import com.amazon.m.weblab.model.SessionContext;
import com.amazon.m.weblab.model.WeblabException;
import com.amazon.metrics.config.ClientInfo;

/**
 * <code>AssignmentRequest</code> specialization that fetches the assignments of the given weblabs.
 */
class WeblabAssignmentRequest extends AssignmentRequest {

    /**
     * Kept by reference, not copied; later changes to the caller's collection change the body that
     * getBody builds.
     */
    private Collection<String> weblabs;

    /**
     * Constructor
     *
     * @param clientInfo      clientInfo details
     * @param applicationInfo applicationInfo details
     * @param identity        identity details
     * @param weblabs         List of weblabs to fetch.
     */
    WeblabAssignmentRequest(
            ClientInfo clientInfo,
            SessionContext applicationInfo,
            Identity identity,
            Collection<String> weblabs) {
        super(clientInfo, applicationInfo, identity);

        // A request must name at least one weblab, so null and empty are rejected before any field
        // is set.
        if (weblabs == null || weblabs.isEmpty()) {
            throw new IllegalArgumentException("Weblabs can't be null or empty.");
        }

        this.weblabs = weblabs;
    }

    @Override
    Map<String, String> getHeaders() {
        // Adds to the map built by the superclass, so that map must accept puts.
        Map<String, String> headers = super.getHeaders();

        headers.put("content-type", "application/json");

        return headers;
    }

    /**
     * Appends the assignments path to the request URL.
     *
     * @param builder The <code>Uri.Builder</code> object used to build the request URL
     */
    @Override
    void applyQueryParams(Uri.Builder builder) {
        // The superclass runs first so its path and query parts come before the assignments path.
        super.applyQueryParams(builder);

        // Encoded form keeps the slash, adding two path segments rather than one escaped segment.
        builder.appendEncodedPath("assignments/v2");
    }

    /**
     * @return the request's HTTP body.
     */
    @Override
    String getBody() throws WeblabException {

        try {
            // Example: weblabs ["A", "B"] give the body {"Weblabs":["A","B"]}.
            JSONArray weblabsJSON = new JSONArray(this.weblabs);
            JSONObject object = new JSONObject();
            object.put("Weblabs", weblabsJSON);

            return object.toString();
        } catch (JSONException e) {
            throw new WeblabException("Cannot generate JSON object.", e);
        }
    }
}
