/*
 * Alarm with a music choice. Equality covers all inherited alarm and notification fields, but
 * toString shows only these three.
 */
package com.amazon.knight.notifications.localapplication.contract.data;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(includeFieldNames = true)
public class MusicAlarmModel extends AlarmModel {

    private String musicAlarmId;
    private String provider;
    private String musicEntity;
}
