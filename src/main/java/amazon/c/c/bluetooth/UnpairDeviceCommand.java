/*
 * Command to unpair a device described by the payload's deviceIdentity object, which is parsed
 * into a BluetoothDevice.
 */
package amazon.c.c.bluetooth;

import amazon.c.c.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UnpairDeviceCommand extends BluetoothCommand {
    private static final String TAG = UnpairDeviceCommand.class.getSimpleName();
    private final BluetoothDevice deviceIdentity;

    public UnpairDeviceCommand(String payload, BluetoothDevice deviceIdentity) {
        super("UnpairDevice", payload);
        this.deviceIdentity = deviceIdentity;
    }

    public static UnpairDeviceCommand fromJson(String json) throws JSONException {
        JSONObject helper = new JSONObject(json);
        // The nested object is turned back into text because BluetoothDevice.fromJson takes a JSON
        // string. Its defaults apply, so a missing deviceClass becomes OTHER and missing profiles
        // an empty array.
        BluetoothDevice deviceIdentity = BluetoothDevice.fromJson(
                JsonUtils.optJsonObject(helper, "deviceIdentity").toString());
        return new UnpairDeviceCommand(json, deviceIdentity);
    }
}
