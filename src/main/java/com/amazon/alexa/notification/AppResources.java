/*
 * Fixed integer identifiers for the channel name, title and text strings and the small icon that
 * ForegroundNotificationManager uses to build its notification.
 */
package com.amazon.alexa.notification;

public final class AppResources {
    public static final class StringResources {
        public static final int alexa_foreground_notification_channel_name = 2131296282;
        public static final int alexa_foreground_notification_text = 2131296283;
        public static final int alexa_foreground_notification_title = 2131296284;

    }

    public static final class DrawableResources {
        public static final int ic_alexa_fg_notification = 2130839644;
    }
}
