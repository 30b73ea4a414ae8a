package com.amazon.knight.notifications.localapplication.devicecontext;

import com.amazon.knight.notifications.localapplication.contract.data.NotificationType;

import lombok.Data;

/**
 * One row of a list on screen, as the notificationsListState context names it.
 */
@Data
public class NotificationListItem {

    private String id;
    private int ordinal;
    private NotificationType type;
    private String notificationLabel;
}
