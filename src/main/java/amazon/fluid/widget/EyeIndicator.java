/*
 * Draws two drawables taken from theme or XML attributes, stacked in halves of the view: the top
 * one over the upper half and the bottom one over the lower half. Each is faded by its own alpha.
 * The alpha setters redraw only on a real change, and onDraw skips any half whose alpha is not
 * above zero.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import amazon.fluid.resources.R;

/**
 * A view that draws a top and a bottom drawable, each with its own opacity.
 *
 * Invalidate is called when an opacity changes.
 */
public class EyeIndicator extends View {
    private Drawable bottomDrawable;
    /**
     * Both alphas start at 0, so nothing is drawn until a setter raises one; values are used as
     * fractions of full opacity.
     */
    private float bottomAlpha;
    private float topAlpha;
    private Drawable topDrawable;

    public EyeIndicator(Context context) {
        this(context, null);
    }

    public EyeIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.f_eyeIndicatorStyle);
    }

    public EyeIndicator(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public EyeIndicator(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        // Read any attributes
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EyeIndicator, defStyle, defStyleRes);
        try {
            topDrawable = a.getDrawable(R.styleable.EyeIndicator_topDrawable);
            bottomDrawable = a.getDrawable(R.styleable.EyeIndicator_bottomDrawable);
        } finally {
            a.recycle();
        }
    }

    float getBottomAlpha() {
        return bottomAlpha;
    }

    float getTopAlpha() {
        return topAlpha;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        if (topAlpha > 0) {
            // Integer halving splits the height: with h = 101 the top half is rows 0 to 50 and the
            // bottom half runs from 50 to 101.
            topDrawable.setBounds(0,0,w,h/2);
            // Alpha 0.5f gives (int) (0.5 * 255) = 127.
            topDrawable.setAlpha((int) (topAlpha * 0xFF));
            topDrawable.draw(canvas);
        }
        if (bottomAlpha > 0) {
            bottomDrawable.setBounds(0,h/2,w,h);
            bottomDrawable.setAlpha((int) (bottomAlpha * 0xFF));
            bottomDrawable.draw(canvas);
        }
    }

    public void setBottomAlpha(float bottomAlpha) {
        if(this.bottomAlpha != bottomAlpha) {
            this.bottomAlpha = bottomAlpha;
            invalidate();
        }
    }

    public void setTopAlpha(float topAlpha) {
        if (this.topAlpha != topAlpha) {
            this.topAlpha = topAlpha;
            invalidate();
        }
    }
}
