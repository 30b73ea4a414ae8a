/*
 * Command to scan for devices; it carries only the raw payload.
 */
package amazon.c.c.bluetooth;

public class ScanDevicesCommand extends BluetoothCommand {
    private static final String TAG = ScanDevicesCommand.class.getSimpleName();

    public ScanDevicesCommand(String payload) {
        super("ScanDevices", payload);
    }

    /**
     * Does no parsing, so unlike the other command factories it cannot throw JSONException.
     */
    public static ScanDevicesCommand fromJson(String json) {
        return new ScanDevicesCommand(json);
    }
}
