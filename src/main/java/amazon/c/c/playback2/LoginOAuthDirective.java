/*
 * Builds a LoginOAuth directive from an outer envelope, taking the token and username from the
 * inner payload and ClusterInfo from the envelope.
 */
package amazon.c.c.playback2;

import amazon.directive.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginOAuthDirective extends SpotifyDirective {
    private final String oauthToken;
    private final String username;

    public LoginOAuthDirective(String payload, String oauthToken, String username, ClusterInfo clusterInfo) {
        super("LoginOAuth", payload, clusterInfo);
        this.oauthToken = oauthToken;
        this.username = username;
    }

    public static LoginOAuthDirective fromJson(String outerPayload) throws JSONException {
        String payload = SpotifyDirective.extractPayload(outerPayload);
        JSONObject root = new JSONObject(payload);
        JSONObject outerRoot = new JSONObject(outerPayload);

        // The token is required and throws JSONException when it is missing, while optString lets
        // a payload without "username" through with an empty string.
        String oauthToken = root.getString("oauthToken");
        String username = root.optString("username");
        ClusterInfo clusterInfo = ClusterInfo.fromJson(outerRoot);

        return new LoginOAuthDirective(payload, oauthToken, username, clusterInfo);
    }
}
