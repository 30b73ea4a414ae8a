package amazon.c.c.notification;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static amazon.c.c.json.JsonUtils.optInteger;
import static amazon.c.c.json.JsonUtils.optJsonArray;
import static amazon.c.c.json.JsonUtils.optJsonObject;
import static amazon.c.c.json.JsonUtils.optStringList;
import static amazon.c.c.json.JsonUtils.optStringOrNull;

/**
 * One alarm, timer or reminder. Fields are stored as read from the payload. Only the type lookup
 * and Target parsing can reject values.
 */
public class SetNotification extends NotificationsDirective {
    private final String notificationId;
    private final NotificationType2 type;
    private final String scheduledTime;
    private final String alertEarcon;
    private final List<Asset2> assets;
    private final List<String> assetPlayOrder;
    private final String shortAlertAsset;
    private final int durationInSeconds;
    private final int loopCount;
    private final int loopPauseInMilliSeconds;
    private final String originalTime;
    private final String label;
    private Target target;

    public enum NotificationType2 {
        ALARM, TIMER, REMINDER
    }

    public SetNotification(String payload, String notificationId, NotificationType2 type,
            String scheduledTime, String alertEarcon, List<Asset2> assets,
            List<String> assetPlayOrder, String shortAlertAsset, int durationInSeconds,
            int loopCount, int loopPauseInMilliSeconds, String originalTime, String label,
            Target target) {
        super("SetNotification", payload);
        this.notificationId = notificationId;
        this.type = type;
        this.scheduledTime = scheduledTime;
        this.alertEarcon = alertEarcon;
        this.assets = assets;
        this.assetPlayOrder = assetPlayOrder;
        this.shortAlertAsset = shortAlertAsset;
        this.durationInSeconds = durationInSeconds;
        this.loopCount = loopCount;
        this.loopPauseInMilliSeconds = loopPauseInMilliSeconds;
        this.originalTime = originalTime;
        this.label = label;
        this.target = target;
    }

    /**
     * Parses a SetNotification from its JSON payload.
     */
    public static SetNotification parse(String payload) throws JSONException {
        JSONObject json = new JSONObject(payload);
        String notificationId = optStringOrNull(json, "notificationId");
        String typeString = optStringOrNull(json, "type");
        // TextUtils.isEmpty covers both null and "", so either gives a null type. Other text must
        // match ALARM, TIMER or REMINDER exactly, or valueOf throws IllegalArgumentException and
        // the whole parse fails. For example, "alarm" fails.
        NotificationType2 type =
                !TextUtils.isEmpty(typeString) ? NotificationType2.valueOf(typeString) : null;
        // Times are kept as raw strings. No parsing or time zone handling happens here.
        String scheduledTime = optStringOrNull(json, "scheduledTime");
        String alertEarcon = optStringOrNull(json, "alertEarcon");
        JSONArray assetsArray = optJsonArray(json, "assets");
        // Stays null when optJsonArray gives null. An empty array gives an empty list instead, so
        // callers must handle both cases.
        List<Asset2> assets = null;
        if (assetsArray != null) {
            assets = new ArrayList<>();
            for (int i = 0; i < assetsArray.length(); ++i) {
                // Each entry must be a JSON object; otherwise getJSONObject throws and the whole
                // parse fails.
                assets.add(Asset2.parse(assetsArray.getJSONObject(i)));
            }
        }
        List<String> assetPlayOrder = optStringList(json, "assetPlayOrder");
        String shortAlertAsset = optStringOrNull(json, "shortAlertAsset");
        // These three counts fall back to 0. There is no range check, so negative values pass
        // through unchanged.
        int durationInSeconds = optInteger(json, "durationInSeconds", 0);
        int loopCount = optInteger(json, "loopCount", 0);
        int loopPauseInMilliSeconds = optInteger(json, "loopPauseInMilliSeconds", 0);
        String originalTime = optStringOrNull(json, "originalTime");
        String label = optStringOrNull(json, "label");
        // Target.parse returns null for a null object, which leaves target null. A target whose
        // person or space type is unknown throws and fails the whole parse.
        Target target = Target.parse(optJsonObject(json, "target"));

        return new SetNotification(payload, notificationId, type, scheduledTime, alertEarcon,
                assets, assetPlayOrder, shortAlertAsset, durationInSeconds, loopCount,
                loopPauseInMilliSeconds, originalTime, label, target);
    }

    /**
     * Get the Id for the notification.
     *
     * @return notificationId for the notification
     */
    public String getNotificationId() {
        return notificationId;
    }

    /**
     * Get the type of the notification.
     *
     * @return type of the notification alarm, timer, reminder
     */
    public NotificationType2 getType() {
        return type;
    }

    /**
     * Get the scheduled time of the notification.
     *
     * @return scheduledTime for the notification
     */
    public String getScheduledTime() {
        return scheduledTime;
    }

    /**
     * Get the alert earcon of the notification.
     *
     * @return alert earcon for the notification
     */
    public String getAlertEarcon() {
        return alertEarcon;
    }

    /**
     * The collection of assets configured for the notification.
     *
     * @return list of assets associated with the notification, or null if the payload has none
     */
    public List<Asset2> getAssets() {
        return assets;
    }

    /**
     * Get the order in which to play the notification assets.
     *
     * @return asset play order
     */
    public List<String> getAssetPlayOrder() {
        return assetPlayOrder;
    }

    /**
     * Get the short alert asset of the notification.
     *
     * @return short alert asset associated with the notification
     */
    public String getShortAlertAsset() {
        return shortAlertAsset;
    }

    /**
     * The number of times that the notification asset must be played.
     *
     * @return loop count
     */
    public int getLoopCount() {
        return loopCount;
    }

    public int getDurationInSeconds() {
        return durationInSeconds;
    }

    /**
     * The time to wait (in milliseconds) before looping.
     *
     * @return loop pause in milliseconds
     */
    public int getLoopPauseInMilliSeconds() {
        return loopPauseInMilliSeconds;
    }

    /**
     * Returned as the raw payload string, just like scheduledTime.
     */
    public String getOriginalTime() {
        return originalTime;
    }

    /**
     * Get the label of the notification.
     *
     * @return label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Get the target of the notification.
     *
     * @return target person and space for the notification
     */
    public Target getTarget() {
        return target;
    }

    @Override
    public String toString() {
        // CompositeKey's own toString is appended after the field list.
        return "SetNotificationDirective {" + "mNotificationId='" + notificationId + '\''
                + ", mType=" + type + ", mScheduledTime='" + scheduledTime + '\'' + ", mAlertEarcon='"
                + alertEarcon + '\'' + ", mAssets=" + assets + ", mAssetPlayOrder=" + assetPlayOrder
                + ", mShortAlertAsset='" + shortAlertAsset + '\'' + ", mDurationInSeconds="
                + durationInSeconds + ", mLoopCount=" + loopCount + ", mLoopPauseInMilliSeconds="
                + loopPauseInMilliSeconds + ", mOriginalTime='" + originalTime + '\'' + ", mLabel='"
                + label + '\'' + ", mTarget='" + target + '\'' + '}' + " " + super.toString();
    }
}
