/*
 * One list row: it reports its item type and binds itself, knowing if it is last.
 */
package com.amazon.tv.alexaalerts.reminders.listitems;

import android.support.v7.widget.RecyclerView;

public interface IReminderListItemAdapter<T extends RecyclerView.ViewHolder> {

    void bindItemToViewHolder(T holder, boolean isLast);

    ReminderListItemType getType();
}
