package amazon.fluid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;

import amazon.fluid.FluidResourceIds;

/**
 * The background circle, size and elevation live in a FabDelegate. This view itself draws only the
 * icon, centered.
 */
public class FloatingActionButton extends View {
    private Drawable icon;
    private int iconWidth;
    private int iconHeight;
    private Rect iconBounds = new Rect();
    private FabDelegate impl;

    private int disabledAlpha = 76;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, FluidResourceIds.attrs.f_floatingActionButtonStyle);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The delegate is chosen by API level: below 21 it is the legacy one, otherwise the
        // Lollipop one. It must exist before the attribute setters below, since they forward to
        // it.
        if (Build.VERSION.SDK_INT < 21) {
            impl = new LegacyFabDelegate(this);
        } else {
            impl = new LollipopFabDelegate(this);
        }
        TypedArray a = context.obtainStyledAttributes(attrs, FluidResourceIds.styleables.f_FloatingActionButton, defStyle, 0);
        // The defaults are light grey for the circle, 40 px for the diameter and 20×20 px for the
        // icon. The getDimensionPixelSize defaults are raw pixels, not dp.
        setCircleColor(a.getColor(FluidResourceIds.styleables.f_FloatingActionButton_f_circleColor, 0xFFCCCCCC)); // default = light grey
        setDiameter(a.getDimensionPixelSize(FluidResourceIds.styleables.f_FloatingActionButton_f_diameter, 40));
        setIcon(a.getDrawable(FluidResourceIds.styleables.f_FloatingActionButton_android_icon));
        setEnabled(a.getBoolean(FluidResourceIds.styleables.f_FloatingActionButton_android_enabled, true));
        setFloatingActionButtonElevation(a.getDimension(FluidResourceIds.styleables.f_FloatingActionButton_f_fabElevation, 0));
        setIconDimensions(
                a.getDimensionPixelSize(FluidResourceIds.styleables.f_FloatingActionButton_f_iconWidth, 20),
                a.getDimensionPixelSize(FluidResourceIds.styleables.f_FloatingActionButton_f_iconHeight, 20));
        a.recycle();
        // Overwrites the field's initial 76 with the resource value. Until this line, 76 is the
        // value in effect.
        disabledAlpha = context.getResources().getInteger(FluidResourceIds.integers.f_fab_disabled_alpha);
    }

    public void setIconDimensions(int iconWidth, int iconHeight) {
        // Redraws only when either dimension actually changes.
        if(this.iconWidth != iconWidth || this.iconHeight != iconHeight) {
            this.iconWidth = iconWidth;
            this.iconHeight = iconHeight;
            invalidate();
        }
    }

    /**
     * Return the currently set circle color.
     * @return The currently set background circle's color as an ARGB value.
     */
    public int getCircleColor() {
        return impl.getColor();
    }

    /**
     * Return the currently set circle diameter.
     * @return The currently set background circle's diameter.
     */
    public int getDiameter() {
        return impl.getSize();
    }

    public float getFloatingActionButtonElevation() {
        return impl.getElevation();
    }

    /**
     * Return the currently set icon drawable.
     * @return The currently set icon drawable, or null otherwise.
     */
    public Drawable getIcon() { return icon; }

    /**
     * Return the currently set padding around the shadow.
     * @return The currently set padding around the background circle.
     */
    public float getShadowPadding() {
        // The shadow padding is the delegate's translationZ value.
        return impl.getTranslationZ();
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // The icon's callback is this view, so its own invalidations redraw this view. Any other
        // drawable goes to the default handling.
        if (drawable == icon) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // draw icon
        if (icon != null) {
            // Centers the icon. With a 56 px wide view and a 20 px icon, w = 10, left = 18 and
            // right = 38. An odd size like 21 gives 20 px bounds, because 21/2 = 10.
            int w = iconWidth / 2;
            int h = iconHeight / 2;
            iconBounds.left = getWidth() / 2 - w;
            iconBounds.top = getHeight() / 2 - h;
            iconBounds.right = w + getWidth() / 2;
            iconBounds.bottom = h + getHeight() / 2;
            icon.setBounds(iconBounds);
            // Alpha is set on every draw, so a change to the enabled state shows on the next
            // frame.
            if (!isEnabled()) {
                icon.setAlpha(disabledAlpha);
            } else {
                icon.setAlpha(255);
            }
            icon.draw(canvas);
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reported to accessibility as an ImageButton, so it is announced as a button.
        event.setClassName(ImageButton.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(ImageButton.class.getName());
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The measure specs are ignored. Width and height come from the delegate's getRadius() and
        // getBorderWidth().
        setMeasuredDimension((int) impl.getRadius(), (int) impl.getBorderWidth());
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        CharSequence contentDescription = getContentDescription();
        // A null or empty description falls back to a default string, so the event always carries
        // some text.
        if (!TextUtils.isEmpty(contentDescription)) {
            event.getText().add(contentDescription);
        } else {
            event.getText().add(getContext().getResources().getString(FluidResourceIds.strings.f_floating_action_button_default_content_description));
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // Background changes are routed to the delegate. setBackgroundInternal is the path that
        // reaches View's own background setter.
        if (impl == null) {
            setBackgroundInternal(background);
            return;
        }
        impl.setBackground(background);
    }

    void setBackgroundInternal(Drawable background) {
        super.setBackgroundDrawable(background);
    }

    /**
     * Set the fill color for the background circle.
     * @param color An ARGB color to set as the background fill color.
     */
    public void setCircleColor(final int color) {
        impl.setColor(color);
    }

    /**
     * Set the diameter of the background circle.
     * @param diameter The diameter of the circle to draw, in pixels.
     */
    public void setDiameter(final int diameter) {
        impl.setSize(diameter);
    }

    public void setFloatingActionButtonElevation(float elevation) {
        impl.setElevation(elevation);
    }

    /**
     * Set the icon drawable resource. The Drawables will be drawn around the view's center.
     * @param resId The resource of the icon Drawable to draw above the background circle.
     */
    public void setIcon(final int resId) {
        // Resources.getDrawable(int) resolves the drawable without a theme.
        Drawable drawable = getContext().getResources().getDrawable(resId);
        setIcon(drawable);
    }

    /**
     * Set the Drawable to use as the icon of this button.
     * @param drawable A Drawable.
     */
    public void setIcon(Drawable drawable) {
        // The old icon's callback is cleared and its scheduled frames are cancelled, so it can no
        // longer invalidate or animate on this view.
        if (icon != null) {
            icon.setCallback(null);
            unscheduleDrawable(icon);
            icon = null;
        }
        if (drawable != null) {
            // mutate() gives this button its own drawable state, so the alpha set in onDraw does
            // not change other users of the same resource.
            icon = drawable.mutate();
        }
        invalidate();
        if(icon != null) {
            // The callback is attached only when an icon exists. Passing null leaves the button
            // with no icon.
            icon.setCallback(this);
        }
    }

    /**
     * Set the icon size. The Drawables will be drawn around the view's center.
     * @param size The width and height of the icon, in pixels.
     */
    public void setIconSize(final int size) {
        // Sets width and height to the same size, and redraws only when either changes.
        if(iconWidth != size || iconHeight != size) {
            iconWidth = size;
            iconHeight = size;
            invalidate();
        }
    }
}
