/*
 * Command to enter pairing mode for one device class, with an optional duration. fromJson picks
 * the class from the deviceClasses array and the duration from pairingModeDurationInSeconds. The
 * constructor stores both alongside the raw JSON payload.
 */
package amazon.c.c.bluetooth;

import amazon.c.c.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterPairingModeCommand extends BluetoothCommand {
    private static final String TAG = EnterPairingModeCommand.class.getSimpleName();
    private final DeviceClass deviceClass;
    private final long durationSeconds;

    public EnterPairingModeCommand(String payload, DeviceClass deviceClass, long durationSeconds) {
        super("EnterPairingMode", payload);
        this.deviceClass = deviceClass;
        this.durationSeconds = durationSeconds;
    }

    public static EnterPairingModeCommand fromJson(String json) throws JSONException {
        JSONObject helper = new JSONObject(json);
        JSONArray array = JsonUtils.optJsonArray(helper, "deviceClasses");
        DeviceClass deviceClass = DeviceClass.OTHER;
        // Stops at the first SCONE or GADGET entry, so ["OTHER","GADGET","SCONE_REMOTE_CONTROL"]
        // yields GADGET. Every other string maps to OTHER, so an array with neither, an empty
        // array or a missing one leaves OTHER.
        for (int i = 0; array != null && i < array.length(); i++) {
            deviceClass = DeviceClass.fromString(array.getString(i));
            if (deviceClass.equals(DeviceClass.SCONE) || deviceClass.equals(DeviceClass.GADGET)) {
                break;
            }
        }
        // -1 when no duration is given
        long durationSeconds = JsonUtils.optLong(helper,
                "pairingModeDurationInSeconds", (long) -1);
        return new EnterPairingModeCommand(json, deviceClass, durationSeconds);
    }
}
