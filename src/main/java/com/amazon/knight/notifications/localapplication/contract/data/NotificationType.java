package com.amazon.knight.notifications.localapplication.contract.data;

/**
 * Different notification types supported such as ALARM or TIMER
 */
public enum NotificationType {
    /**
     * Declaration order fixes ordinal values, so append new types after REMINDER.
     */
    ALARM,
    TIMER,
    REMINDER
}
