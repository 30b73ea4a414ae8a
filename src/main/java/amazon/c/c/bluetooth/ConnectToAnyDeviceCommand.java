/*
 * Command asking to connect to any device that offers a given profile. fromJson reads the profile
 * name from the requiredTargetProfile object, maps it through BluetoothProfile.fromName and keeps
 * the full JSON as the payload.
 */
package amazon.c.c.bluetooth;

import amazon.c.c.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectToAnyDeviceCommand extends BluetoothCommand {
    private static final String TAG = ConnectToAnyDeviceCommand.class.getSimpleName();
    private final BluetoothProfile profile;

    public ConnectToAnyDeviceCommand(String payload, BluetoothProfile profile) {
        super("ConnectToAnyDevice", payload);
        this.profile = profile;
    }

    /**
     * If the name lookup yields null, fromName turns it into UNKNOWN, so the stored profile is not
     * null.
     */
    public static ConnectToAnyDeviceCommand fromJson(String json) throws JSONException {
        JSONObject helper = new JSONObject(json);
        BluetoothProfile profile = BluetoothProfile.fromName(JsonUtils.optStringOrNull(
                JsonUtils.optJsonObject(helper, "requiredTargetProfile"), "name"));
        return new ConnectToAnyDeviceCommand(json, profile);
    }
}
