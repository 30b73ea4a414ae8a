/*
 * Base record that the alarm models extend. Lombok supplies accessors, equals, hashCode and
 * toString over these twelve fields.
 */
package com.amazon.knight.notifications.localapplication.contract.data;

import lombok.Data;
import lombok.ToString;

@Data
@ToString(includeFieldNames = true)
public class NotificationModel {

    private String notificationType;
    private long version;
    private String customerId;
    private long createdDate;
    private String status;
    private String id;
    private String triggerTime;
    /**
     * This is boxed, so an unset trigger time stays null, whereas version and createdDate default
     * to zero.
     */
    private Long triggerTimeMs;
    private NotificationSoundModel sound;
    private String targetDeviceName;
    private String targetPersonType;
    private String targetPersonId;
}
