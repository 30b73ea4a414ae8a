package com.amazon.tv.alexaalerts.timedevents;

import amazon.alexa.alerts.adau.metrics.MetricsManager;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.utils.AlarmUtils;
import amazon.alexa.alerts.utils.DeserializationUtils;
import amazon.speech.simclient.Header;
import amazon.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveUtils;
import amazon.fluid.widget.BlendedLayersImageView;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.knight.notifications.localapplication.contract.data.NotificationType;
import com.amazon.knight.notifications.localapplication.contract.data.PromptModel;
import com.amazon.knight.notifications.localapplication.devicecontext.NotificationListItem;
import com.amazon.knight.notifications.localapplication.devicecontext.NotificationsDeviceContext;
import com.amazon.tv.alexaalerts.AlertsApplication;
import com.amazon.tv.alexaalerts.MinervaMetricsHelper;
import com.amazon.tv.alexaalerts.R;
import com.amazon.tv.alexaalerts.csm.SimProxy;
import com.amazon.tv.alexaalerts.hint.HintRequester;
import com.amazon.tv.alexaalerts.hint.IHintUpdater;
import com.amazon.tv.alexaalerts.hint.TimedEventType;
import com.amazon.tv.alexaalerts.timedevents.notifications.INotificationController;
import com.amazon.tv.alexaalerts.timedevents.notifications.NotificationEventType;
import com.amazon.tv.alexaalerts.timedevents.notifications.NotificationUtils;
import com.amazon.tv.alexaalerts.tts.ReadNotificationsPayload;
import com.amazon.tv.alexaalerts.tts.ReadNotificationsTtsController;
import com.amazon.tv.alexaalerts.tts.ReadNotificationsTtsService;
import com.amazon.tv.leanback.widget.VerticalGridView;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * This class is the general Activity class used to handle a list of alerts. It collects data for a
 * specific EventType, manages the visibility and listens to updates. This class also registers
 * callbacks from the Tts player when audio starts and stops playing.
 * Subclasses handle the display and interaction with an EventType.
 */
public abstract class AbstractListTimedEventsActivity extends Activity implements IHintUpdater, IEventsListItemRemover, ReadNotificationsTtsController.Listener, ReadNotificationsTtsService.ReadNotificationsTtsServiceCallback {
    private static final String ACTION_ALEXA_INTERACTION = "amazon.speech.START_INTERACTION";
    static final String DISPLAY_MODE_GUI = "GUI";
    private static final String DISPLAY_MODE_NULL = "DISPLAY_NULL";
    static final String DISPLAY_MODE_VUI = "VUI";
    static final String EXTRA_DISPLAY_MODE = "displayMode";
    public static final String INITIALIZED_ACTIVITY = "has_initialized_list_activity";
    private static final String PERMISSION_ALEXA_INTERACTION = "amazon.speech.permission.SEND_DATA_TO_ALEXA";
    private static final Header NOTIFICATION_LIST_STATE_HEADER = new Header("NotificationsApp", "notificationsListState");
    /**
     * D-pad and menu keys mark the user picking up the remote; the set cannot be modified.
     */
    private static final Set<Integer> FOCUS_INVOKER_KEY_CODES = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN,
                    KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_MENU)));
    /**
     * Kept at exactly 23 characters, the longest tag Log.isLoggable accepts on older Android
     * releases; a longer tag makes isLoggable throw there.
     */
    private static final String TAG = "FTAA_AbstractListTimedE";

    private AbstractEventsViewAdapter mListTimedEventsAdapter;
    private List<TimedEvent> mTimedEventList = new ArrayList<>(0);
    private LinearLayout mListEventsLayout;
    private FrameLayout mNoEventsLayout;
    private VerticalGridView mEventsListView;
    private TextView mNoEventText;
    private TextView mNoEventHintText;
    private View mHeaderHorizontalDivider;
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView mHeaderView;
    private SimProxy mSimProxy;
    private TimedEventNavigationReceiver mTimedEventNavigationReceiver;
    private boolean mIsTtsServiceBound;
    private String mQueuedSequenceId;
    private boolean isTtsInterrupted;
    private boolean mIsFarFieldExperience;
    private ReadNotificationsTtsService mTtsService;
    private ReadNotificationsTtsController mTtsController;
    private ListRowItemSelectionListener mListRowItemSelectionListener;

    /**
     * Receiver for the local broadcast carrying a refreshed list of timed events.
     */
    private final BroadcastReceiver mRefreshListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String eventType = intent.getStringExtra("eventType");
            // Broadcasts for other event types are ignored. A missing "eventType" extra compares
            // as not equal.
            if (getEventType().toString().equals(eventType)) {
                // NO Database request necessary, expecting Parcelable Arraylist in intent.
                mTimedEventList = intent.getParcelableArrayListExtra("timedEventList");
                setupListStateContext();
                displayRelevantView();
            }
        }
    };

    /**
     * Connection to the Read notification Tts service; registers a queued sequence id once bound.
     */
    private final ServiceConnection mReadNotificationTtsServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mIsTtsServiceBound = true;
            mTtsService = ((ReadNotificationsTtsService.LocalBinder) binder).getService();
            // registerTtsCallback can run before binding completes. The queued id is registered
            // here and then cleared so it is registered only once.
            if (mQueuedSequenceId != null) {
                mTtsService.registerCallback(mQueuedSequenceId, AbstractListTimedEventsActivity.this);
                mQueuedSequenceId = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Log.e(TAG, "Read Notification Tts service disconnected unexpectedly");
            mIsTtsServiceBound = false;
        }
    };

    /**
     * Receiver for the global Alexa broadcast sent when an interaction starts; interrupts the TTS.
     */
    private final BroadcastReceiver mAlexaInteractionStartedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!action.equals(ACTION_ALEXA_INTERACTION)) {
                Log.e(TAG, "Unexpected action:" + action);
                return;
            }
            Log.i(TAG, "Alexa interaction started;Interrupting TTS");
            interruptTts();
        }
    };

    private void bindTtsService() {
        Intent intent = new Intent(this, ReadNotificationsTtsService.class);
        bindService(intent, mReadNotificationTtsServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Retrieve references to all views relevant to this Activity extending class.
     */
    private void cacheViews() {
        mListEventsLayout = findViewById(R.id.list_events_layout);
        mNoEventsLayout = findViewById(R.id.no_events_layout);
        mEventsListView = findViewById(R.id.events_list_view);
        mNoEventText = mNoEventsLayout.findViewById(R.id.no_event_text);
        mNoEventHintText = mNoEventsLayout.findViewById(R.id.f_hint_text);
        View headerView = findViewById(R.id.header_layout);
        mHeaderView = headerView.findViewById(R.id.f_title_text);
        mHeaderHorizontalDivider = headerView.findViewById(R.id.f_header_divider_horizontal);
    }

    /**
     * Utility method that controls the visibility of the views depending on the existence of
     * notifications.
     */
    private void displayRelevantView() {
        if (mTimedEventList.isEmpty()) {
            displayNoEventsView();
        } else {
            displayTimedEventsView();
        }
    }

    private int findEventPositionById(String id) {
        List<String> allIds = AlarmUtils.extractIds(mTimedEventList);
        // Returns -1 when the id is absent, and the first position when ids repeat.
        return allIds.indexOf(id);
    }

    /**
     * Extract the sequence id if it exists, typically for notifications changes events.
     *
     * @return sequence id if it exists, null if it doesn't or couldn't retrieve it
     */
    private String getSequenceId() {
        String sequenceId = null;
        Intent intent = getIntent();
        if (intent == null) {
            Log.wtf(TAG, "Could not get sequence id, intent is null");
            return sequenceId;
        }
        Directive directive = DirectiveUtils.fromIntent(intent);
        if (directive == null) {
            Log.e(TAG, "Could not get sequence id, intent returned a null directive");
        } else {
            String sequenceIdString = directive.getSequenceId();
            // An empty sequence id is treated the same as a missing one.
            if (TextUtils.isEmpty(sequenceIdString)) {
                Log.i(TAG, "Intent did not have a sequence id");
            } else {
                sequenceId = sequenceIdString;
            }
        }
        return sequenceId;
    }


    /**
     * Initializes the layout for no events with the appropriate text for the specific type.
     */
    private void initNoEventsView() {
        String noEventText = getNoEventSetText();
        mNoEventText.setText(noEventText);
    }

    private void interruptTts() {
        isTtsInterrupted = true;
        // The flag stays true until the next onResume.
        mTtsController.cancel();
    }

    protected static boolean isInfoLoggable() {
        return Log.isLoggable(TAG, Log.INFO);
    }

    private void logDisplayModeMetrics(String displayMode) {
        String alertType = getEventType().toString();
        // The metric name joins type and mode, e.g. ALARM with VUI gives "ALARM_VUI". A null mode
        // becomes "ALARM_null" here, while the Minerva event below receives DISPLAY_MODE_NULL
        // instead.
        MetricsManager.getInstance().recordOccurrence(getApplicationContext(), alertType + "_" + displayMode, null);
        if (displayMode == null) {
            MinervaMetricsHelper.recordMinervaTimedEvent(getApplicationContext(), "vmdlh1yn", "sswx/2/02330400", DISPLAY_MODE_NULL, alertType);
        } else {
            MinervaMetricsHelper.recordMinervaTimedEvent(getApplicationContext(), "vmdlh1yn", "sswx/2/02330400", displayMode, alertType);
        }
    }

    /**
     * Both reminder kinds map to REMINDER. Any other type yields null, and the list item is then
     * left without a type.
     */
    private static NotificationType mapToNotificationType(TimedEvent.EventType eventType) {
        NotificationType notificationType;
        switch (eventType) {
            case ALARM:
                notificationType = NotificationType.ALARM;
                break;
            case TIMER:
                notificationType = NotificationType.TIMER;
                break;
            case REMINDER:
            case GEO_LOCATION_REMINDER:
                notificationType = NotificationType.REMINDER;
                break;
            default:
                notificationType = null;
                break;
        }
        return notificationType;
    }

    /**
     * Registers a callback to read notification Tts service for the incoming sequenceId.
     */
    private void registerTtsCallback() {
        String sequenceId = getSequenceId();
        if (sequenceId != null) {
            if (mIsTtsServiceBound) {
                mTtsService.registerCallback(sequenceId, this);
            } else {
                // queue up sequence id to be registered when binding completes
                mQueuedSequenceId = sequenceId;
            }
        }
    }

    /**
     * Specific implementation for appropriate Adapter required by each type of alert.
     *
     * @return the adapter to be used by the list view in this Activity.
     */
    protected abstract AbstractEventsViewAdapter createAdapter();

    NotificationListItem createNotificationItem(TimedEvent timedEvent, int ordinal) {
        NotificationListItem notificationListItem = new NotificationListItem();
        notificationListItem.setId(timedEvent.getId());
        notificationListItem.setOrdinal(ordinal);
        notificationListItem.setNotificationLabel(timedEvent.getLabel());
        NotificationType notificationType = mapToNotificationType(timedEvent.getType());
        if (notificationType != null) {
            notificationListItem.setType(notificationType);
        } else {
            Log.e(TAG, "Unknown event type: " + timedEvent.getType());
        }
        return notificationListItem;
    }

    NotificationsDeviceContext createNotificationsDeviceContext(List<NotificationListItem> notificationList) {
        NotificationsDeviceContext deviceContext = new NotificationsDeviceContext();
        // A new random list id is generated on every call, even when the items are unchanged.
        deviceContext.setListId(UUID.randomUUID().toString());
        deviceContext.setItems(notificationList);
        return deviceContext;
    }

    /**
     * Updates the view appropriately to show that there are no events for this type.
     */
    protected void displayNoEventsView() {
        String header = getEventHeaderText();
        if (AbstractListTimedEventsActivity.isInfoLoggable()) {
            Log.i(TAG, "No timed events found for '" + header + "'.");
        }
        initNoEventsView();
        mListEventsLayout.setVisibility(View.GONE);
        mNoEventsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the existing adapter to update the contents displayed by the view appropriately to show the
     * existing alerts.
     */
    protected void displayTimedEventsView() {
        if (AbstractListTimedEventsActivity.isInfoLoggable()) {
            String header = getEventHeaderText();
            Log.i(TAG, "Timed events '" + header + "' found, displaying them.");
        }
        mListTimedEventsAdapter.updateTimedEvents(mTimedEventList);
        mListTimedEventsAdapter.notifyDataSetChanged();
        mListEventsLayout.setVisibility(View.VISIBLE);
        mNoEventsLayout.setVisibility(View.GONE);
        // Signalled every time the list is shown, including after each refresh.
        mTtsController.signalUIReady();
    }

    /**
     * @return the theme attribute holding the background layer color.
     * This color is used for the base layer of the BlendedLayersImageView.
     */
    protected abstract int getBgLayerColorResource();

    INotificationController getControllerByType(TimedEvent.EventType eventType, Context context) {
        return NotificationUtils.getControllerByType(eventType, context);
    }

    /**
     * @return The title to be used in the header of the list for the specific extending class.
     */
    protected abstract String getEventHeaderText();

    /**
     * Extending classes return the appropriate type of Event.
     *
     * @return The event type required for the extending class.
     */
    protected abstract TimedEvent.EventType getEventType();

    int getHourOfDay() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * The resource corresponding to the illustration to be used for each list. The resource is
     * passed to the fluid BlendedLayersImageView by using the BlendedLayersImageView#setIllustrationBitmap(int)
     *
     * @return the integer id of the resource to be used for the illustration.
     */
    protected abstract int getIllustrationBitmapResource();

    int getItemCount() {
        // Counts the items the adapter reports, which can differ from mTimedEventList.
        return mLayoutManager.getItemCount();
    }

    /**
     * @return The appropriate adapter depending on the EventType of each extending class.
     */
    protected AbstractEventsViewAdapter getListTimedEventsAdapter() {
        return mListTimedEventsAdapter;
    }

    /**
     * Provides the text to be used in the no events layout when there are no existing events of
     * this class type (ie: Alarms, Timers, etc).
     *
     * @return The string to be used for no events text.
     */
    protected abstract String getNoEventSetText();

    /**
     * @return the position of the selected event in the list view.
     */
    protected int getSelectedPosition() {
        return mEventsListView.getSelectedPosition();
    }

    protected TimedEvent getSelectedTimedEvent(int selectedTimedEventPosition) {
        return this.mTimedEventList.get(selectedTimedEventPosition);
    }

    /**
     * Utility method to return the view holder assigned to the selected item.
     *
     * @return the view holder assigned to the currently selected item.
     */
    AbstractEventsViewHolder getSelectedViewHolder() {
        int selectedPos = getSelectedPosition();
        return (AbstractEventsViewHolder) mEventsListView.findViewHolderForAdapterPosition(selectedPos);
    }

    List<TimedEvent> getTimedEventList() {
        return mTimedEventList;
    }

    protected Iterator<TimedEvent> getTimedEventsIterator() {
        return mTimedEventList.iterator();
    }

    /**
     * @param position the position in the list of the specific item.
     * @return The View Holder for the view corresponding to the requested position in the Adapter.
     */
    protected RecyclerView.ViewHolder getViewHolderAtAdapterPosition(int position) {
        return mEventsListView.findViewHolderForAdapterPosition(position);
    }

    /**
     * @return true if there are any timed events available in the current activity.
     */
    boolean hasTimedEvents() {
        return !mTimedEventList.isEmpty();
    }

    /**
     * Obtains the initialized SimProxy from the application to later attach visual focus and
     * device contexts.
     */
    protected void initializeSimProxy() {
        AlertsApplication applicationDelegate = (AlertsApplication) getApplication();
        mSimProxy = applicationDelegate.getSimProxy();
    }

    void initializeTtsController() {
        mTtsController = new ReadNotificationsTtsController(this);
    }

    @Override
    public boolean isTtsInterrupted() {
        return isTtsInterrupted;
    }

    /**
     * Determines the max number of timed event rows fully visible in the list.
     *
     * @return the max number of fully visible items;0 if there are no timed events.
     */
    int maxNumOfFullyVisibleTimedEvents() {
        // Integer division of the list height by the first row's height rounds down, so a 900 px
        // list with 200 px rows gives 4, not 4.5. Rows are assumed to share the first row's
        // height.
        return getItemCount() > 0 ? mLayoutManager.getHeight() / mLayoutManager.getChildAt(0).getHeight() : 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_events);

        // Views must be cached before setupBackground and the adapter use them. The layout manager
        // is read after setAdapter, and setupDisplayMode runs last because it needs the list view
        // and the header divider.
        mTimedEventNavigationReceiver = new TimedEventNavigationReceiver();
        cacheViews();
        setupBackground();
        mListTimedEventsAdapter = createAdapter();
        mEventsListView.setAdapter(mListTimedEventsAdapter);
        mLayoutManager = mEventsListView.getLayoutManager();
        setAlexaHints();
        initializeSimProxy();
        // The controller must exist before any display, since displayTimedEventsView signals it
        // and interruptTts cancels it.
        initializeTtsController();
        setupDisplayMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is detached before the list view reference is dropped.
        mEventsListView.setOnChildViewHolderSelectedListener(null);
        mNoEventsLayout = null;
        mListEventsLayout = null;
        mEventsListView = null;
        mNoEventText = null;
        mNoEventHintText = null;
        mHeaderView = null;
        // Most fields are null after this point, which is why delayed callbacks check isDestroyed
        // first.
        mSimProxy = null;
        mTtsController = null;
    }

    /**
     * Listener that will be called when a TimedEvent finishes on the service.
     *
     * @param itemId - id for the specific TimedEvent that is finishing.
     */
    @Override
    public void onItemFinish(final String itemId) {
        // The service may call from another thread, so the work runs on the main looper. The
        // activity may be destroyed by the time it runs, hence the state check.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed() && !isFinishing()) {
                    int index = findEventPositionById(itemId);
                    // Checked against the adapter's item count, since the id lookup uses
                    // mTimedEventList and the two can differ.
                    if (index >= 0 && index < getItemCount()) {
                        setActiveAtPosition(index, false);
                    }
                }
            }
        });
    }

    /**
     * Listener that will be called when a TimedEvent starts on the service.
     *
     * @param itemId - id for the specific TimedEvent that is starting.
     */
    @Override
    public void onItemStart(final String itemId) {
        // Runs on the main looper and rechecks activity state for the same reasons as
        // onItemFinish.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed() && !isFinishing()) {
                    int index = findEventPositionById(itemId);
                    if (index >= 0 && index < getItemCount()) {
                        // Scrolls the started item into selection before marking it active.
                        mEventsListView.setSelectedPositionSmooth(index);
                        setActiveAtPosition(index, true);
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only the focus keys, stops the spoken readout before the key is handled.
        interruptTts();
        // Only the first focus key in far-field mode switches to near-field; clearing the flag
        // skips this block for later presses.
        if (mIsFarFieldExperience && FOCUS_INVOKER_KEY_CODES.contains(keyCode)) {
            Log.i(TAG, "Switching to near-field experience.");
            mIsFarFieldExperience = false;
            if (mListRowItemSelectionListener == null) {
                Log.e(TAG, "Cancel button listener not initialized yet.");
            } else {
                mListRowItemSelectionListener.notifyKeyPressed();
            }
            AbstractEventsViewHolder selectedViewHolder = getSelectedViewHolder();
            if (selectedViewHolder != null) {
                selectedViewHolder.setCancelButtonVisibility(View.VISIBLE);
            }
        }
        // The key still goes to the default handling so back and other keys keep working.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called when launching the application with an intent in an already existing top activity as a
     * launch mode. ie: a notification is launching.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent() in setupDisplayMode, getSequenceId and
        // updateAlertsView reads the new one. A new intent lacks INITIALIZED_ACTIVITY, so the next
        // updateAlertsView shows its parcelled list.
        setIntent(intent);
        if (getItemCount() > 0) {
            // Scroll to first element
            mEventsListView.setSelectedPosition(0);
        }
        setupDisplayMode();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregistering here pairs with the registration in onResume; unregistering twice or
        // without a prior registration throws.
        unregisterReceiver(mAlexaInteractionStartedReceiver);
        interruptTts();

        // Stops the service from calling back into the paused activity; onResume registers again
        // only for a new intent.
        if (mTtsService != null) {
            mTtsService.unregisterAllCallbacks();
        }
        // Releases the focus taken in onResume under the same "NotificationsApp" key. It also
        // removes the list state, which setupListStateContext adds back on the next update.
        mSimProxy.releaseVisualFocus("NotificationsApp");
        mSimProxy.removeDeviceContext(NOTIFICATION_LIST_STATE_HEADER);
    }

    /**
     * Called when notifications changes are received from the notification Tts service.
     */
    @Override
    public void onReadNotifications(ReadNotificationsPayload readNotificationsPayload) {
        if (isInfoLoggable()) {
            Log.i(TAG, "Received read notifications payload");
        }
        if (readNotificationsPayload != null) {
            // Maps each item id to its TTS URL. The welcome prompt is passed separately, and a
            // null payload is ignored.
            Map<String, String> prompts = new HashMap<>();
            PromptModel welcomeSpeech = readNotificationsPayload.getPromptModel();
            if (readNotificationsPayload.getPrompts() != null) {
                for (Map.Entry<String, PromptModel> entry : readNotificationsPayload.getPrompts().entrySet()) {
                    prompts.put(entry.getKey(), entry.getValue().getTtsUrl());
                }
            }
            // Ids follow the current display order, so playback order matches the list.
            List<String> orderedIds = AlarmUtils.extractIds(mTimedEventList);
            mTtsController.initialize(prompts, orderedIds, welcomeSpeech);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reset window and item alignment of the list.
        mEventsListView.setWindowAlignment(0);
        mEventsListView.setWindowAlignmentOffsetPercent(-1.0F);
        mEventsListView.setItemAlignmentOffsetPercent(-1.0F);

        mHeaderView.setText(getEventHeaderText());
        updateAlertsView();

        mSimProxy.addVisualFocus("NotificationsApp");

        // interruptTts in onPause leaves this true. Resetting it on resume lets playback start
        // again.
        isTtsInterrupted = false;
        IntentFilter alexaInteractionIntentFilter = new IntentFilter(ACTION_ALEXA_INTERACTION);
        // Only senders holding PERMISSION_ALEXA_INTERACTION can deliver this broadcast.
        registerReceiver(mAlexaInteractionStartedReceiver, alexaInteractionIntentFilter,
                PERMISSION_ALEXA_INTERACTION, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bind to Tts Service on all calls.
        bindTtsService();
        // Register alarm listening for interacting with alarms and timers.
        registerReceiver(mTimedEventNavigationReceiver, mTimedEventNavigationReceiver.getIntentFilter(),
                "amazon.alarms.ALARM_OPERATIONS", null);
        // Register list refresh listener
        IntentFilter refreshListFilter = new IntentFilter("com.amazon.tv.alexaalerts.action.ACTION_REFRESH_LIST");
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshListReceiver, refreshListFilter);
        if (AbstractListTimedEventsActivity.isInfoLoggable()) {
            Log.i(TAG, "List Activity initiated for " + getEventHeaderText());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unbind service and unregister receivers.
        unbindService(mReadNotificationTtsServiceConnection);
        // Cleared by hand because unbindService does not trigger onServiceDisconnected, so the
        // connection callback would leave the flag true.
        mIsTtsServiceBound = false;
        unregisterReceiver(mTimedEventNavigationReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshListReceiver);
    }

    /**
     * Removes the selected event from the list, updates the UI and notifies the controller of the
     * remote cancellation.
     */
    @Override
    public void removeSelectedEventFromList() {
        int position = getSelectedPosition();
        int listSize = mTimedEventList.size();
        // Guards against a selection past the end of the list, for example after a removal
        // shortened it.
        if (position >= listSize) {
            Log.e(TAG, "Could not remove timed event from list, position:" + position + ";size:" + listSize);
        } else {
            TimedEvent event = mTimedEventList.get(position);
            if (event == null) {
                Log.e(TAG, "Event is null at position=" + position);
            } else {
                mTimedEventList.remove(event);
            }
            // The device context is republished after the removal, so its ordinals match the
            // shortened list.
            setupListStateContext();
            mListTimedEventsAdapter.updateAdapterForItemRemoval(position, mTimedEventList);
            if (mTimedEventList.isEmpty()) {
                displayNoEventsView();
            }
            INotificationController controller = getControllerByType(getEventType(), getApplicationContext());
            if (controller != null) {
                // The controller receives the list after the removal, together with the removed
                // event.
                controller.handleEvent(NotificationEventType.CANCEL_REMOTE, mTimedEventList, event);
            }
            // For TIMER this records "TIMER_CANCEL_REMOTE".
            String metric = getEventType().name() + "_CANCEL_REMOTE";
            MetricsManager.getInstance().recordOccurrence(getApplicationContext(), metric, null);
            MinervaMetricsHelper.recordMinervaTimedEvent(getApplicationContext(), "vmdlh1yn", "sswx/2/02330400", "CANCEL_REMOTE", getEventType().name());
        }
    }

    /**
     * Removes the event with the same id as {@code timedEvent}, if present, and inserts
     * {@code timedEvent} at {@code index}.
     *
     * @param timedEvent : Event to insert.
     * @param index      : Position to insert the event at.
     */
    protected void replaceEventWith(TimedEvent timedEvent, int index) {
        String id = timedEvent.getId();
        TimedEvent eventToRemove = null;
        // Scans the whole list, so when several events share the id the last match is removed.
        // Removal waits until after the loop so the iteration is not disturbed.
        for (TimedEvent event : mTimedEventList) {
            if (Objects.equals(event.getId(), id)) {
                eventToRemove = event;
            }
        }

        if (eventToRemove != null) {
            if (AbstractListTimedEventsActivity.isInfoLoggable()) {
                Log.i(TAG, "Snoozed event exists in the list,replacing it;Event=" + timedEvent);
            }
            mTimedEventList.remove(eventToRemove);
        }

        // The index applies to the list after removal. Replacing B in [A, B, C] at index 2 gives
        // [A, C, B'], and the index must not exceed the shortened size.
        mTimedEventList.add(index, timedEvent);
        // Calls displayTimedEventsView directly because the list holds at least the inserted
        // event.
        displayTimedEventsView();
    }

    /**
     * Helper function used to scroll the list view to a specific alert position.
     *
     * @param position The position in the list to scroll to.
     */
    void scrollToIndex(int position) {
        mEventsListView.setSelectedPositionSmooth(position);
    }

    /**
     * Marks the item at {@code position} as active or inactive and notifies the adapter so the
     * UI updates.
     *
     * @param position The index of the alert to be updated in the list
     * @param isActive The boolean indicating the status of the alert to be changed.
     */
    void setActiveAtPosition(int position, boolean isActive) {
        if (!isDestroyed() && !isFinishing()) {
            AbstractEventsViewHolder holder = (AbstractEventsViewHolder) mEventsListView.findViewHolderForAdapterPosition(position);
            mListTimedEventsAdapter.notifyItemChanged(position);
            if (holder != null) {
                holder.setActivated(isActive);
            }
        }
    }

    /**
     * Requests the hints displayed when no timed event exists.
     */
    void setAlexaHints() {
        HintRequester hintRequester = new HintRequester(this);
        Context context = getApplicationContext();
        TimedEvent.EventType type = getEventType();
        // Only timers, reminders and alarms request a hint. Any other type, including geo-location
        // reminders, sends no request.
        switch (type) {
            case TIMER:
                hintRequester.sendHintRequest(TimedEventType.NO_TIMERS, context);
                break;
            case REMINDER:
                hintRequester.sendHintRequest(TimedEventType.NO_REMINDERS, context);
                break;
            case ALARM:
                hintRequester.sendHintRequest(TimedEventType.NO_ALARMS, context);
                break;
        }
    }

    protected void setTimedEventList(List<TimedEvent> timedEventList) {
        mTimedEventList = timedEventList;
    }

    void setTtsController(ReadNotificationsTtsController ttsController) {
        mTtsController = ttsController;
    }

    /**
     * Retrieves a reference to the bg layer from the {@link BlendedLayersImageView}
     * And sets the resources from the respective classes and the appropriate color for the base background
     * Layer from the theme.
     */
    void setupBackground() {
        BlendedLayersImageView bgLayerImage = findViewById(R.id.background_view);
        int illResource = getIllustrationBitmapResource();
        bgLayerImage.setIllustrationBitmap(illResource);
        int bgLayerColor = getBgLayerColorResource();
        TypedValue colorValue = new TypedValue();
        // When the attribute is missing, the illustration is already set and only the base color
        // stays at its default.
        if (!getTheme().resolveAttribute(bgLayerColor, colorValue, true)) {
            Log.e(TAG, "Base layer color attribute missing for " + getLocalClassName());
            return;
        }
        bgLayerImage.setBaseLayerColor(colorValue.data);
    }

    /**
     * Obtains the desired display mode (VUI/GUI) from the intent and then sets the
     * {@link ListRowItemSelectionListener} and its associated variables.
     */
    void setupDisplayMode() {
        Intent intent = getIntent();
        String displayMode = intent.getStringExtra(EXTRA_DISPLAY_MODE);
        if (isInfoLoggable()) {
            Log.i(TAG, "Display mode:" + displayMode);
        }
        logDisplayModeMetrics(displayMode);
        mIsFarFieldExperience = DISPLAY_MODE_VUI.equals(displayMode);
        // A fresh listener is built for each intent so it starts from the current mode. onKeyDown
        // notifies this instance.
        mListRowItemSelectionListener = new ListRowItemSelectionListener(mIsFarFieldExperience, mHeaderHorizontalDivider);
        // mEventsListView is null after onDestroy, so the listener is attached only while views
        // exist.
        if (mEventsListView != null) {
            mEventsListView.setOnChildViewHolderSelectedListener(mListRowItemSelectionListener);
        }
    }

    /**
     * Adds the rendered notification list state context to the CSM, so that Alexa can be aware of
     * what notification items are presently displayed on the UI.
     */
    protected void setupListStateContext() {
        List<NotificationListItem> notificationList = new ArrayList<>(0);
        for (int i = 0; i < mTimedEventList.size(); i++) {
            // Ordinals start at 1 and follow list order, so three events get 1, 2 and 3.
            notificationList.add(createNotificationItem(mTimedEventList.get(i), i + 1));
        }
        NotificationsDeviceContext context = createNotificationsDeviceContext(notificationList);
        try {
            String deviceContext = DeserializationUtils.serializeNotificationsDeviceContextPayload(context);
            mSimProxy.addDeviceContext(NOTIFICATION_LIST_STATE_HEADER, deviceContext, true);
        } catch (JsonProcessingException e) {
            Log.e(TAG, "Could not setup list notifications device context: " + context, e);
        }
    }

    /**
     * Request the database for an updated list of the current event type. Used to initialize the
     * list without requiring an Intent that holds a reference to one.
     */
    protected void updateAlertsFromDB() {
        // The request runs asynchronously.
        DBRequestor databaseUpdater = new DBRequestor(this);
        databaseUpdater.requestTask(getEventType());
    }

    /**
     * Used to initially display the list of events: the first time from the list carried by the
     * intent, afterwards from the database.
     */
    protected void updateAlertsView() {
        Intent intent = getIntent();
        if (intent.getBooleanExtra(INITIALIZED_ACTIVITY, false)) {
            updateAlertsFromDB();
        } else {
            // expecting Parcelable Arraylist in intent
            mTimedEventList = intent.getParcelableArrayListExtra("timedEventList");
            setupListStateContext();
            displayRelevantView();
            registerTtsCallback();
            // Marks the intent so every later onResume of this intent reloads from the database
            // instead of reusing the parcelled list. It also keeps the TTS callback from being
            // registered again.
            intent.putExtra(INITIALIZED_ACTIVITY, true);
        }
    }

    @Override
    public void updateHint(String hint) {
        // A hint may arrive after destruction, when mNoEventHintText has been cleared.
        if (!isDestroyed()) {
            mNoEventHintText.setText(hint);
        }
    }

    /**
     * @param timedEvents    List of up-to-date timedEvents to update the list UI with. If it is null, will use the timedEventList
     *                       already previously set
     * @param timedEventType the type of timed event to identify the list being updated
     */
    public void updateList(List<TimedEvent> timedEvents, TimedEvent.EventType timedEventType) {
        if (!isDestroyed() && !isFinishing()) {
            if (timedEvents != null) {
                // A null list keeps the current one and skips republishing the device context; the
                // view is still refreshed.
                mTimedEventList = timedEvents;
                setupListStateContext();
            }
            displayRelevantView();
        }
    }

    /**
     * Created per-request using a WeakReference to the updater so that a request doesn't leak the Activity.
     */
    private static final class DBRequestor implements IAlertsAcceptor {
        private final WeakReference<AbstractListTimedEventsActivity> mWeakReference;

        private DBRequestor(AbstractListTimedEventsActivity timedEventsActivity) {
            mWeakReference = new WeakReference<>(timedEventsActivity);
        }

        private void requestTask(TimedEvent.EventType eventType) {
            // SERIAL_EXECUTOR runs the requests one at a time, so results arrive in request order.
            new AlertsDBRequestTask(this, null).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, eventType);
        }

        @Override
        public Context getApplicationContext() {
            AbstractListTimedEventsActivity theActivity = mWeakReference.get();
            // Returns null once the activity has been garbage collected.
            return (theActivity != null ? theActivity.getApplicationContext() : null);
        }

        @Override
        public void updateList(List<TimedEvent> timedEvents, TimedEvent.EventType eventType) {
            AbstractListTimedEventsActivity theActivity = mWeakReference.get();
            // If the activity is gone, the result is dropped.
            if (theActivity != null) {
                theActivity.updateList(timedEvents, eventType);
            }
        }
    }
}
