/*
 * Alarm data. Lombok's equals and hashCode also compare the inherited notification fields, but
 * toString prints only the seven alarm fields.
 */
package com.amazon.knight.notifications.localapplication.contract.data;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(includeFieldNames = true)
public class AlarmModel extends NotificationModel {

    private String recurringPattern;
    private String utcTimeOfDay;
    private String originalTime;
    private String instanceState;
    /**
     * This is a primitive boolean, so an alarm that never sets it reads as not canceled rather
     * than null.
     */
    private boolean instanceCanceled;
    private List<String> recurrenceRules;
    private String readableTextForRecurrenceRules;
}
