/*
 * Holds the content of one posted notification: title, summary, description, id, tag and small
 * icon are fixed at construction, while the large icon and the content and dismiss pending intents
 * are filled in afterwards through setters. NotificationPublisher reads every field through the
 * getters to build and post the notification, so a model must be fully set before it is published.
 * equals and hashCode compare all nine fields, so two models with the same text but different
 * pending intents are unequal.
 */
package com.amazon.tv.alexaalerts.timedevents.notifications;

import android.app.PendingIntent;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

class NotificationModel {
    private final int mId;
    private final int mSmallIcon;
    private final String mTag;
    private final String mTitle;
    private final String mSummary;
    private final String mDescription;
    /**
     * Null until setPendingIntent runs; the publisher passes it as the content intent, which fires
     * when the notification is opened.
     */
    private PendingIntent mPendingIntent;
    /**
     * Passed as the delete intent, which fires when the notification is dismissed; null until
     * setPendingIntentForDismiss runs.
     */
    private PendingIntent mPendingIntentForDismiss;
    /**
     * Resource id of the large icon; stays 0 unless setLargeIcon is called.
     */
    private int mLargeIcon;

    /**
     * Constructor for NotificationModel
     * The pending intents and the large icon should be set by setters
     */
    public NotificationModel(String title, String summary,
                               String description, int id, String tag, int icon) {
        this.mTitle = title;
        this.mSummary = summary;
        this.mDescription = description;
        this.mId = id;
        this.mTag = tag;
        this.mSmallIcon = icon;
    }

    @Override
    public boolean equals(Object object) {
        // The exact class test, rather than instanceof, means a subclass instance never equals a
        // NotificationModel.
        if (object == null || object.getClass() != this.getClass()) {
            return false;
        }
        if (object == this) {
            return true;
        }
        NotificationModel notificationInfoObject = (NotificationModel)object;
        return new EqualsBuilder()
                .append(mTitle, notificationInfoObject.mTitle)
                .append(mSummary, notificationInfoObject.mSummary)
                .append(mDescription, notificationInfoObject.mDescription)
                .append(mId, notificationInfoObject.mId)
                .append(mTag, notificationInfoObject.mTag)
                .append(mSmallIcon, notificationInfoObject.mSmallIcon)
                .append(mLargeIcon, notificationInfoObject.mLargeIcon)
                .append(mPendingIntent, notificationInfoObject.mPendingIntent)
                .append(mPendingIntentForDismiss, notificationInfoObject.mPendingIntentForDismiss)
                .isEquals();
    }

    String getDescription() {
        return mDescription;
    }

    int getId() {
        return mId;
    }

    int getLargeIcon() {
        return mLargeIcon;
    }

    PendingIntent getPendingIntent() {
        return mPendingIntent;
    }

    PendingIntent getPendingIntentForDismiss() {
        return mPendingIntentForDismiss;
    }

    int getSmallIcon() {
        return mSmallIcon;
    }

    String getSummary() {
        return mSummary;
    }

    String getTag() {
        return mTag;
    }

    String getTitle() {
        return mTitle;
    }

    @Override
    public int hashCode() {
        // Reads the same nine fields as equals, so equal models hash alike; three of them are
        // mutable, so the hash changes if a setter runs after the model is stored in a hashed
        // collection.
        return new HashCodeBuilder(17, 31)
                .append(mTitle)
                .append(mSummary)
                .append(mDescription)
                .append(mId)
                .append(mTag)
                .append(mSmallIcon)
                .append(mLargeIcon)
                .append(mPendingIntent)
                .append(mPendingIntentForDismiss)
                .toHashCode();
    }

    public void setLargeIcon(int largeIcon) {
        this.mLargeIcon = largeIcon;
    }

    void setPendingIntent(PendingIntent intent) {
        this.mPendingIntent = intent;
    }

    void setPendingIntentForDismiss(PendingIntent intent) {
        this.mPendingIntentForDismiss = intent;
    }
}
