/*
 * Holds the text values for the alarm ringing scene, which the scene reads by string key through
 * getText. AlarmRingingActivity calls the setters and then notifyDataChanged with the matching key
 * constant, so each key here must match the name the scene uses. Every value starts empty, so the
 * scene reads "" for anything not yet set. No key has list items.
 */
package com.amazon.tv.alexaalerts.alarms;

import android.util.Log;
import android.view.View;

import com.amazon.tv.alexaalerts.timedevents.AbstractRingingDataProvider;

class AlarmRingingDataProvider extends AbstractRingingDataProvider {
    private static final String TAG = "FTAA_AlarmRingingDataPr";

    static final String KEY_ALARM_HINT = "alarm.hint";
    static final String KEY_ALARM_TITLE = "alarm.title";
    static final String KEY_ALARM_SUBTITLE = "alarm.subtitle";
    static final String KEY_ALARM_TEMPERATURE = "alarm.temp";
    static final String KEY_CURRENT_TIME_GREETING = "alarm.greeting1";
    /**
     * Keys must match the scene's data names exactly. A name not listed here falls to the default
     * branch of getText and gives empty text.
     */
    static final String KEY_WEATHER_ICON_REF = "Alarm.forecastList[]/imageReference/icon";

    private String mTitle = "";
    private String mSubtitle = "";
    private String mTemperature = "";
    /**
     * A CharSequence rather than a String, so the bold span made by AlarmRingingActivity reaches
     * the scene.
     */
    private CharSequence mCurrentTimeGreeting = "";
    private String mHint = "";
    private String mWeatherIconRef = "";

    AlarmRingingDataProvider(View userInterface) {
        super(userInterface);
    }

    @Override
    public int getItemCount(String id, int[] indexes) {
        // Returns zero for every id, so the scene gets no repeated items from this provider.
        return 0;
    }

    @Override
    public CharSequence getText(final String key, final int[] indexes) {
        final CharSequence result;
        // A null key is checked first because a switch on a null String throws
        // NullPointerException.
        if (key == null) {
            Log.e(TAG, "Trying to retrieve data for cloverleaf scene, data name is null.");
            result = "";
        } else {
            switch (key) {
                case KEY_ALARM_HINT:
                    result = mHint;
                    break;
                case KEY_ALARM_TITLE:
                    result = mTitle;
                    break;
                case KEY_ALARM_SUBTITLE:
                    result = mSubtitle;
                    break;
                case KEY_ALARM_TEMPERATURE:
                    result = mTemperature;
                    break;
                case KEY_CURRENT_TIME_GREETING:
                    result = mCurrentTimeGreeting;
                    break;
                case KEY_WEATHER_ICON_REF:
                    result = mWeatherIconRef;
                    break;
                default:
                    Log.e(TAG, "Trying to retrieve data for cloverleaf scene, unknown key: " + key);
                    result = "";
                    break;
            }
        }
        return result;
    }

    void setCurrentTimeGreeting(final CharSequence currentTimeGreeting) {
        mCurrentTimeGreeting = currentTimeGreeting;
    }

    void setHint(final String hint) {
        mHint = hint;
    }

    public void setSubtitle(final String subtitle) {
        mSubtitle = subtitle;
    }

    void setTemperature(final String temperature) {
        mTemperature = temperature;
    }

    public void setTitle(final String title) {
        mTitle = title;
    }

    void setWeatherIconRef(final String weatherIconRef) {
        mWeatherIconRef = weatherIconRef;
    }
}
