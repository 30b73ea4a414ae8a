/*
 * Device classes a Bluetooth request can name, each carrying the wire label that toString returns.
 */
package amazon.c.c.bluetooth;

public enum DeviceClass {
    SCONE("SCONE_REMOTE_CONTROL"),
    GADGET("GADGET"),
    OTHER("OTHER"),
    NONE("UNKNOWN");

    private final String label;

    DeviceClass(String label) {
        this.label = label;
    }

    /**
     * Compares against the labels, not the constant names, so "SCONE_REMOTE_CONTROL" gives SCONE
     * while "SCONE" gives OTHER. Null and every other string give OTHER, including NONE's label
     * "UNKNOWN", so NONE is never returned here.
     */
    public static DeviceClass fromString(String deviceClass) {
        if (deviceClass == null) {
            return OTHER;
        } else if (deviceClass.equals(SCONE.toString())) {
            return SCONE;
        } else if (deviceClass.equals(GADGET.toString())) {
            return GADGET;
        } else {
            return OTHER;
        }
    }

    @Override
    public String toString() {
        return this.label;
    }
}
