/*
 * Builds a fixed group of exactly two toggle buttons, inflated from two layouts, and turns the
 * group's checked-id changes into a single yes/no callback. The constructor chain ends in
 * initListeners, which adds both buttons through the superclass and registers checkChangeListener.
 * That listener forwards each change to whatever OnToggleListener is set, passing true only when
 * the checked id equals ALL_ID. Every shown add and remove overload throws, so callers cannot
 * change the children after construction.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ToggleButton;

import amazon.fluid.FluidResourceIds;

public class DownloadedToggle extends ToggleGroup {
    public static final int ALL_ID = FluidResourceIds.ids.f_downloaded_toggle_all;
    public static final int DOWNLOADED_ID = FluidResourceIds.ids.f_downloaded_toggle_downloaded;

    private ToggleButton allToggle;
    private ToggleButton downloadedToggle;
    private OnToggleListener toggleListener;

    /**
     * The field initializer runs after the ToggleGroup constructor returns and before
     * initListeners, so this is non-null when it is registered. Any checked id other than ALL_ID,
     * DOWNLOADED_ID included, is reported as all == false.
     */
    private OnCheckedIdChangeListener checkChangeListener = new OnCheckedIdChangeListener() {
        @Override
        public void onCheckedIdChanged(ToggleGroup group, int checkedId) {
            // With no listener set, or one set back to null, the change is dropped silently.
            if (toggleListener != null) {
                toggleListener.onToggle(DownloadedToggle.this, checkedId == ALL_ID);
            }
        }
    };

    public interface OnToggleListener {

        /**
         * Called when the selection of downloaded/all toggle has changed.
         * @param t The {@link DownloadedToggle} where the change took place.
         * @param all True if all content should be shown, false if only downloaded should be visible.
         */
        void onToggle(DownloadedToggle t, boolean all);
    }

    public DownloadedToggle(Context context) {
        this(context, null);
    }

    public DownloadedToggle(Context context, AttributeSet attrs) {
        this(context, attrs, FluidResourceIds.attrs.f_downloadedToggleStyle);
    }

    public DownloadedToggle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListeners();
    }

    private void initListeners() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is false, so the button gets layout params generated for this group without
        // being attached; the addView calls below then add it with those params.
        allToggle = (ToggleButton) inflater.inflate(FluidResourceIds.layouts.f_downloaded_toggle_all, this, false);
        downloadedToggle = (ToggleButton) inflater.inflate(FluidResourceIds.layouts.f_downloaded_toggle_downloaded, this, false);
        // Goes through super because this class's own addView overloads throw; the fixed indices
        // put the all button first and the downloaded button second.
        super.addView(allToggle, 0, allToggle.getLayoutParams());
        super.addView(downloadedToggle, 1, downloadedToggle.getLayoutParams());
        setOnCheckedChangeListener(checkChangeListener);
    }

    @Override
    public void addView(View child) {
        // Throwing on every public add overload keeps the two buttons from initListeners as the
        // group's only children.
        throw new UnsupportedOperationException("DownloadedToggle does not support adding views.");
    }

    @Override
    public void addView(View child, int index) {
        throw new UnsupportedOperationException("DownloadedToggle does not support adding views.");
    }

    @Override
    public void addView(View child, int width, int height) {
        throw new UnsupportedOperationException("DownloadedToggle does not support adding views.");
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException("DownloadedToggle does not support adding views.");
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException("DownloadedToggle does not support adding views.");
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports this class's name to accessibility services instead of the superclass's,
        // matching the node info below.
        event.setClassName(DownloadedToggle.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(DownloadedToggle.class.getName());
    }

    @Override
    public void removeAllViews() {
        // The removal overloads throw for the same reason as the add overloads, so neither button
        // can be taken out.
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    @Override
    public void removeAllViewsInLayout() {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    @Override
    public void removeView(View child) {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    @Override
    public void removeViewAt(int index) {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    @Override
    public void removeViewInLayout(View child) {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    @Override
    public void removeViews(int start, int count) {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    public void setOnToggleListener(OnToggleListener listener) {
        // Replaces any earlier listener; only one is kept, and null is accepted.
        toggleListener = listener;
    }
}
