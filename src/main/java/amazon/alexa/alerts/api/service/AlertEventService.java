/*
 * Receives alert actions from other processes through an IAlertEventService binder and turns each
 * one into a local event posted on an EventBus. onBind hands out the single stub instance. Each
 * stub method rejects a null or empty id, converts the optional details string to an
 * AlarmActionSource through parseActionSource, and posts a dismissed, snoozed, instance-canceled
 * or canceled event. The bus defaults to the process-wide EventBus and can be replaced through
 * setEventBus.
 */
package amazon.alexa.alerts.api.service;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.model.localEvents.TimedEventCanceledLocallyEvent;
import amazon.alexa.alerts.model.localEvents.TimedEventDismissedLocallyEvent;
import amazon.alexa.alerts.model.localEvents.TimedEventInstanceCanceledLocallyEvent;
import amazon.alexa.alerts.model.localEvents.TimedEventSnoozedLocallyEvent;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.amazon.alerts.api.model.AlarmActionSource;
import com.amazon.alerts.service.IAlertEventService;

import org.greenrobot.eventbus.EventBus;

/**
 * Bound service that posts alert actions received over its binder as local events on the event bus.
 *
 * @see IAlertEventService
 */
public class AlertEventService extends Service {
    private static final String TAG = LogUtils.getLogTag(AlertEventService.class);

    /**
     * Read at each binder call rather than captured, so a bus set through setEventBus applies to
     * every later call.
     */
    private EventBus mEventBus;
    private final IAlertEventService.Stub mBinder = new IAlertEventService.Stub() {

        @Override
        public void dismiss(final String id, final String details) {
            // StringUtils.isEmpty is true for both null and the empty string, so either id fails
            // here before any event is posted.
            if (org.apache.commons.lang3.StringUtils.isEmpty(id)) {
                throw new IllegalArgumentException("Cannot dismiss without a notification ID");
            }

            AlarmActionSource source = parseActionSource(details);
            mEventBus.post(new TimedEventDismissedLocallyEvent(id, source));
        }

        @Override
        public void snooze(final String id, final String details) {
            if (org.apache.commons.lang3.StringUtils.isEmpty(id)) {
                throw new IllegalArgumentException("Cannot snooze without a notification ID");
            }

            AlarmActionSource source = parseActionSource(details);
            mEventBus.post(new TimedEventSnoozedLocallyEvent(id, source));
        }

        @Override
        public void deleteTimedEventInstance(final String id) {
            if (org.apache.commons.lang3.StringUtils.isEmpty(id)) {
                throw new IllegalArgumentException("Cannot delete instance without a notification ID");
            }

            // The two delete calls take no details, so their events carry only the id and no
            // action source is parsed.
            mEventBus.post(new TimedEventInstanceCanceledLocallyEvent(id));
        }

        @Override
        public void deleteTimedEvent(final String id) {
            if (org.apache.commons.lang3.StringUtils.isEmpty(id)) {
                throw new IllegalArgumentException("Cannot delete without a notification ID");
            }

            mEventBus.post(new TimedEventCanceledLocallyEvent(id));
        }
    };

    public AlertEventService() {
        mEventBus = EventBus.getDefault();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client binds to the same stub instance, so all of them post to this service's one
        // bus.
        return mBinder;
    }

    /**
     * Parses the action source passed as details to {@link #mBinder}
     * @param details string to be parsed
     * @return the parsed action source or {@link AlarmActionSource#UNKNOWN} if it's not parse-able
     */
    private AlarmActionSource parseActionSource(String details) {
        AlarmActionSource actionSource;

        try {
            // valueOf matches constant names exactly and case-sensitively: null throws
            // NullPointerException and any other unmatched text throws IllegalArgumentException,
            // and both are caught below.
            actionSource = AlarmActionSource.valueOf(details);
        } catch (IllegalArgumentException | NullPointerException e) {
            // Falling back lets dismiss and snooze still post their event when the source is
            // unrecognized, instead of failing the binder call.
            actionSource = AlarmActionSource.UNKNOWN;
            Log.wtf(TAG, "Incompatible action source. Defaulting to " + actionSource.name(), e);
        }
        return actionSource;
    }

    /**
     * Sets the event bus used by the service when receiving actions
     */
    void setEventBus(EventBus eventBus) {
        mEventBus = eventBus;
    }
}
