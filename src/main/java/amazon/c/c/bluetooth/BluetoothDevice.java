/*
 * Holds one Bluetooth device's address, friendly name, device class and supported profiles as read
 * from JSON. fromJson reads the plain fields and maps the class string through
 * DeviceClass.fromString. It turns each array entry into a BluetoothProfile through
 * BluetoothProfile.fromJson. It then hands all four values to the constructor, which replaces a
 * missing class or profile array with a default.
 */
package amazon.c.c.bluetooth;

import amazon.c.c.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothDevice {
    private final String address;
    private final String friendlyName;
    private final DeviceClass deviceClass;
    private final BluetoothProfile[] supportedProfiles;

    /**
     * A null deviceClass becomes OTHER and a null profile array becomes an empty array, so neither
     * field is null after construction; a non-null array is stored as the same reference.
     */
    public BluetoothDevice(String address, String friendlyName,
                           DeviceClass deviceClass, BluetoothProfile[] supportedProfiles) {
        this.address = address;
        this.friendlyName = friendlyName;
        if (deviceClass != null) {
            this.deviceClass = deviceClass;
        } else {
            this.deviceClass = DeviceClass.OTHER;
        }
        if (supportedProfiles != null) {
            this.supportedProfiles = supportedProfiles;
        } else {
            this.supportedProfiles = new BluetoothProfile[0];
        }
    }

    public static BluetoothDevice fromJson(String json) throws JSONException {
        JSONObject helper = new JSONObject(json);

        String address = JsonUtils.optStringOrNull(helper, "address");
        String friendlyName = JsonUtils.optStringOrNull(helper, "friendlyName");
        DeviceClass deviceClass = DeviceClass
                .fromString(JsonUtils.optStringOrNull(helper, "deviceClass"));
        BluetoothProfile[] profiles;
        JSONArray jsonArray = JsonUtils.optJsonArray(helper, "supportedProfiles");
        if (null != jsonArray) {
            profiles = new BluetoothProfile[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each entry is read as a string and parsed again as a JSON object whose name
                // picks the profile. For entries named A2DP-SINK and HFP, the result is A2DP_SINK
                // then UNKNOWN, keeping the array's order and length.
                profiles[i] = BluetoothProfile.fromJson(jsonArray.getString(i));
            }
        } else {
            profiles = new BluetoothProfile[0];
        }
        return new BluetoothDevice(address, friendlyName, deviceClass, profiles);
    }
}
