/*
 * Lays out a VerticalGridView of 30 focusable 100-pixel rows in a 500-pixel-tall activity. It
 * moves the selection first by setSelectedPosition and then by focus, and checks the selected
 * position and the order of the listener's calls.
 */
package com.amazon.tv.leanback.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VerticalGridViewTest {

    @Test
    public void selectionFollowsPositionAndFocusAndCallsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalGridView grid = new VerticalGridView(activity);
        final List<Integer> selected = new ArrayList<>();
        grid.setOnChildViewHolderSelectedListener(new n() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child,
                                                  int position, int subposition) {
                // Each call's position must match the adapter position of the holder it passes.
                assertEquals(position, child.getAdapterPosition());
                selected.add(position);
            }
        });
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setFocusable(true);
                row.setFocusableInTouchMode(true);
                // At 100 pixels in a 500-pixel grid about five rows fit, so row 20 starts off
                // screen.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        activity.setContentView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
        // Gives layout and any posted scrolling one second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        grid.setSelectedPosition(0);
        // Each selection change is reported once, giving the 0 and 20 at the head of the expected
        // list.
        grid.setSelectedPosition(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(20, grid.getSelectedPosition());
        // Row 19 has a holder here since it sits beside the selected row; focusing it moves the
        // selection to 19 and reports it.
        grid.findViewHolderForAdapterPosition(19).itemView.requestFocus();
        // Focus moving down from row 19 lands on row 20, returning the selection there and giving
        // the last listener call.
        grid.getFocusedChild().focusSearch(View.FOCUS_DOWN).requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(20, grid.getSelectedPosition());
        assertEquals(List.of(0, 20, 19, 20), selected);
    }
}
