/*
 * Base for Bluetooth commands: each subclass supplies its command name and raw payload, and the
 * fixed first key part "Bluetooth" goes to CompositeKey.
 */
package amazon.c.c.bluetooth;

import amazon.directive.model.CompositeKey;

public class BluetoothCommand extends CompositeKey {
    private static final String TAG = BluetoothCommand.class.getSimpleName();

    public BluetoothCommand(String name, String payload) {
        super("Bluetooth", name, payload);
    }
}
