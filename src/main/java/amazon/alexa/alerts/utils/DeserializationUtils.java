package amazon.alexa.alerts.utils;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.model.DirectiveProcessor;
import amazon.alexa.alerts.model.NotificationStatePayload;
import amazon.alexa.alerts.model.NotificationsAppPayload;
import amazon.simclient.directive.Directive;
import amazon.simclient.directive.parser.DirectiveParser;

import android.content.Intent;
import android.os.Trace;
import android.util.Log;

import com.amazon.knight.notifications.localapplication.contract.data.AlarmModel;
import com.amazon.knight.notifications.localapplication.contract.data.GeoLocationReminderModel;
import com.amazon.knight.notifications.localapplication.contract.data.MusicAlarmModel;
import com.amazon.knight.notifications.localapplication.contract.data.NotificationModel;
import com.amazon.knight.notifications.localapplication.contract.data.ReminderModel;
import com.amazon.knight.notifications.localapplication.contract.data.TimerModel;
import com.amazon.knight.notifications.localapplication.devicecontext.NotificationsDeviceContext;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * Class containing deserialization operations.
 */
public final class DeserializationUtils {
    private static final String TAG = LogUtils.getLogTag(DeserializationUtils.class);

    /**
     * The "notificationType" property chooses the concrete subclass. visible = true also passes
     * that value on to the model instead of consuming it.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, visible = true,
            property = "notificationType")
    @JsonSubTypes({
            @JsonSubTypes.Type(value = AlarmModel.class, name = "ALARM"),
            @JsonSubTypes.Type(value = TimerModel.class, name = "TIMER"),
            @JsonSubTypes.Type(value = ReminderModel.class, name = "REMINDER"),
            @JsonSubTypes.Type(value = ReminderModel.class, name = "TMW_NOTIFICATION"),
            @JsonSubTypes.Type(value = ReminderModel.class, name = "TMW_REMINDER"),
            @JsonSubTypes.Type(value = MusicAlarmModel.class, name = "MUSIC_ALARM"),
            @JsonSubTypes.Type(value = GeoLocationReminderModel.class, name = "GEO_LOCATION_REMINDER")})
    @SuppressWarnings("unused")
    abstract class NotificationMixIn {
        // This class is used to annotate NotificationModel in order for Jackson to
        // be able to deserialize a NotificationModel into the correct subclass, based in the
        // subclass's notificationType value.
    }

    private static ObjectMapper sObjectMapper;

    private DeserializationUtils() {

    }

    /**
     * Gets an {@link ObjectMapper} instance that can be used to
     * serialize/deserialize objects for the notifications app. It ignores unknown properties
     * and resolves {@link NotificationModel} subtypes by their notificationType.
     *
     * @return An {@link ObjectMapper} instance that can be used to notifications json
     * payloads.
     */
    public static synchronized ObjectMapper getObjectMapper() {
        // Synchronized so concurrent first callers share one mapper, fully configured before any
        // caller receives it.
        if (sObjectMapper == null) {
            sObjectMapper = new ObjectMapper();
            // Unknown fields in incoming payloads are ignored instead of failing the whole parse.
            sObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // The mix-in attaches the subtype annotations above to NotificationModel without
            // changing that class.
            sObjectMapper.addMixIn(NotificationModel.class, NotificationMixIn.class);
        }
        return sObjectMapper;
    }

    /**
     * Converts a json string to an {@link List} of instances by using
     * the {@link ObjectMapper} returned by {@link DeserializationUtils#getObjectMapper()}.
     *
     * @param notificationsJson The json string.
     * @return The list of NotificationModel instances contained in the json string.
     * @throws JSONException if there was an error parsing the json string.
     */
    public static List<NotificationModel> getNotificationList(final String notificationsJson)
            throws JSONException, JsonProcessingException {
        final ObjectMapper objectMapper = getObjectMapper();
        final JsonNode notificationList = objectMapper.readTree(notificationsJson);

        // A missing or null "notifications" field is an error, but an empty array is not. For
        // example, {"notifications":[]} gives an empty list, while {} throws JSONException.
        if (notificationList.hasNonNull("notifications")) {
            final NotificationModel[] notifications = objectMapper.treeToValue(
                    notificationList.get("notifications"), NotificationModel[].class);
            final List<NotificationModel> notificationModels = new ArrayList<NotificationModel>();
            // Copied into an ArrayList so callers get a list they can grow or shrink.
            Collections.addAll(notificationModels, notifications);
            return notificationModels;
        }

        throw new JSONException("could not deserialize");
    }

    /**
     * Deserializes the payload of the directive carried by the intent to the given class.
     * Wrapper around the general version of {@link #deserializeNotificationPayload(Intent, Class, DirectiveProcessor)}
     *
     * @param eventIntent      The notification event intent.
     * @param payloadClass     The payload class to deserialize to.
     * @param <E>              The payload class. Needs to extend {@link NotificationsAppPayload}
     * @return An instance of the payload typed to the given class.
     * @throws IOException If there was an error deserializing the notification payload.
     */
    public static <E extends NotificationsAppPayload> E deserializeNotificationPayload(
            final Intent eventIntent,
            final Class<E> payloadClass) throws IOException {
        // Uses a fresh DirectiveProcessor on each call; pass one in to control how the directive
        // is built.
        return deserializeNotificationPayload(eventIntent, payloadClass, new DirectiveProcessor());
    }

    /**
     * Deserializes the payload of the directive carried by the intent to the given class.
     *
     * @param eventIntent      The notification event intent.
     * @param payloadClass     The payload class to deserialize to.
     * @param directiveProcessor Directive Processor used to create a directive post deserialization.
     * @param <E>              The payload class. Needs to extend {@link NotificationsAppPayload}
     * @return An instance of the payload typed to the given class.
     * @throws IOException If there was an error deserializing the notification payload.
     */
    public static <E extends NotificationsAppPayload> E deserializeNotificationPayload(
            final Intent eventIntent,
            final Class<E> payloadClass,
            final DirectiveProcessor directiveProcessor) throws IOException {
        // Every beginSection must be paired with endSection on the same thread, so the end is in
        // finally and runs even when parsing throws.
        Trace.beginSection("DeserializationUtils.deserializeNotificationPayload");
        try {
            final Directive directive = DirectiveParser.parse(eventIntent);
            // A missing directive and a directive without a payload are both reported as
            // IOException.
            if (directive != null && directive.getPayload() != null) {
                final String messageIdentifier = directive.getId();
                final String sequenceId = directive.getSequenceId();
                // The payload is parsed first, then the directive, sequence id and directive id
                // are copied onto it. Fields with the same names in the JSON are overwritten.
                final E payload = getObjectMapper().readValue(directive.getPayload(), payloadClass);
                payload.setDirective(directiveProcessor.fromV2Directive(directive));
                payload.setSequenceId(sequenceId);
                payload.setDirectiveId(messageIdentifier);
                return payload;
            } else {
                throw new IOException("could not deserialize payload");
            }
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Serializes a {@link NotificationStatePayload} to its json string representation.
     *
     * @param payload The event payload.
     * @return The string representation of the event payload.
     */
    public static String serializeNotificationStatePayload(
            final NotificationStatePayload payload) throws JsonProcessingException {
        final String contextPayload = DeserializationUtils.getObjectMapper().writeValueAsString(payload);
        // The full payload is logged only after passing through suppressPii.
        Log.d(TAG, "context payload string: " + LogUtils.suppressPii(contextPayload));
        return contextPayload;
    }

    /**
     * Serializes a {@link NotificationsDeviceContext} to its json string representation.
     *
     * @param payload The device context.
     * @return The string representation of the device context.
     */
    public static String serializeNotificationsDeviceContextPayload(
            final NotificationsDeviceContext payload) throws JsonProcessingException {
        // The device context is written from its ObjectNode form, so its own toObjectNode decides
        // the fields written.
        final ObjectNode jsonPayload = payload.toObjectNode();
        return DeserializationUtils.getObjectMapper().writeValueAsString(jsonPayload);
    }
}
