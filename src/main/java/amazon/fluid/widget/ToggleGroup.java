package amazon.fluid.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import amazon.fluid.R;

/**
 * A container for toggle buttons in which at most one button is checked at any given time.
 *
 * <p>Checking a button unchecks the previously checked one. Initially none of the buttons need
 * be checked; clicking the checked button again keeps it checked.</p>
 */
class ToggleGroup extends LinearLayout {
    private OnCheckedIdChangeListener checkedIdListener;

    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private HierarchyForwarder hierarchyForwarder;

    // id of the checked button, or NO_ID if none is checked
    private int checkedId = View.NO_ID;

    /**
     * Set while the group checks or unchecks buttons itself, so CheckedChangeHandler returns early
     * and checkedId is not changed by those calls.
     */
    private boolean ignoreCheckChange = false;

    public ToggleGroup(Context context) {
        this(context, null);
    }

    public ToggleGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.f_ToggleGroup,
                defStyleAttr, 0);

        // Only stored here; the button is checked in onFinishInflate, once the children exist.
        int value = attributes.getResourceId(R.styleable.f_ToggleGroup_android_checkedButton, View.NO_ID);
        if (value != View.NO_ID) {
            checkedId = value;
        }

        // Read the orientation attribute, vertical by default
        setOrientation(attributes.getInt(R.styleable.f_ToggleGroup_android_orientation, VERTICAL));

        attributes.recycle();

        initListeners();
    }

    private void initListeners() {
        checkedChangeListener = new CheckedChangeHandler();

        hierarchyForwarder = new HierarchyForwarder();
        // This must go through super, because the overridden setOnHierarchyChangeListener only
        // stores a delegate on the forwarder.
        super.setOnHierarchyChangeListener(hierarchyForwarder);
    }

    private void setButtonChecked(int id, boolean checked) {
        View childView = findViewById(id);

        // Ids not found, and views that are not a ToggleButton, are ignored. findViewById also
        // searches deeper descendants.
        if (childView == null || !(childView instanceof ToggleButton)) {
            return;
        }

        ToggleButton view = (ToggleButton) childView;
        view.setChecked(checked);
    }

    /**
     * View.generateViewId exists only from API 17; the caller checks SDK_INT first.
     */
    @TargetApi(17)
    private int newViewId() {
        return View.generateViewId();
    }

    /**
     * The listener fires on every call, even when the id has not changed.
     */
    private void setCheckedId(int checkedId) {
        this.checkedId = checkedId;
        if (checkedIdListener != null) {
            checkedIdListener.onCheckedIdChanged(this, this.checkedId);
        }
    }

    @Override
    public ToggleGroupLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ToggleGroupLayoutParams(getContext(), attrs);
    }

    /**
     * <p>A checked ToggleButton being added becomes the checked button of this group.</p>
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {

        // A checked button being added replaces the current one, which is unchecked with the
        // handler muted. The child's listener is not attached yet; onChildViewAdded does that
        // during super.addView.
        if (child instanceof ToggleButton) {
            ToggleButton view = (ToggleButton) child;
            if (view.isChecked()) {
                ignoreCheckChange = true;
                if (checkedId != View.NO_ID) {
                    setButtonChecked(checkedId, false);
                }
                ignoreCheckChange = false;
                setCheckedId(view.getId());
            }
        }

        super.addView(child, index, params);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only ToggleGroupLayoutParams pass; any other params type fails this check.
        return p instanceof ToggleGroupLayoutParams;
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new ToggleGroupLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * <p>Returns the identifier of the currently checked ToggleButton view.</p>
     *
     * @return the checked ToggleButton view identifier or NO_ID
     */
    public int getCheckedToggleButtonId() {
        return checkedId;
    }


    /**
     * This set of layout parameters defaults the width and the height of the children to
     * {@link #WRAP_CONTENT} when they are not specified in the
     * XML file.  Otherwise, this class used the value read from the XML file.
     */
    public static class ToggleGroupLayoutParams extends LinearLayout.LayoutParams {

        /**
         * {@inheritDoc}
         */
        public ToggleGroupLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        /**
         * {@inheritDoc}
         */
        public ToggleGroupLayoutParams(int w, int h) {
            super(w, h);
        }

        @Override
        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {

            // A missing layout_width or layout_height defaults to WRAP_CONTENT, so children may
            // leave them out.
            if (a.hasValue(widthAttr)) {
                width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                width = WRAP_CONTENT;
            }

            if (a.hasValue(heightAttr)) {
                height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                height = WRAP_CONTENT;
            }
        }
    }

    /**
     * <p>This listener listens for checked state changes in its children.</p>
     */
    private class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (ignoreCheckChange) {
                return;
            }

            final int id = buttonView.getId();

            ignoreCheckChange = true;
            // The old button is unchecked while the flag is set, so its own callback returns at
            // once.
            if (checkedId != View.NO_ID && checkedId != id) {
                setButtonChecked(checkedId, false);
            }

            // Clicking the checked button unchecks it, so it is checked again here. checkedId
            // stays the same and no listener is notified.
            if (checkedId == id && !isChecked) {
                // keeping the selection (clicking on selected button does not change the state)
                setButtonChecked(id, true);
                ignoreCheckChange = false;
                return;
            }

            ignoreCheckChange = false;
            setCheckedId(id);
        }
    }

    private class HierarchyForwarder implements ViewGroup.OnHierarchyChangeListener {

        private ViewGroup.OnHierarchyChangeListener delegate;

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only direct ToggleButton children get the listener; nested buttons are not tracked.
            if (parent == ToggleGroup.this && (child instanceof ToggleButton)) {
                // Below API 17, buttons without an id keep NO_ID.
                if (child.getId() == View.NO_ID && Build.VERSION.SDK_INT >= 17) {
                    // Assign an id if one is not yet assigned
                    child.setId(ToggleGroup.this.newViewId());
                }

                ToggleButton view = (ToggleButton) child;
                view.setOnCheckedChangeListener(ToggleGroup.this.checkedChangeListener);
            }

            // The user's listener runs after the group has attached or detached its own listener.
            if (delegate != null) {
                delegate.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == ToggleGroup.this && (child instanceof ToggleButton)) {
                ToggleButton view = (ToggleButton) child;
                // Once removed, a button can no longer change this group's checkedId.
                view.setOnCheckedChangeListener(null);
            }

            if (delegate != null) {
                delegate.onChildViewRemoved(parent, child);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // checks the toggle button pointed to by the checkedId attribute
        if (checkedId != View.NO_ID) {
            // The button is checked with the handler muted; setCheckedId then notifies the
            // listener explicitly.
            ignoreCheckChange = true;
            setButtonChecked(checkedId, true);
            ignoreCheckChange = false;

            setCheckedId(checkedId);
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(ToggleGroup.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(ToggleGroup.class.getName());
    }

    /**
     * Interface definition for a callback to be invoked when the checked
     * Toggle button changed in this group.
     */
    interface OnCheckedIdChangeListener {
        /**
         * <p>Called when the checked Toggle button has changed.</p>
         *
         * @param group     the group in which the checked toggle button has changed
         * @param checkedId the unique identifier of the newly checked ToggleButton
         */
        void onCheckedIdChanged(ToggleGroup group, int checkedId);
    }

    /**
     * Replaces any previous listener; null stops notifications.
     */
    void setOnCheckedChangeListener(OnCheckedIdChangeListener toggleButtonCheckListener) {
        this.checkedIdListener = toggleButtonCheckListener;
    }

    /**
     * <p>Register a callback to be invoked when a child is added to or removed
     * from this view.</p>
     *
     * @param listener the callback to invoke on hierarchy change
     */
    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        // the user listener is delegated to our pass-through listener
        hierarchyForwarder.delegate = listener;
    }
}
