/*
 * String names for directives in one namespace, covering listing, showing a notification,
 * navigating, reading and showing an error, plus a payload version string.
 */
package com.amazon.knight.notifications.localapplication.contract.directive;

public class Directives {

    /**
     * The event classes return this same text as a literal from getNamespace, so changing it here
     * does not change them.
     */
    public static final String NAMESPACE = "NotificationsApp";
    public static final String LIST_DIRECTIVE = "listNotifications";
    public static final String SHOW_NOTIFICATION_DIRECTIVE = "showNotification";
    public static final String NAVIGATE_DIRECTIVE = "navigate";
    public static final String READ_DIRECTIVE = "readNotifications";
    public static final String SHOW_ERROR_DIRECTIVE = "showError";
    public static final String PAYLOAD_VERSION = "1.0";
}
