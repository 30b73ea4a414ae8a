package amazon.fluid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The RelativeLayout that the library's shadowed frames are built on.
 */
public class SpeechStatesRelativeLayout extends RelativeLayout {

    public SpeechStatesRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
