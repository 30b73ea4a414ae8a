/*
 * An image button whose drawable is shifted by fixed start and top insets read from attributes,
 * without any scaling. The insets are read once in the constructor and applied as an image matrix
 * each time the view is attached.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageButton;

import amazon.fluid.resources.R;

public class NonscalingInsetImageButton extends ImageButton {
    private final float insetStart;
    private final float insetTop;

    public NonscalingInsetImageButton(final Context context) {
        this(context, null);
    }

    public NonscalingInsetImageButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public NonscalingInsetImageButton(final Context context, final AttributeSet attrs, final int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public NonscalingInsetImageButton(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        // Read any attributes
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.NonscalingInsetImageButton,
                defStyle,
                defStyleRes);
        try {
            // Both insets default to 0 and are in pixels as resolved by getDimension.
            insetStart = a.getDimension(R.styleable.NonscalingInsetImageButton_f_insetStart, 0);
            insetTop = a.getDimension(R.styleable.NonscalingInsetImageButton_f_insetTop, 0);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The matrix translates by insetStart horizontally and insetTop vertically, so with 8 and
        // 4 the drawable's origin lands at (8, 4). ImageView uses the image matrix only when the
        // scale type is MATRIX.
        Matrix matrix = new Matrix();
        matrix.setTranslate(insetStart, 0);
        matrix.postTranslate(0, insetTop);
        setImageMatrix(matrix);
    }
}
