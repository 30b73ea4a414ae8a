/*
 * Image button that can draw a tinted, raised, pill-shaped panel. A gradient level (0 to 3) and a
 * color come from styled attributes at construction or from setGradient. A non-zero level picks an
 * entry of the level-list background, and the state drawable that entry currently shows is tinted
 * by multiplying with the color. drawableStateChanged reapplies the tint after every state change,
 * so the tint follows the drawable through pressed and other states. When the level read from
 * attributes is non-zero, the button is also raised to the panel elevation and gets a
 * press-animation touch listener; otherwise its elevation is 0.
 */
package amazon.fluid.widget;

import amazon.fluid.res.FluidResourceIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageButton;

import java.util.Objects;

/**
  * Image button whose background is a level-list of state-list drawables.
  * The gradient level selects the level-list entry, the gradient color tints it.
  */
public class PanelImageButton extends ImageButton
{
    /**
     * Multiplied into the tinted drawable. It is reset to white whenever the level is 0, and white
     * leaves MULTIPLY colors unchanged.
     */
    private int gradientColor = Color.WHITE;
    private int gradientLevel = 0;
    /**
     * Replaced in initView by the panel button elevation dimension before readAttributes reads it.
     */
    private float elevation = 16.0f;

    public PanelImageButton(Context context)
    {
        this(context, null);
    }

    public PanelImageButton(Context context, AttributeSet attrs)
    {
        // The two-argument inflation path defaults to the theme's panel image button style
        // attribute.
        this(context, attrs, FluidResourceIds.AttrIds.f_panelImageButtonStyle);
    }

    public PanelImageButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        this(context, attrs, defStyleAttr, 0);
    }

    public PanelImageButton(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    private int clampGradientLevel(int level)
    {
        // Keeps the level within 0..3; for example, 5 becomes 3 and -2 becomes 0.
        return Math.min(3, Math.max(0, level));
    }

    private void applyGradient()
    {
        // Level 0 means no gradient: the background is left as it is and need not be a level list.
        if (gradientLevel != 0) {
            Drawable background = getBackground();
            // A non-zero level requires the background to be a LevelListDrawable. A null
            // background fails with this message, and any other type fails the cast.
            LevelListDrawable gradientBackground = (LevelListDrawable)
                    Objects.requireNonNull(background, "gradientBackground must not be null");
            gradientBackground.setLevel(gradientLevel);

            // The selected level entry must itself be a StateListDrawable, whose current child
            // depends on the view's drawable state.
            StateListDrawable stateListDrawable = (StateListDrawable)
                    Objects.requireNonNull(gradientBackground.getCurrent(), "stateListDrawable must not be null");
            // Mutating gives this child its own state, so the color filter does not spread to
            // other drawables built from the same resource.
            Drawable d = stateListDrawable.getCurrent().mutate();
            // of a layer drawable only the bottom layer is tinted
            if (d instanceof LayerDrawable) {
                d = ((LayerDrawable)d).getDrawable(0);
                if (d != null)
                    d.setColorFilter(gradientColor, PorterDuff.Mode.MULTIPLY);
            } else {
                d.setColorFilter(gradientColor, PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    private void setPressFeedback()
    {
        setOnTouchListener(new PressAnimationListener(this,
                FluidResourceIds.AnimatorIds.f_elevated_button_press_down,
                FluidResourceIds.AnimatorIds.f_elevated_button_press_up));
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes)
    {
        elevation = getResources().getDimension(FluidResourceIds.DimenIds.f_panel_button_elevation);

        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        setOutlineProvider(new ViewOutlineProvider() {
          @Override
          public void getOutline(View view, Outline outline) {
            // A corner radius of half the height gives rounded ends; for example, a 48 px high
            // button gets radius 24.
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getHeight() / 2);
          }
        });
        // Clips drawing to that outline, so the background corners follow the rounded shape.
        setClipToOutline(true);
    }

    public void setGradient(int color, int level)
    {
        // Compares against the stored, already clamped level, so a repeat call with an
        // out-of-range level such as 7 is not skipped.
        if (color == gradientColor && level == gradientLevel)
            return;

        gradientColor = color;
        gradientLevel = clampGradientLevel(level);
        // Level 0 forces white, so the stored color is white whenever no gradient is applied.
        if (gradientLevel == 0)
            gradientColor = Color.WHITE;
        // Runs the overridden drawableStateChanged, so the new level and color reach the
        // background at once.
        drawableStateChanged();
    }

    public void readAttributes(
        Context    context,
        AttributeSet  attrs,
        int        defStyle,
        int        defStyleRes
    ) {
        // Reads the PanelImageButton styleable with the given default style attribute and
        // resource; the array is recycled in the finally block.
        final TypedArray a = context
            .getTheme()
            .obtainStyledAttributes(attrs, FluidResourceIds.StyleableIds.PanelImageButton, defStyle, defStyleRes);

        try {
            setGradient(
                  a.getColor(FluidResourceIds.StyleableIds.PanelImageButton_f_gradientColor, Color.WHITE),
                  a.getInt(FluidResourceIds.StyleableIds.PanelImageButton_f_gradientLevel, 0));
            // Tests the clamped level that setGradient just stored, not the raw attribute value.
            if (gradientLevel != 0) {
                setElevation(elevation);
                setPressFeedback();
            } else {
                setElevation(0f);
            }
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
        // Reapplies the tint after the superclass has updated drawable states, since a state
        // change can switch which child the state list shows.
        applyGradient();
    }

    public int getGradientColor() { return gradientColor; }
    public int getGradientLevel() { return gradientLevel; }
}
