/*
 * Backs the reminder list in a RecyclerView. updateTimedEvents turns the event list into one item
 * adapter per row through EventsToRowDataTransformer, then rebuilds an index from event ID to row
 * position. The RecyclerView asks getItemViewType for each row's integer type. onCreateViewHolder
 * maps that integer back to a ReminderListItemType, which builds the holder, and onBindViewHolder
 * hands the holder to that row's item adapter. Only updateTimedEvents replaces the row list and
 * the ID index, so a position from a lookup is valid only until the next update.
 */
package com.amazon.tv.alexaalerts.reminders;

import amazon.alexa.alerts.model.TimedEvent;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.amazon.tv.alexaalerts.reminders.listitems.AbstractEventItemAdapter;
import com.amazon.tv.alexaalerts.reminders.listitems.IReminderListItemAdapter;
import com.amazon.tv.alexaalerts.reminders.listitems.ReminderListItemType;
import com.amazon.tv.alexaalerts.timedevents.AbstractEventsViewAdapter;
import com.amazon.tv.alexaalerts.timedevents.IEventsListItemRemover;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Recycler view adapter used for creating and rebinding the timed events list item views.
class ReminderRecyclerViewAdapter extends AbstractEventsViewAdapter<RecyclerView.ViewHolder> {

    private static final String TAG = "FTAA_ReminderRecyclerVi";

    // Map for mapping a list item type to a list item view holder
    private static final SparseArray<ReminderListItemType> VIEW_INT_TO_TYPE = new SparseArray<>();

    static {
        // Every enum constant must be registered here, because onCreateViewHolder resolves view
        // types only through this table.
        VIEW_INT_TO_TYPE.put(ReminderListItemType.GROUP_TOP_LBR_WITH_PERSON.getType(),
                ReminderListItemType.GROUP_TOP_LBR_WITH_PERSON);
        VIEW_INT_TO_TYPE.put(ReminderListItemType.TIMED_REMINDER.getType(),
                ReminderListItemType.TIMED_REMINDER);
        VIEW_INT_TO_TYPE.put(ReminderListItemType.GROUP_TOP_LBR.getType(),
                ReminderListItemType.GROUP_TOP_LBR);
        VIEW_INT_TO_TYPE.put(ReminderListItemType.GENERAL_LBR.getType(),
                ReminderListItemType.GENERAL_LBR);
    }

    // Mapping of event ID to item position
    private final Map<String, Integer> mEventIdToPositionMap = new HashMap<>(0);

    private final Context mContext;

    private final IEventsListItemRemover mEventViewRemover;

    private final EventsToRowDataTransformer mEventsToRowDataTransformer;

    /**
     * Starts empty so getItemCount returns 0 and no row is bound before the first update.
     */
    private List<IReminderListItemAdapter> mReminderUiItemAdapters = Collections.emptyList();

    ReminderRecyclerViewAdapter(final Context context, IEventsListItemRemover eventViewRemover) {
        super();
        mContext = context;
        mEventViewRemover = eventViewRemover;
        mEventsToRowDataTransformer = new EventsToRowDataTransformer();
    }

    /**
     * Returns null for rows whose adapter carries no event; a position outside the row list throws
     * from List.get.
     */
    public TimedEvent getEventAtPosition(int position) {
        IReminderListItemAdapter listItemAdapter = mReminderUiItemAdapters.get(position);
        if (listItemAdapter instanceof AbstractEventItemAdapter) {
            return ((AbstractEventItemAdapter) listItemAdapter).getEvent();
        }
        return null;
    }

    // item count is the number of list items, each of which corresponds to one view
    @Override
    public int getItemCount() {
        return mReminderUiItemAdapters.size();
    }

    /**
     * Returns -1 and logs when the ID was not in the last update, so callers must check for -1
     * before using the result as a position.
     */
    public int getItemPositionByEventId(String eventId) {
        Integer position = mEventIdToPositionMap.get(eventId);
        if (position == null) {
            Log.e(TAG, "Position for event not found;ID=" + eventId);
            return -1;
        }
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        IReminderListItemAdapter adapter = mReminderUiItemAdapters.get(position);
        // The integer returned here is the one RecyclerView later passes to onCreateViewHolder, so
        // it must be a key in VIEW_INT_TO_TYPE.
        return adapter.getType().getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // bind event list item
        IReminderListItemAdapter listItemAdapter = mReminderUiItemAdapters.get(position);

        int viewHolderType = holder.getItemViewType();
        int timedEventType = listItemAdapter.getType().getType();
        // A holder built for another type lacks the views this row needs, so binding is skipped
        // and the holder keeps whatever it showed before.
        if (viewHolderType != timedEventType) {
            Log.e(TAG, "Bind failure;Type mismatch at position=" + position +
                    ";itemViewType=" + viewHolderType + ";timedEventType=" + timedEventType);
            return;
        }

        // isLast is true only for the final row, for example position 4 in a 5-row list, which
        // lets the item hide its divider.
        listItemAdapter.bindItemToViewHolder(holder, position == (mReminderUiItemAdapters.size() - 1));
    }

    // Creates the view holder for the given list item type.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return VIEW_INT_TO_TYPE.get(viewType).createViewHolder(context, parent);
    }

    @Override
    protected void updateTimedEvents(List<TimedEvent> timedEvents) {
        super.updateTimedEvents(timedEvents);
        mReminderUiItemAdapters = mEventsToRowDataTransformer.transform(timedEvents, mEventViewRemover);

        // Cleared before refilling so IDs from the previous list don't keep stale positions.
        mEventIdToPositionMap.clear();
        for (int position = 0; position < mReminderUiItemAdapters.size(); ++position) {
            IReminderListItemAdapter adapter = mReminderUiItemAdapters.get(position);
            // Only rows backed by an event are indexed. If two rows share an ID, the later
            // position wins because put overwrites.
            if (adapter instanceof AbstractEventItemAdapter) {
                TimedEvent event = ((AbstractEventItemAdapter) adapter).getEvent();
                mEventIdToPositionMap.put(event.getId(), position);
            }
        }
    }
}
