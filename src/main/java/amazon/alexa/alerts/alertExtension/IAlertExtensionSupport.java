package amazon.alexa.alerts.alertExtension;

import amazon.alexa.alerts.model.TimedEvent;

import android.content.Context;
import android.content.Intent;

/**
 * Interface for defining behavior for alert extension lifecycle
 */


public interface IAlertExtensionSupport {
    /**
     * Removes the AlertExtension timeout callback
     */
    void removeAlertExtensionTimeoutCallback();

    /**
     * Plays a TTS of the reminder text if the notification is still unhandled and ringing.
     *
     * @param context        Android context
     * @param notificationId id of the currently handled event
     */
    void restoreVolumeAndPlayTts(final Context context, final String notificationId);

    /**
     * This is to protect ourselves from the case when an alert extension doesn't reply back with finished broadcast,
     * i.e. no subscribers are listening, or a subscriber is hung.
     *
     * @param context        Android context
     * @param notificationId notificationId of this alarm/reminder
     */
    void setAlertExtensionTimeoutForFinishBroadcast(final Context context, final String notificationId);

    /**
     * This is to protect ourselves from the case when no alert extension replies back with started broadcast,
     * i.e. nobody is listening to the broadcasts.
     *
     * @param context Android context
     * @param intent  the intent broadcast when the timeout expires
     * @param event   the current timed event
     */
    void setAlertExtensionTimeoutForStartBroadcast(final Context context, final Intent intent, final TimedEvent event);
}
