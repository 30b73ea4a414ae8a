/*
 * Holds the views of one alarm row and gives the adapter setters to bind an alarm's day, time,
 * AM/PM marker, snooze state and music details. Child views are looked up once in the constructor,
 * so the setters only change text and visibility. The AM/PM marker and the snooze label are hidden
 * with GONE, so they take no space in the row when hidden.
 */
package com.amazon.tv.alexaalerts.alarms;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amazon.tv.alexaalerts.R;
import com.amazon.tv.alexaalerts.timedevents.AbstractEventsViewHolder;

class ListAlarmsViewDataHolder extends AbstractEventsViewHolder {
    private final TextView mDayOfWeekView;
    private final TextView mTimeView;
    private final TextView mSnoozeView;
    private final TextView mAmPmView;
    private final View mMusicPreEntityBulletView;
    private final TextView mMusicAlarmEntityTextView;
    private final View mMusicPreProviderBulletView;
    private final TextView mMusicAlarmProviderTextView;

    /**
     * Every id must exist in the row layout. A missing one leaves its field null, and the matching
     * setter then throws.
     */
    ListAlarmsViewDataHolder(final View view) {
        super(view);
        mDayOfWeekView = itemView.findViewById(R.id.day_of_week);
        mTimeView = itemView.findViewById(R.id.time);
        mAmPmView = itemView.findViewById(R.id.am_pm);
        mSnoozeView = itemView.findViewById(R.id.snooze);
        mMusicPreEntityBulletView = itemView.findViewById(R.id.music_pre_entity_bullet);
        mMusicAlarmEntityTextView = itemView.findViewById(R.id.music_artist_text);
        mMusicPreProviderBulletView =  itemView.findViewById(R.id.pre_provider_bullet);
        mMusicAlarmProviderTextView = itemView.findViewById(R.id.music_provider_text);
    }

    void setDayOfWeekText(final CharSequence text) {
        mDayOfWeekView.setText(text);
    }

    void setTimeText(final CharSequence text) {
        mTimeView.setText(text);
    }

    /**
     * Null or empty text hides the marker. Non-empty text sets the marker visible again, so a row
     * that was first bound with empty text shows the marker on a later bind.
     */
    void setAmPmText(final CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            mAmPmView.setVisibility(View.GONE);
        } else {
            mAmPmView.setText(text);
            mAmPmView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This sets text only. The visibility of each part is set separately through the two
     * visibility setters below.
     */
    void setMusicAlarmsAttributes(CharSequence musicAlarmEntityText,
                                  CharSequence musicAlarmProviderText) {
        mMusicAlarmEntityTextView.setText(musicAlarmEntityText);
        mMusicAlarmProviderTextView.setText(musicAlarmProviderText);
    }

    /**
     * The bullet and the entity text share one visibility value, so the bullet never shows without
     * its text.
     */
    void setMusicAlarmEntityVisibility(int visibility) {
        mMusicPreEntityBulletView.setVisibility(visibility);
        mMusicAlarmEntityTextView.setVisibility(visibility);
    }

    /**
     * The provider text and its leading bullet are shown or hidden together, like the entity pair.
     */
    void setMusicAlarmProviderVisibility(int visibility) {
        mMusicPreProviderBulletView.setVisibility(visibility);
        mMusicAlarmProviderTextView.setVisibility(visibility);
    }

    /**
     * GONE rather than INVISIBLE, so an unsnoozed row leaves no gap where the label would be.
     */
    void setSnoozed(final boolean isSnoozed) {
        if (isSnoozed) {
            mSnoozeView.setVisibility(View.VISIBLE);
        } else {
            mSnoozeView.setVisibility(View.GONE);
        }
    }
}
