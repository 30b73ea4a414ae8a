/*
 * Extends the alarm model with a reminder label, the original duration in milliseconds and skill
 * info, and equals and hashCode also compare the parent's fields.
 */
package com.amazon.knight.notifications.localapplication.contract.data;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

@EqualsAndHashCode(callSuper = true)
@Data
public class ReminderModel extends AlarmModel {

    private String reminderLabel;
    private long originalDurationInMillis;
    private SkillInfo skillInfo;

    /**
     * Builds the string by reflection but excludes reminderLabel, so the label text never appears
     * in the string form.
     */
    @Override
    public String toString() {
        return ReflectionToStringBuilder.toStringExclude(this, "reminderLabel");
    }
}
