/*
 * Sound choice held in NotificationModel.sound. Its Lombok equals is used when comparing the
 * owning notification.
 */
package com.amazon.knight.notifications.localapplication.contract.data;

import lombok.Data;
import lombok.ToString;

@Data
@ToString(includeFieldNames = true)
public class NotificationSoundModel {

    private String soundId;
    private String displayName;
    private String providerId;
    private String sampleUrl;
}
