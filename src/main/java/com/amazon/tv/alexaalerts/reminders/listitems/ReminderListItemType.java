/*
 * Lists the kinds of reminder rows. Each constant gives the integer view type the RecyclerView
 * uses and builds the holder for its kind. Each holder wraps a vertical LinearLayout made at
 * creation time. Three kinds inflate an item layout plus a divider through buildLayoutWithDivider;
 * the person-group kind also puts a header above the item. The four integer types must stay
 * distinct, since the list adapter maps them back to constants through a table.
 */
package com.amazon.tv.alexaalerts.reminders.listitems;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.tv.alexaalerts.R;

public enum ReminderListItemType {

    GROUP_TOP_LBR_WITH_PERSON {

        @Override
        public int getType() {
            return GROUP_TOP_LBR_WITH_PERSON_INT_TYPE;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent) {
            // Built by hand instead of through buildLayoutWithDivider because the header must come
            // before the item.
            final LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);

            final LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated against the parent for layout params but not attached, because each view is
            // added to the new LinearLayout instead.
            final View titleView = inflater.inflate(
                    R.layout.f_header_speech_01, parent, false);
            final View listItemView = inflater.inflate(
                    R.layout.f_list_item_primary_double_inverted_ordinal, parent, false);
            final View dividerView = inflater.inflate(
                    R.layout.horizontal_divider_item, parent, false);

            //title should be first, list item second, and divider line third
            layout.addView(titleView);
            layout.addView(listItemView);
            layout.addView(dividerView);

            // The person holder finds its title view in the header and its other text views in the
            // item, so all three parts must sit in this one layout.
            return new PersonGroupFirstItemAdapter.ViewHolder(layout);
        }
    },
    TIMED_REMINDER {

        @Override
        public int getType() {
            return TIMED_REMINDER_LIST_ITEM_INT_TYPE;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent) {
            // Timed reminders and location group tops share the double-line ordinal layout; only
            // the holder class differs.
            final LinearLayout layout = buildLayoutWithDivider(
                    context, parent, R.layout.f_list_item_primary_double_inverted_ordinal);
            return new TimedReminderAdapter.ViewHolder(layout);
        }
    },
    GROUP_TOP_LBR {

        @Override
        public int getType() {
            return GROUP_TOP_LBR_LIST_ITEM_INT_TYPE;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent) {
            final LinearLayout layout = buildLayoutWithDivider(
                    context, parent, R.layout.f_list_item_primary_double_inverted_ordinal);
            return new LocationGroupFirstItemAdapter.ViewHolder(layout);
        }
    },
    GENERAL_LBR {

        @Override
        public int getType() {
            return GENERAL_LBR_LIST_ITEM_INT_TYPE;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent) {
            // Uses the single-line layout, since GeneralLbrItemAdapter binds only a label.
            final LinearLayout layout = buildLayoutWithDivider(
                    context, parent, R.layout.f_list_item_primary_single_ordinal);
            return new GeneralLbrItemAdapter.ViewHolder(layout);
        }
    };

    /**
     * These values are what getItemViewType returns and onCreateViewHolder receives; the list
     * adapter's table is keyed by getType(), so it follows any change.
     */
    private static final int GROUP_TOP_LBR_WITH_PERSON_INT_TYPE = 1;

    private static final int TIMED_REMINDER_LIST_ITEM_INT_TYPE = 2;

    private static final int GROUP_TOP_LBR_LIST_ITEM_INT_TYPE = 3;

    private static final int GENERAL_LBR_LIST_ITEM_INT_TYPE = 4;

    public abstract int getType();

    public abstract RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent);

    private static LinearLayout buildLayoutWithDivider(Context context, ViewGroup parent,
            int listItemViewRes) {

        final LinearLayout layout = new LinearLayout(context);

        layout.setOrientation(LinearLayout.VERTICAL);

        final LayoutInflater inflater = LayoutInflater.from(context);
        final View listItemView = inflater.inflate(listItemViewRes, parent, false);
        final View dividerView = inflater.inflate(
                R.layout.horizontal_divider_item, parent, false);

        // Item first, divider second, so the divider sits beneath the item in the vertical layout.
        layout.addView(listItemView);
        layout.addView(dividerView);

        return layout;
    }
}
