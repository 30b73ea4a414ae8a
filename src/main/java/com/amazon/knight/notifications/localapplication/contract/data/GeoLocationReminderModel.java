/*
 * Location-based reminder data. Lombok's equals and hashCode include the reminder superclass
 * fields, and a hand-written toString replaces the generated one.
 */
package com.amazon.knight.notifications.localapplication.contract.data;

import java.util.Arrays;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class GeoLocationReminderModel extends ReminderModel {

    private String personName;
    private String personID;
    private String locationId;
    private String locationAttributeTxt;
    private String locationSource;

    // Reflective string form that leaves out the label, person name and location fields
    @Override
    public String toString() {
        // The reflective walk also covers superclass fields. An excluded name matches at any class
        // level, and static or transient fields are skipped by default.
        return ReflectionToStringBuilder.toStringExclude(this,
                Arrays.asList(new String[]{"reminderLabel", "personName", "locationId", "locationAttributeTxt"}));
    }
}
