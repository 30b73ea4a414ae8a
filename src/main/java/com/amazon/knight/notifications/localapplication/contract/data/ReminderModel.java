package com.amazon.knight.notifications.localapplication.contract.data;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.a.c.a.a_2;

/**
 * Equality and hash also include the inherited AlarmModel fields.
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class ReminderModel extends AlarmModel {

    private String reminderLabel;
    private long originalDurationInMillis;
    private SkillInfo skillInfo;

    /**
     * Replaces the toString Lombok would generate.
     */
    @Override
    public String toString() {
        return a_2.a(this, "reminderLabel");
    }
}
