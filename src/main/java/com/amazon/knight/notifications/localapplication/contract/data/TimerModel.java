/*
 * Adds the timer's original duration in milliseconds and its label to the notification model;
 * equals and hashCode include the parent's fields.
 */
package com.amazon.knight.notifications.localapplication.contract.data;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@Data
@ToString
public class TimerModel extends NotificationModel {

    private long originalDurationInMillis;
    private String timerLabel;
}
