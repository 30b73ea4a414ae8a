/*
 * Immutable value describing a short notification: title, description, id, tag and one icon, all
 * fixed at construction. NotificationPublisher.showToast reads it through the getters and posts it
 * under its tag and id. equals and hashCode cover all five fields.
 */
package com.amazon.tv.alexaalerts.timedevents.notifications;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ToastModel {
    private final int mId;
    private final int mIcon;
    private final String mTag;
    private final String mTitle;
    private final String mDescription;

    /**
     * Constructor for ToastModel
     */
    public ToastModel(String title, String description,
                                int id, String tag, int icon) {
        this.mTitle = title;
        this.mDescription = description;
        this.mId = id;
        this.mTag = tag;
        this.mIcon = icon;
    }

    @Override
    public boolean equals(Object object) {
        // The exact class comparison means subclasses are never equal; the null test comes first
        // so getClass is never called on null.
        if (object == null || object.getClass() != this.getClass()) {
            return false;
        }
        if (object == this) {
            return true;
        }
        ToastModel toastInfoObject = (ToastModel)object;
        return new EqualsBuilder()
                .append(mTitle, toastInfoObject.mTitle)
                .append(mDescription, toastInfoObject.mDescription)
                .append(mId, toastInfoObject.mId)
                .append(mTag, toastInfoObject.mTag)
                .append(mIcon, toastInfoObject.mIcon)
                .isEquals();
    }

    String getDescription() {
        return this.mDescription;
    }

    int getIcon() {
        return this.mIcon;
    }

    int getId() {
        return this.mId;
    }

    String getTag() {
        return this.mTag;
    }

    String getTitle() {
        return this.mTitle;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields as equals; 17 and 31 are the start value and the multiplier,
        // which HashCodeBuilder requires to be odd.
        return new HashCodeBuilder(17, 31)
                .append(mTitle)
                .append(mDescription)
                .append(mId)
                .append(mTag)
                .append(mIcon)
                .toHashCode();
    }
}
