/*
 * Holds permission name strings as constants in a nested permission class, so code can refer to
 * them as Manifest.permission.NAME instead of repeating the literal strings. The private-free
 * final classes hold only static constants.
 */
package com.amazon.tv.alexaalerts;

/**
 * Stub for Manifest class.
 */
public final class Manifest {
    public static final class permission {
        public static final String ALARM_OPERATIONS = "amazon.alarms.ALARM_OPERATIONS";
        /**
         * Only CANCEL_ALERT uses this application's own package name as its prefix; the others
         * carry different prefixes.
         */
        public static final String CANCEL_ALERT = "com.amazon.tv.alexaalerts.permission.CANCEL_ALERT";
        public static final String ALERT_INFORMATION = "amazon.alarms.ALERT_INFORMATION";
        public static final String AUTH_SDK = "com.amazon.identity.auth.device.perm.AUTH_SDK";
        public static final String CALL_AMAZON_DEVICE_INFORMATION_PROVIDER = "com.amazon.identity.permission.CALL_AMAZON_DEVICE_INFORMATION_PROVIDER";
        public static final String CAN_CALL_MAP_INFORMATION_PROVIDER = "com.amazon.identity.permission.CAN_CALL_MAP_INFORMATION_PROVIDER";
        /**
         * The field named changed holds the full property-change permission string and is
         * referenced as permission.changed.
         */
        public static final String changed = "com.amazon.dcp.sso.permission.AmazonAccountPropertyService.property.changed";
        public static final String READ_PRELOAD_DEVICE_INFO_PROVIDER = "com.amazon.appmanager.preload.permission.READ_PRELOAD_DEVICE_INFO_PROVIDER";
        public static final String TIMER_CONSUMER = "amazon.alarms.TIMER_CONSUMER";
        public static final String SECONDARY_ALERT_OPERATIONS = "amazon.alarms.SECONDARY_ALERT_OPERATIONS";
    }
}
