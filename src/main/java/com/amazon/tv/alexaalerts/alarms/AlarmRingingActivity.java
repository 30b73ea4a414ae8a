/*
 * Shows a ringing alarm as a full-screen scene, building on AbstractAlertRingingActivity. It
 * creates the scene and an AlarmRingingDataProvider, fills in the title, subtitle and greeting,
 * and later pushes hint and weather updates, each followed by notifyDataChanged for that key.
 * Weather is requested when the activity is created and arrives through updateWeather. A minute
 * tick rebuilds the greeting. Snooze, from the button or from a broadcast, records a stop reason
 * and finishes the activity. Both receivers are registered in onStart and removed in onStop, so
 * they are active only while the activity is started.
 */
package com.amazon.tv.alexaalerts.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.amazon.cloverleaf.alarm.AlarmDelighter;
import com.amazon.d.view.SceneView;
import com.amazon.tv.alexaalerts.R;
import com.amazon.tv.alexaalerts.hint.TimedEventType;
import com.amazon.tv.alexaalerts.timedevents.AbstractAlertRingingActivity;
import com.amazon.tv.alexaalerts.timedevents.StopReason;
import com.amazon.tv.alexaalerts.weather.WeatherInterface;
import com.amazon.tv.alexaalerts.weather.WeatherReport;
import com.amazon.tv.alexaalerts.weather.WeatherRequestTask;
import com.amazon.tv.alexaalerts.weather.WeatherResult;
import com.amazon.tv.alexaalerts.weather.WeatherResultFailure;
import com.amazon.tv.alexaalerts.weather.WeatherResultSuccess;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlarmRingingActivity extends AbstractAlertRingingActivity implements WeatherInterface {
    private static final String TAG = "FTAA_AlarmRingingActivi";
    /**
     * Matches an hour of 0-23 with one or two digits, a colon and two minute digits. For example,
     * it finds "7:05" inside "7:05 PM" or "19:05" in a 24-hour string.
     */
    private static final Pattern TIME_PATTERN = Pattern.compile("([0-1]?[0-9]|2[0-3]):[0-5][0-9]");

    private AlarmRingingDataProvider mAlarmDataProvider;
    private AlarmDelighter mScene;

    /**
     * Hours of the day that split morning from afternoon and afternoon from evening. They are read
     * from integer resources in onCreate.
     */
    private int mAfternoonThreshold;
    private int mEveningThreshold;

    /**
     * A snooze broadcast counts as a voice snooze; the button path in onSnoozePressed records
     * SNOOZE_REMOTE instead.
     */
    private final BroadcastReceiver mSnoozeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setStopReason(StopReason.SNOOZE_VOICE);
            finish();
        }
    };

    /**
     * ACTION_TIME_TICK arrives once a minute, so the greeting's time and time-of-day slot stay
     * current while the alarm rings.
     */
    private final BroadcastReceiver mTimeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final CharSequence currentTimeGreeting = createCurrentTimeGreeting();
            mAlarmDataProvider.setCurrentTimeGreeting(currentTimeGreeting);
            mAlarmDataProvider.notifyDataChanged(AlarmRingingDataProvider.KEY_CURRENT_TIME_GREETING);
        }
    };

    /**
     * DateFormat.getTimeFormat follows the user's 12/24-hour setting. Protected, like
     * getHourOfDay, so a subclass can set a fixed time.
     */
    protected String getCurrentTimeString() {
        return DateFormat.getTimeFormat(this).format(System.currentTimeMillis());
    }

    protected int getHourOfDay() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Puts the current time into the greeting for the time-of-day slot and makes the first
     * time-like substring bold. If the greeting contains "7:05", the span covers only those four
     * characters. If no match is found, the result is the default ringing text without a time.
     */
    private CharSequence createCurrentTimeGreeting() {
        final String currentTimeString = getCurrentTimeString();
        CharSequence currentTimeGreeting;
        final int currentTimeSlotGreetingId = getTimeSlotGreetingResource(getHourOfDay());
        final Resources resources = getResources();
        final String unstyledCurrentTimeGreeting =
                resources.getString(currentTimeSlotGreetingId, currentTimeString);
        final Matcher timeMatcher = TIME_PATTERN.matcher(unstyledCurrentTimeGreeting);
        if (timeMatcher.find()) {
            final SpannableString boldedTimeGreeting = new SpannableString(unstyledCurrentTimeGreeting);
            currentTimeGreeting = boldedTimeGreeting;
            boldedTimeGreeting.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    timeMatcher.start(),
                    timeMatcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            Log.e(TAG, "Unable to find time pattern; current time string : " + currentTimeString);
            currentTimeGreeting = resources.getString(R.string.alarm_ringing_default_text);
        }
        return currentTimeGreeting;
    }

    /**
     * With thresholds of 12 and 17, for example, hour 11 is morning, 12 is afternoon, and 17
     * through 23 are evening. Each comparison is strictly less than, so a threshold hour belongs
     * to the later slot.
     */
    private int getTimeSlotGreetingResource(final int hourOfDay) {
        final int timeSlotGreetingResource;
        if (hourOfDay < mAfternoonThreshold) {
            timeSlotGreetingResource = R.string.greeting_morning;
        } else if (hourOfDay < mEveningThreshold) {
            timeSlotGreetingResource = R.string.greeting_afternoon;
        } else {
            timeSlotGreetingResource = R.string.greeting_evening;
        }
        return timeSlotGreetingResource;
    }

    @Override
    protected TimedEventType getTypeForHint() {
        return TimedEventType.ALARM_TRIGGERED;
    }

    /**
     * Sets the starting values without notifyDataChanged, unlike the tick, hint and weather
     * updates.
     */
    @Override
    protected void initializeDataProvider() {
        final String title = getString(R.string.title_alarms);
        mAlarmDataProvider.setTitle(title);
        final String subtitle = getString(R.string.alarm_ringing_subtitle);
        mAlarmDataProvider.setSubtitle(subtitle);
        final CharSequence currentTimeGreeting = createCurrentTimeGreeting();
        mAlarmDataProvider.setCurrentTimeGreeting(currentTimeGreeting);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The weather request starts right after the base setup. WeatherRequestTask gets this
        // activity both as its context and as the WeatherInterface callback that receives
        // updateWeather.
        requestWeather();

        final Resources resources = getResources();
        // The greeting slots depend on these two values being read before
        // createCurrentTimeGreeting uses them.
        mAfternoonThreshold = resources.getInteger(R.integer.afternoon_threshold);
        mEveningThreshold = resources.getInteger(R.integer.evening_threshold);
    }    

    /**
     * Click on Snooze button to call the snooze method, then finish itself.
     */
    public void onSnoozePressed(View view) {
        setStopReason(StopReason.SNOOZE_REMOTE);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        final IntentFilter snoozeReceiverFilter = new IntentFilter("amazon.alexa.alerts.SNOOZE");
        // Both receivers accept broadcasts only from senders that hold ALARM_OPERATIONS.
        registerReceiver(
                mSnoozeReceiver,
                snoozeReceiverFilter,
                "amazon.alarms.ALARM_OPERATIONS",
                null);

        final IntentFilter timeTickReceiverFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        registerReceiver(
                mTimeTickReceiver,
                timeTickReceiverFilter,
                "amazon.alarms.ALARM_OPERATIONS",
                null);
    }

    @Override
    protected void onStop() {
        // Must come after onStart has registered both receivers, because unregistering a receiver
        // that is not registered throws.
        unregisterReceiver(mTimeTickReceiver);
        unregisterReceiver(mSnoozeReceiver);
        super.onStop();
    }

    @Override
    protected void playAnimations() {
        // The background is shown first. The UI component is then bound to the data provider
        // before it is shown, so it reads the current values.
        mScene.backgroundComponent.getShow();
        mScene.uiComponent.setDataSource(mAlarmDataProvider);
        mScene.uiComponent.getShow();
    }

    protected void requestWeather() {
        final WeatherRequestTask requestWeatherTask = new WeatherRequestTask(
                this,
                this);
        requestWeatherTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Lets code in the package replace the provider built in setupCloverleafSceneView.
     */
    void setAlarmRingingDataProvider(final AlarmRingingDataProvider dataProvider) {
        mAlarmDataProvider = dataProvider;
    }

    @Override
    protected void setupCloverleafSceneView() {
        // The scene root becomes the content view. The button layout uses the scene view only for
        // layout parameters (attach is false) and goes to the provider as its user interface.
        mScene = AlarmDelighter.create(this);
        setContentView(mScene.getNode());

        final SceneView cloverleafSceneView = mScene.getNode();
        final View sceneUserInterface = LayoutInflater.from(this).inflate(
                R.layout.snooze_dismiss_buttons,
                cloverleafSceneView,
                false);

        mAlarmDataProvider = new AlarmRingingDataProvider(sceneUserInterface);
    }

    @Override
    public void updateHint(final String hint) {
        // The hint is stored first, then the scene is told to re-read only the hint key.
        mAlarmDataProvider.setHint(hint);
        mAlarmDataProvider.notifyDataChanged(AlarmRingingDataProvider.KEY_ALARM_HINT);
    }

    @Override
    public void updateWeather(final WeatherResult weatherResult) {
        // A failure is only logged, so the temperature and icon keep their previous values, which
        // stay empty until a success arrives. A reply without a report gives no result at all.
        if (weatherResult instanceof WeatherResultFailure) {
            Log.e(TAG, String.valueOf(((WeatherResultFailure) weatherResult).getException().getMessage()));
        } else if (weatherResult instanceof WeatherResultSuccess) {
            final WeatherReport weatherReport = ((WeatherResultSuccess) weatherResult).getWeatherReport();
            Log.i(TAG, String.valueOf(weatherReport));

            final int tempValue = weatherReport.getTemperatureValue();
            // The integer temperature is formatted through the temperature string resource before
            // it is stored.
            mAlarmDataProvider.setTemperature(getString(R.string.temperature, tempValue));
            mAlarmDataProvider.notifyDataChanged(AlarmRingingDataProvider.KEY_ALARM_TEMPERATURE);

            final String weatherIcon = String.valueOf(weatherReport.getWeatherIcon());
            mAlarmDataProvider.setWeatherIconRef(weatherIcon);
            mAlarmDataProvider.notifyDataChanged(AlarmRingingDataProvider.KEY_WEATHER_ICON_REF);
        }
    }
}
