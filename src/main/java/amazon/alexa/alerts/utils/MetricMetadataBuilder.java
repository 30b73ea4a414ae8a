package amazon.alexa.alerts.utils;

import amazon.alexa.alerts.adau.metrics.MetricsManager;
import amazon.alexa.alerts.model.TimedEvent;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.util.Log;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Helper class for generating metadata for notification operational metrics.
 */
public class MetricMetadataBuilder {
    private static final String TAG = ModelLogUtils.getLogTag(MetricMetadataBuilder.class);

    /**
     * Used for the audio service and for the Alexa connection check.
     */
    private Context mContext;

    public MetricMetadataBuilder(Context context)
    {
        this.mContext = context;
    }

    /**
     * Helper function to pull relevant information from a timedEvent and add it as
     * metadata to the metricsMetadata object.
     * @param metricMetadata Metadata object to add to
     * @param timedEvent Alarm or timer object that should be fetched from.
     */
    private void addEventMetadata(MetricsManager.MetadataHelper metricMetadata, TimedEvent timedEvent) {
        // timedEvent and its type must be non-null, or toString throws.
        metricMetadata.addMetadata("NotificationType", timedEvent.getType().toString());
        metricMetadata.addMetadata("NotificationId", timedEvent.getNotificationId());
        metricMetadata.addMetadata("ScheduledTriggerTime", timedEvent.getTimeInISO8601());
    }

    /**
     * Helper function to get the alarm volume level.
     * @return The volume, or -1 if unavailable.
     */
    private String getVolumeLevel()
    {
        // Stays -1 when the audio service is unavailable or the alarm stream is rejected.
        int volume = -1;
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if(audioManager != null)
        {
            try {
                volume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            } catch (IllegalArgumentException e) {
                Log.wtf(TAG, "Error getting alarm stream volume.");
            }
        }
        return String.valueOf(volume);
    }

    /**
     * Helper function to fill in generic timer and alarm information.
     * @param metricMetadata Metadata object to fill in.
     */
    public void addGenericMetadata(MetricsManager.MetadataHelper metricMetadata)
    {
        metricMetadata.addMetadata("ActualTriggerTime", DateTime.now(DateTimeZone.UTC).toString());
        // Milliseconds since boot, including deep sleep, so it is unaffected by wall-clock
        // changes.
        metricMetadata.addMetadata("MonotonicTime", String.valueOf(SystemClock.elapsedRealtime()));
        metricMetadata.addMetadata("DeviceState",
                AlarmUtils.isAlexaConnected(mContext) ? "ONLINE" : "OFFLINE");
        metricMetadata.addMetadata(
                "NotificationMetadataVersion", String.valueOf(2));
        metricMetadata.addMetadata("VolumeLevel", getVolumeLevel());
    }

    public MetricsManager.MetadataHelper getNotificationCanceledMetadata(TimedEvent timedEvent,
                                                                         String canceledReason) {
        MetricsManager.MetadataHelper metricMetadata = new MetricsManager.MetadataHelper();
        // Generic fields are added before event fields, then the reason-specific field.
        addGenericMetadata(metricMetadata);
        addEventMetadata(metricMetadata, timedEvent);
        metricMetadata.addMetadata("CanceledReason", canceledReason);
        return metricMetadata;
    }


    public MetricsManager.MetadataHelper getNotificationStartedRingingMetadata(TimedEvent timedEvent, boolean wasRingingOnStart, boolean isAscending) {
        MetricsManager.MetadataHelper metricMetadata = new MetricsManager.MetadataHelper();
        addGenericMetadata(metricMetadata);
        addEventMetadata(metricMetadata, timedEvent);
        // The wasRingingOnStart flag is recorded under the IsNotificationQueued key.
        metricMetadata.addMetadata("IsNotificationQueued", String.valueOf(wasRingingOnStart));
        metricMetadata.addMetadata("IsAscending", String.valueOf(isAscending));
        return metricMetadata;
    }

    public MetricsManager.MetadataHelper getNotificationStoppedMetadata(TimedEvent timedEvent, String stoppedReason) {
        MetricsManager.MetadataHelper metricMetadata = new MetricsManager.MetadataHelper();
        addGenericMetadata(metricMetadata);
        addEventMetadata(metricMetadata, timedEvent);
        metricMetadata.addMetadata("StoppedReason", stoppedReason);
        return metricMetadata;
    }
}
