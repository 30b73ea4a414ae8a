/*
 * Command to disconnect one device, identified by the address inside the payload's deviceIdentity
 * object; fromJson extracts that address and keeps the full JSON as the payload.
 */
package amazon.c.c.bluetooth;

import amazon.c.c.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DisconnectDeviceCommand extends BluetoothCommand {
    private static final String TAG = DisconnectDeviceCommand.class.getSimpleName();
    private final String address;

    public DisconnectDeviceCommand(String payload, String address) {
        super("DisconnectDevice", payload);
        this.address = address;
    }

    /**
     * Only deviceIdentity.address is read here; any other identity fields remain available only in
     * the raw payload string.
     */
    public static DisconnectDeviceCommand fromJson(String json) throws JSONException {
        JSONObject helper = new JSONObject(json);
        String address = JsonUtils.optStringOrNull(
                JsonUtils.optJsonObject(helper, "deviceIdentity"), "address");
        return new DisconnectDeviceCommand(json, address);
    }
}
