package amazon.alexa.alerts.engine;

import amazon.alexa.alerts.adau.SimClientHelper;
import amazon.alexa.alerts.model.RetainedTimedEvent;
import amazon.alexa.alerts.model.TimedEvent;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * An AlarmsEngine must support adding and getting events, as well as setting Android alarms.
 */
public interface IAlarmsEngine {

    /**
     * Gets an event by its Id.
     *
     * @param notificationId notificationId of the {@link TimedEvent} that we are looking to get.
     * @return the {@link TimedEvent} if successful.
     */
    TimedEvent getEventById(final String notificationId);

    /**
     * Gets the current event.
     *
     * @return TimedEvent of the current Alarm Ringing
     */
    TimedEvent getCurrentEvent();

    /**
     * Gets the events of the given type.
     *
     * @param eventType Type of {@link TimedEvent} that is being requested.
     * @return the {@link Cursor} if successful.
     */
    Cursor getEventsByType(final TimedEvent.EventType eventType);

    /**
     * Gets the list of Events corresponding to the eventType.
     *
     * @param eventType Type of event for which list is required
     * @return the list of {@link TimedEvent}s of that type.
     */
    ArrayList<TimedEvent> getListOfEventsByType(final TimedEvent.EventType eventType);

    /**
     * Get the list of TimedEvents having the desired EventStatus.
     * @param desiredStatus desired Status
     * @return List of TimedEvent having the desired status.
     */
    List<TimedEvent> getEventsForStatus(final TimedEvent.EventStatus desiredStatus);

    /**
     * Add a TimedEvent to this engine.
     *
     * @param event corresponding to the timed event with corresponding notificationIndicators.
     * @return returns whether or not the event was successfully set.
     */
    boolean setEvent(final TimedEvent event);

    /**
     * Update a TimedEvent that is already present with notification app data.
     * @param event to be updated
     * @return returns whether or not event was successfully updated.
     */
    boolean updateEventWithNotificationsAppData(TimedEvent event);


    /**
     * Deletes the timed event with the given notification Id.
     *
     * @return the deleted {@link TimedEvent}.
     */
    TimedEvent deleteTimedEvent(final String notificationId);

    /**
     * Deletes the current TimedEvent that is due.
     *
     * @return TRUE if event is successfully deleted.
     */
    boolean deleteCurrentEvent();

    /**
     * @return current list of all the events.
     */
    List<TimedEvent> getAllEvents();

    /**
     * Sets the Android alarm for the event.
     *
     * @param event the event to set the alarm for.
     */
    void setAndroidAlarm(final TimedEvent event);

    /**
     * If Android alarm is created for the timedEvent it cancels that event.
     *
     * @param event {@link TimedEvent} who's android alarm we want to cancel
     */
    void cancelAndroidAlarm(final TimedEvent event);

    /**
     * Checks whether there is an alert currently playing.
     *
     * @return whether an alert is in play mode.
     */
    boolean isPlayingEvent();

    /**
     * Return the timed event for which a system alert sound is playing.
     */
    TimedEvent getRingingAlert();

    /**
     * Get the volume of the playing alarm.
     */
    double getScaledAlarmVolume();

    /**
     * Get the SimClientHelper.
     */
    SimClientHelper getSimClientHelper();

    /**
     * Restore all the valid recurring alarms to the android alarms.
     */
    void restoreAndroidAlarmsFromDB();
    /**
     * Set the next valid recurring alarms to the android alarms.
     */
    void setNextRecurringAlarm(final TimedEvent timedEvent);
    /**
     * Retain a specific timed event for later after scheduler stops.
     *
     * @param id     notification Identifier of timed event for which stopnotice will be scheduled later.
     * @param stopId stopId identifier for later querying which timed event the stopped notification is corresponding to.
     */
    boolean retainEventForLaterStopNotice(final String id, final String stopId);

    /**
     * Save and delete expired stop associated events that was canceled while scheduler stopped but
     * before DDL expired.
     *
     * @param destroyOnMse destroy saved events "onMSE".
     */
    void moveExpiredEventsForLaterStopNotice(final boolean destroyOnMse);

    /**
     * Get list of all scheduled, saved and deleted events with corresponding stop notices.
     *
     * @return savedStopNotices mapping of eventIds, stop ids, and status.
     */
    List<RetainedTimedEvent> getSavedStopNotices();

    /**
     * Remove saved stop notices from db of both scheduled and expired status,
     * which loses ability to respond to any late stops notices that expire after call.
     */
    void deleteSavedStopNotices();
}
