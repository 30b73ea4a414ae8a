/*
 * Builds a cluster descriptor from a JSON object, treating a missing or empty clusterId as no
 * cluster and returning null; the other three fields are optional.
 */
package amazon.directive.model;

import android.text.TextUtils;

import amazon.c.c.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ClusterInfo {
    public String clusterId;
    public String clusterType;
    public String clusterRole;
    public int clusterPlayerVersion;

    public ClusterInfo() {
    }

    public static ClusterInfo fromJson(JSONObject jsonObject) {
        try {
            String clusterId = JsonUtils.optStringOrNull(jsonObject, "clusterId");
            // An empty or absent id rejects the whole object, so callers must handle null rather
            // than receive a half-filled instance.
            if (TextUtils.isEmpty(clusterId)) {
                return null;
            } else {
                ClusterInfo clusterInfo = new ClusterInfo();
                clusterInfo.clusterId = clusterId;
                clusterInfo.clusterType = JsonUtils.optStringOrNull(jsonObject, "clusterType");
                clusterInfo.clusterRole = JsonUtils.optStringOrNull(jsonObject, "clusterRole");
                // A missing version defaults to 0.
                clusterInfo.clusterPlayerVersion = JsonUtils.optInteger(jsonObject, "clusterPlayerVersion", Integer.valueOf(0));
                return clusterInfo;
            }
        } catch (JSONException e) {
            return null;
        }
    }
}
