/*
 * Describes a Bluetooth profile by name and version, with shared instances for four known names
 * plus UNKNOWN. fromName and fromJson map a name onto one of those instances, falling back to
 * UNKNOWN. Equality and hashing look only at the name, so a profile created elsewhere in the
 * package with a known name equals the matching constant whatever its version.
 */
package amazon.c.c.bluetooth;

import amazon.c.c.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothProfile {
    public static final BluetoothProfile A2DP_SOURCE = new BluetoothProfile(
            "A2DP-SOURCE", "1.3");
    public static final BluetoothProfile A2DP_SINK = new BluetoothProfile(
            "A2DP-SINK", "1.3");
    public static final BluetoothProfile A2DP = new BluetoothProfile(
            "A2DP", "1.3");
    public static final BluetoothProfile AVRCP = new BluetoothProfile(
            "AVRCP", "1.0");
    public static final BluetoothProfile UNKNOWN = new BluetoothProfile(
            "UNKNOWN", "0.0");
    private final String name;
    private final String version;

    /**
     * Package-private, so only code in this package can create profiles beyond the shared
     * constants.
     */
    BluetoothProfile(String name, String version) {
        this.name = name;
        this.version = version;
    }

    /**
     * Exact, case-sensitive match against the four known names; null or any other string, such as
     * "a2dp", returns UNKNOWN, so the result is never null.
     */
    public static BluetoothProfile fromName(String name) {
        if (A2DP_SOURCE.getName().equals(name)) {
            return A2DP_SOURCE;
        } else if (A2DP_SINK.getName().equals(name)) {
            return A2DP_SINK;
        } else if (A2DP.getName().equals(name)) {
            return A2DP;
        } else if (AVRCP.getName().equals(name)) {
            return AVRCP;
        } else {
            return UNKNOWN;
        }
    }

    public static BluetoothProfile fromJson(String json) throws JSONException {
        JSONObject helper = new JSONObject(json);
        return fromName(JsonUtils.optStringOrNull(helper, "name"));
    }

    public String getName() {
        return name;
    }

    /**
     * Version plays no part: a profile named "A2DP" with version "1.2" equals the A2DP constant.
     */
    @Override
    public boolean equals(Object other) {
        return (other != null) && (other instanceof BluetoothProfile)
                && name.equals(((BluetoothProfile) other).getName());
    }

    /**
     * Name hash plus 57, consistent with equals since both use only the name; a null name gives
     * 57.
     */
    @Override
    public int hashCode() {
        int result = 0;
        if (name != null) result = name.hashCode();
        result += 57;
        return result;
    }
}
