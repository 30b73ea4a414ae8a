/*
 * Parses a Play payload in the AudioPlayer namespace into a navigation token, notification id,
 * play behavior, an optional audio item with its streams, and cluster info. fromJson reads each
 * field with a default for absent values, builds one StreamItem per entry of the "streams" array,
 * wraps them in an AudioItem, and hands everything with the raw payload to the constructor. The
 * nested types only hold the parsed values.
 */
package amazon.directive.model.audio;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import amazon.c.c.json.JsonUtils;
import amazon.directive.model.ClusterInfo;

/**
 * This object represents a received Play directive.
 */
public class PlayDirective extends AudioPlayerDirective {
    private final String navigationToken;
    private final PlayBehavior playBehavior;
    private final AudioItem audioItem;
    private ClusterInfo clientContext;
    private final String notificationId;

    public PlayDirective(final String payload, final String navigationToken,
                         final PlayBehavior playBehavior, final AudioItem audioItem,
                         final ClusterInfo clientContext, final String notificationId) {
        super("Play", payload);
        this.navigationToken = navigationToken;
        this.playBehavior = playBehavior;
        this.audioItem = audioItem;
        this.clientContext = clientContext;
        this.notificationId = notificationId;
    }

    /**
     * Text that is not a JSON object throws JSONException; absent optional fields become null or
     * the defaults given below.
     */
    public static PlayDirective fromJson(final String payload) throws JSONException {
        final JSONObject jsonPayload = new JSONObject(payload);
        final String navigationToken = JsonUtils.optStringOrNull(jsonPayload, "navigationToken");
        final String notificationId = JsonUtils.optStringOrNull(jsonPayload, "notificationId");
        final String rawPlayBehavior = JsonUtils.optStringOrNull(jsonPayload, "playBehavior");
        final PlayBehavior playBehavior;
        // Empty or missing "playBehavior" gives null; a known constant name is used as is, and an
        // unrecognised name such as "ENQUEUE" falls back to REPLACE_PREVIOUS instead of failing.
        if (!TextUtils.isEmpty(rawPlayBehavior)) {
            playBehavior = (isPlayBehavior(rawPlayBehavior)) ? PlayBehavior.valueOf(rawPlayBehavior) :
                    PlayBehavior.valueOf("REPLACE_PREVIOUS");
        } else {
            playBehavior = null;
        }
        final JSONObject audioItemMap = JsonUtils.optJsonObject(jsonPayload, "audioItem");
        // Stays null when the payload has no "audioItem" object.
        AudioItem audioItem = null;
        if (audioItemMap != null) {
            final String audioItemId = JsonUtils.optStringOrNull(audioItemMap, "audioItemId");
            final JSONArray streamArr = JsonUtils.optJsonArray(audioItemMap, "streams");
            // Defaults to -1 when the item gives no "playAtCommonTime".
            final long playAtCommonTime = JsonUtils.optLong(audioItemMap, "playAtCommonTime", -1L);
            final List<StreamItem> streams = new LinkedList<>();
            // The null check on the array lets a missing "streams" yield an empty list rather than
            // an exception; each element must be a JSON object or getJSONObject throws
            // JSONException.
            for (int index = 0; streamArr != null && index < streamArr.length(); index++) {
                JSONObject streamsMap = streamArr.getJSONObject(index);
                final String streamUrl = JsonUtils.optStringOrNull(streamsMap, "streamUrl");
                final String rawStreamFormat = JsonUtils.optStringOrNull(streamsMap, "streamFormat");
                // Empty or missing format gives null; a non-empty unsupported MIME type throws
                // IllegalArgumentException from fromMimeType and aborts the whole parse.
                final AudioStreamFormat streamFormat = (!TextUtils.isEmpty(rawStreamFormat)) ?
                        AudioStreamFormat.fromMimeType(rawStreamFormat) : null;
                // Absent offsets default to 0, absent "isMixable" to true and absent
                // "progressReportRequired" to false.
                final long offsetInMilliseconds = JsonUtils.optLong(streamsMap, "offsetInMilliseconds", 0L);
                final long offsetAdjustInMilliseconds = JsonUtils.optLong(streamsMap, "offsetAdjustInMilliseconds", 0L);
                final String expiryTime = JsonUtils.optStringOrNull(streamsMap, "expiryTime");
                final boolean isMixable = JsonUtils.optBoolean(streamsMap, "isMixable", true);
                final boolean progressReportRequired = JsonUtils.optBoolean(streamsMap, "progressReportRequired", false);
                // The delay and interval come from the nested "progressReport" object, not from
                // the stream object itself, each defaulting to 0.
                JSONObject progressReportMap = JsonUtils.optJsonObject(streamsMap, "progressReport");
                final long progressReportDelayInMilliseconds = JsonUtils.optLong(progressReportMap, "progressReportDelayInMilliseconds", 0L);
                final long progressReportIntervalInMilliseconds = JsonUtils.optLong(progressReportMap, "progressReportIntervalInMilliseconds", 0L);
                final String streamId = JsonUtils.optStringOrNull(streamsMap, "streamId");
                final StreamItem currentStream = new StreamItem(streamUrl, streamFormat, offsetInMilliseconds,
                                                              offsetAdjustInMilliseconds, expiryTime, isMixable,
                                                              progressReportRequired, progressReportDelayInMilliseconds,
                                                              progressReportIntervalInMilliseconds, streamId);
                // Appending keeps streams in the order of the JSON array.
                streams.add(currentStream);
            }
            audioItem = new AudioItem(audioItemId, streams, playAtCommonTime);
        }
        // Cluster info is read from the top-level payload, not from the audio item.
        final ClusterInfo clientContext = ClusterInfo.fromJson(jsonPayload);
        return new PlayDirective(payload, navigationToken, playBehavior,
                audioItem, clientContext, notificationId);
    }

    /**
     * Returns true only for an exact, case-sensitive match with a PlayBehavior constant name, e.g.
     * "REPLACE_QUEUE" is true but "replace_queue" is false; null or empty returns false.
     */
    public static boolean isPlayBehavior(final String name) {
        if (!TextUtils.isEmpty(name)) {
            for (PlayBehavior e : PlayBehavior.values()) {
                if (e.name().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    public enum PlayBehavior {
        REPLACE_PREVIOUS, WAIT_FOR_PREVIOUS_TO_COMPLETE, REPLACE_QUEUE
    }

    /**
     * Groups an item id, its streams in payload order and a start time, which is -1 when the
     * payload gave none.
     */
    public static class AudioItem {
        private final String audioItemId;
        private final List<StreamItem> streams;
        private long playAtCommonTime;
        public AudioItem(final String audioItemId, final List<StreamItem> streams, final long playAtCommonTime) {
            this.audioItemId = audioItemId;
            this.streams = streams;
            this.playAtCommonTime = playAtCommonTime;
        }
    }

    /**
     * Holds one stream's URL, format, offsets, expiry text, mixing and progress-report settings
     * and id exactly as parsed, with defaults already applied by fromJson.
     */
    public static class StreamItem {
        private final String streamUrl;
        private final AudioStreamFormat streamFormat;
        private final long offsetInMilliseconds;
        private final long offsetAdjustInMilliseconds;
        private final String expiryTime;
        private final boolean isMixable;
        private final boolean progressReportRequired;
        private final long progressReportDelayInMilliseconds;
        private final long progressReportIntervalInMilliseconds;
        private final String streamId;

        public StreamItem(final String streamUrl, final AudioStreamFormat streamFormat, final long offsetInMilliseconds,
                          final long offsetAdjustInMilliseconds, final String expiryTime, final boolean isMixable,
                          final boolean progressReportRequired, final long progressReportDelayInMilliseconds,
                          final long progressReportIntervalInMilliseconds, final String streamId) {
            this.streamUrl = streamUrl;
            this.streamFormat = streamFormat;
            this.offsetInMilliseconds = offsetInMilliseconds;
            this.offsetAdjustInMilliseconds = offsetAdjustInMilliseconds;
            this.expiryTime = expiryTime;
            this.isMixable = isMixable;
            this.progressReportRequired = progressReportRequired;
            this.progressReportDelayInMilliseconds = progressReportDelayInMilliseconds;
            this.progressReportIntervalInMilliseconds = progressReportIntervalInMilliseconds;
            this.streamId = streamId;
        }
    }
}
