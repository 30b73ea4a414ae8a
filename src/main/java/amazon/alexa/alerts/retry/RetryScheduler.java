package amazon.alexa.alerts.retry;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.adau.SimProxy;
import amazon.alexa.alerts.adau.metrics.MetricsManager;
import amazon.alexa.alerts.engine.AlarmDBHelper;
import amazon.alexa.alerts.engine.AlarmsEngine;
import amazon.alexa.alerts.model.ListNotificationsRequestPayload;
import amazon.alexa.alerts.model.NotificationsEventPayload;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.service.SimManager;
import amazon.alexa.alerts.utils.AlarmUtils;
import amazon.alexa.alerts.utils.TimeUtils;
import amazon.directive.model.ClientRequest;
import amazon.c.c.notification.Notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * This sends cloud events on one background thread and retries failures with exponential backoff.
 * Id 0 is reserved for the list-notifications request, which is never cached. Every other id is a
 * cached-event row in the db.
 */
public final class RetryScheduler implements Retryable.Listener {
    /**
     * Event name for Notification Stopped event
     */
    private static final String EVENT_NOTIFICATION_STOPPED = "NotificationStopped";

    /**
     * Id used for the list notifications request event
     */
    private static final long LIST_NOTIFICATIONS_REQUEST_EVENT_ID = 0;

    /**
     * Constant to indicate when the request for list notifications failed.
     */
    private static final String LIST_NOTIFICATIONS_REQUEST_FAILURE
            = "amazon.alexa.alerts.retry.failure";

    /**
     * Extra key for the list notifications type in the {@link #LIST_NOTIFICATIONS_REQUEST_FAILURE} broadcast intent.
     */
    private static final String LIST_NOTIFICATIONS_TYPE_KEY = "listNotificationType";

    /**
     * Maximum number of retry attempts
     */
    private static final int MAX_RETRY_ATTEMPTS = 3;

    /**
     * The name for the {@link HandlerThread} used for retries
     */
    private static final String RETRY_THREAD = "retry_thread";

    private static final String TAG = LogUtils.getLogTag(RetryScheduler.class);

    /**
     * Single retry scheduler instance
     */
    private static RetryScheduler sInstance;


    /**
     * The type of list notifications request received locally and to be cached.
     */
    private TimedEvent.EventType mListNotificationsEventType;

    /**
     * Retry policy - exponential backoff
     */
    private ExponentialBackoffRetryPolicy mRetryPolicy;

    private AlarmsEngine mAlarmsEngine;

    // Db helper class to cache cloud requests
    private AlarmDBHelper mAlarmDBHelper;

    // Proxy used to send events to the cloud
    private SimProxy mSimProxy;
    /**
     * The map is keyed by event id. Scheduling an id again replaces its entry with a new Retryable
     * whose attempt count starts at zero. Retries always post the current entry.
     */
    private Map<Long, Retryable> mRetryables;

    /**
     * Thread that will handle the delay for attempting to retry event
     */
    private HandlerThread mHandlerThread;

    /**
     * Handler to post to {@link #mHandlerThread}
     */
    private Handler mHandler;

    /**
     * {@link amazon.alexa.alerts.adau.metrics.MetricsManager} to log the cloud request counts and any failures
     */
    private MetricsManager mMetricsManager;

    private Context mContext;

    private EventBus mEventBus;

    private TimeUtils mTimeUtils;

    // Provides whether Alexa is connected
    private DependencyFactory mDependencyFactory;


    /**
     * This instance has no collaborators until initRetryScheduler runs. It joins the EventBus only
     * in init, so no event reaches it earlier.
     */
    private RetryScheduler() {
    }

    /**
     * This takes every collaborator as given, without starting a thread or connecting a proxy.
     */
    RetryScheduler(SimProxy simProxy, AlarmDBHelper alarmDBHelper, AlarmsEngine alarmsEngine,
                   Map<Long, Retryable> retryables, ExponentialBackoffRetryPolicy retryPolicy,
                   HandlerThread handlerThread, Handler handler, MetricsManager metricsManager,
                   EventBus eventBus, TimeUtils timeUtils, DependencyFactory dependencyFactory,
                   Context context) {
        init(simProxy, alarmDBHelper, alarmsEngine, retryables, retryPolicy, handlerThread, handler,
             metricsManager, eventBus, timeUtils, dependencyFactory, context);
    }

    private SimProxy createSimProxy(Context context) {
        // An existing proxy is reused, but connect is called on every call.
        if (mSimProxy == null) {
            mSimProxy = new SimProxy(context);
        }

        mSimProxy.connect();
        return mSimProxy;
    }

    private void destroySimProxy() {
        // This requires a proxy, so destroy must follow initRetryScheduler or the injecting
        // constructor.
        mSimProxy.release();
        mSimProxy = null;
    }

    /**
     * Returns the ClientRequest for event name sent.
     */

    private ClientRequest generateEvent(String eventName, String notificationId,
                                        String scheduledTime) {
        // The payload records the current time alongside the scheduled time.
        NotificationsEventPayload mapper =
                new NotificationsEventPayload(notificationId, scheduledTime, mTimeUtils.getCurrentISOTime());
        return new Notifications(eventName, mapper);
    }

    /**
     * Returns the single retry scheduler instance, creating it if needed.
     */

    public static synchronized RetryScheduler getInstance() {
        if (sInstance == null) {
            sInstance = new RetryScheduler();
        }
        return sInstance;
    }

    private void init(SimProxy simProxy, AlarmDBHelper alarmDBHelper,
                      AlarmsEngine alarmsEngine, Map<Long, Retryable> retryables,
                      ExponentialBackoffRetryPolicy retryPolicy, HandlerThread handlerThread,
                      Handler handler, MetricsManager metricsManager, EventBus eventBus,
                      TimeUtils timeUtils, DependencyFactory dependencyFactory, Context context) {
        mSimProxy = simProxy;

        mAlarmDBHelper = alarmDBHelper;

        mAlarmsEngine = alarmsEngine;

        mRetryables = retryables;
        mRetryPolicy = retryPolicy;

        mHandlerThread = handlerThread;
        mHandler = handler;

        mMetricsManager = metricsManager;

        mEventBus = eventBus;
        // Register with EventBus
        mEventBus.register(this);

        mTimeUtils = timeUtils;

        mDependencyFactory = dependencyFactory;

        mContext = context;
    }

    /**
     * Sends the event to ADAU client as a custom event through {@link SimProxy#sendEvent}.
     *
     * @param id    Internal timed event id
     * @param event The event to be delivered to the cloud
     */
    private synchronized void schedule(long id, ClientRequest event) {
        Log.d(TAG, "Scheduling id: " + id + " Event: " + event.toString());
        // The Retryable is stored before it is posted, so onFailure can repost it by id.
        Retryable replaced = mRetryables.put(id, new Retryable(id, this, event, mSimProxy, mContext));
        if (replaced != null) {
            // A replaced Retryable's pending retry must not send again.
            mHandler.removeCallbacks(replaced);
        }
        mHandler.post(mRetryables.get(id));
    }

    /**
     * Updates the device context, excluding the given notification id.
     */
    private void updateDeviceContext(String exWakeWordNotificationId) {
        SimManager.updateDeviceContextWithExclusion(mAlarmsEngine, exWakeWordNotificationId);
    }

    public void destroy() {
        // Pending retries are dropped first, so no delayed send runs after shutdown. quitSafely
        // then stops the looper once the messages already due have finished.
        mHandler.removeCallbacksAndMessages(null);
        mHandlerThread.quitSafely();
        mEventBus.unregister(this);

        destroySimProxy();
    }

    public void initRetryScheduler(Context context) {
        AlarmDBHelper alarmDBHelper = AlarmDBHelper.getInstance(context);
        AlarmsEngine alarmsEngine = AlarmsEngine.getInstance(context, alarmDBHelper);

        mRetryables = new HashMap<Long, Retryable>();
        mRetryPolicy = new ExponentialBackoffRetryPolicy();
        mSimProxy = createSimProxy(context);
        // All sends and retry delays run on this single thread, so Retryables run one at a time.
        HandlerThread handlerThread = new HandlerThread(RETRY_THREAD);
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());

        // init replaces the map and the policy assigned above with fresh instances.
        init(mSimProxy, alarmDBHelper, alarmsEngine, new HashMap<Long, Retryable>(),
             new ExponentialBackoffRetryPolicy(), handlerThread, handler, MetricsManager.getInstance(),
             EventBus.getDefault(), new TimeUtils(), new DependencyFactory(),
             context.getApplicationContext());
    }

    @Override
    public synchronized void onFailure(Retryable retryable, long id, int attempt, boolean retry) {
        Log.i(TAG, String.format("onFailure. retry? %s id: %d attempt: %d", retry, id, attempt));
        if (mRetryables.get(id) != retryable) {
            // A late answer to a send that was replaced or finished must not repost the current one.
            Log.d(TAG, "Ignoring failure of a replaced send for id: " + id);
            return;
        }
        // Retryable increments its count before reporting, so failures 1 and 2 can be retried and
        // the third stops: at most three sends. The cached row is kept in this branch, so
        // scheduleCachedNotificationEvents will send it again.
        if (attempt >= MAX_RETRY_ATTEMPTS) {
            mRetryables.remove(id);

            if (id == LIST_NOTIFICATIONS_REQUEST_EVENT_ID) {
                Log.e(TAG, "Could not send List Notifications Request after " +
                        MAX_RETRY_ATTEMPTS + "attempts");

                Intent intent = new Intent();
                intent.setAction(LIST_NOTIFICATIONS_REQUEST_FAILURE);
                // This broadcast carries no type extra and no receiver permission, unlike the one
                // for a failure that is not retried.
                mContext.sendBroadcast(intent);
            } else {
                Log.e(TAG, String.format("Could not send event with id: %d" +
                                " even after %d attempts", id, attempt));
                // record the failure as a metric
                mMetricsManager.recordOccurrence(mContext, "retry_scheduler_send_event_failure");
            }
        } else {
            if (retry) {
                // With the default policy, attempt 1 waits 150 to 194 ms and attempt 2 waits 225
                // to 292 ms.
                long delay = mRetryPolicy.getNextDelay(attempt);
                Log.d(TAG, String.format("Next attempt (#%d) is scheduled with %dms delay for id: %d",
                        attempt, delay, id));
                mHandler.removeCallbacks(mRetryables.get(id));
                mHandler.postDelayed(mRetryables.get(id), delay);
            } else {
                Log.d(TAG, "Not retrying for id: " + id);
                // The first list request sets this field and nothing clears it. This broadcast
                // goes out only for a list request failure that is not retried.
                if (id == LIST_NOTIFICATIONS_REQUEST_EVENT_ID && mListNotificationsEventType != null) {
                    Intent intent = new Intent();
                    intent.setAction(LIST_NOTIFICATIONS_REQUEST_FAILURE);
                    intent.putExtra(LIST_NOTIFICATIONS_TYPE_KEY,
                                    mListNotificationsEventType.toString());
                    mContext.sendBroadcast(intent, "amazon.speech.permission.SEND_DATA_TO_ALEXA");
                }
                // For list notifications request id does not refer to an entry in the db. Hence
                // no need to delete the cached event in case of list notifications request.
                if (id != LIST_NOTIFICATIONS_REQUEST_EVENT_ID) {
                    Log.d(TAG, "Removing cached event from db for id: " + id);
                    // An event that is not retried is dropped from the cache for good.
                    mAlarmDBHelper.deleteCachedNotificationEvent(id);
                }
            }
        }
    }

    @Subscribe
    public void onListNotificationsRequestEvent(ListNotificationsRequestEvent event) {
        mListNotificationsEventType =
                ((ListNotificationsRequestPayload) event.getRawPayload()).getEventType();
        // Id 0 is reused each time, so a new list request replaces any pending one in the map.
        schedule(LIST_NOTIFICATIONS_REQUEST_EVENT_ID, event);
    }

    /**
     * When a NotificationStopped event is posted by internal or external
     * components of the app then schedule an event for internal caching and sending to
     * cloud if alexa is connected.
     *
     * See {@link NotificationStoppedEvent}
     */
    @Subscribe
    public void onNotificationStoppedEvent(NotificationStoppedEvent notificationStoppedEvent) {
        Log.i(TAG, "NotificationStoppedEvent received");
        String notificationId = notificationStoppedEvent.getNotificationId();
        boolean isExclusive = notificationStoppedEvent.isExcluded();
        String scheduledTime = notificationStoppedEvent.getScheduledTime();

        // A rejected id is neither cached nor sent, and the device context is left unchanged.
        if (StringUtils.isEmpty(notificationId)) {
            Log.wtf(TAG, "Cannot handle an empty notification id from NotificationStoppedEvent.");
        } else {
            // Cache the event and send it to the cloud if alexa is connected not otherwise.
            ClientRequest event = generateEvent(EVENT_NOTIFICATION_STOPPED, notificationId,
                                                scheduledTime);
            // The device context is updated for every accepted event, before caching. An exclusive
            // notification passes its id; otherwise null is passed.
            updateDeviceContext(isExclusive ? notificationId : null);
            // The event is cached even when offline. If it is not sent now, it stays in the db
            // until scheduleCachedNotificationEvents picks it up.
            long id = mAlarmDBHelper.cacheNotificationEvent(event.getNamespace(), event.getName(),
                                                            event.getPayload());
            if (mDependencyFactory.isAlexaConnected(mContext)) {
                schedule(id, event);
            }
        }
    }

    @Override
    public synchronized void onSuccess(long id) {
        Log.i(TAG, "onSuccess for id: " + id);

        // The list request has no db row, so only a metric is recorded.
        if (id == LIST_NOTIFICATIONS_REQUEST_EVENT_ID) {
            mMetricsManager.recordOccurrence(mContext,
                    "list_notifications_request_cloud_success_count");
        } else {
            // On successful sending of event to the cloud, remove from cache
            mAlarmDBHelper.deleteCachedNotificationEvent(id);
        }

        // remove from retryables
        mRetryables.remove(id);
    }

    /**
     * Fetches all events that are cached locally in Db and schedules them to be sent to the cloud
     */

    public void scheduleCachedNotificationEvents() {
        // Fetch all events from Db
        List<CachedNotificationEventContent> cachedEvents
                = mAlarmDBHelper.queryAllCachedNotificationEvents();

        Log.i(TAG, "Scheduling previously cached events: " + cachedEvents.size());
        for (CachedNotificationEventContent cachedEvent : cachedEvents) {
            // Rows missing a name or namespace are skipped and stay in the db. A null payload is
            // passed through.
            if (cachedEvent.getNamespace() == null || cachedEvent.getName() == null) {
                Log.wtf(TAG, "CachedEvent name and namespace are null. Cannot schedule CachedEvent.");
            } else {
                ClientRequest event = new ClientRequest(cachedEvent.getNamespace(),
                                                        cachedEvent.getName(),
                                                        cachedEvent.getPayload());
                // The db id is reused, so success, or a failure that is not retried, deletes this
                // row.
                schedule(cachedEvent.getId(), event);
            }
        }
    }

    /**
     * A class which provides some dependencies.
     */
    static class DependencyFactory {
        /**
         * This wraps the static check so the injecting constructor can supply another factory.
         */
        boolean isAlexaConnected(Context context) {
            return AlarmUtils.isAlexaConnected(context);
        }
    }
}
