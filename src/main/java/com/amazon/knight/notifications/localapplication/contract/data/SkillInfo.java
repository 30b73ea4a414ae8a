/*
 * Holds a skill's id, name and icon URL through Lombok accessors, while toString returns one fixed
 * sentence.
 */
package com.amazon.knight.notifications.localapplication.contract.data;

import lombok.Data;

@Data
public class SkillInfo {

    private String id;
    private String name;
    private String iconUrl;

    /**
     * Replaces Lombok's generated toString, so none of the three field values appear in the string
     * form.
     */
    @Override
    public String toString() {
        return "SkillInfo is critical data";
    }
}
