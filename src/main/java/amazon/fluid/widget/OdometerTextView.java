/*
 * Shows text that rolls like an odometer: the old text fades and slides out, then the new text
 * fades and slides in from the opposite side. setText picks the roll direction by comparing the
 * new text with currentText. It compares them as integers when both parse and as strings
 * otherwise. animateTextChange then builds and starts the AnimatorSet. setTextNoAnimation sets
 * text directly and keeps currentText in step.
 */
package amazon.fluid.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class OdometerTextView extends TextView {
    private static final String LOG_TAG = OdometerTextView.class.getSimpleName();

    private static final DecelerateInterpolator DECELERATE = new DecelerateInterpolator();
    private static final AccelerateInterpolator ACCELERATE = new AccelerateInterpolator();

    private AnimatorSet animatorSet;
    private CharSequence currentText;

    public OdometerTextView(Context context) {
        super(context);
    }

    public OdometerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OdometerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void animateTextChange(final CharSequence text, final BufferType type, int direction) {
        // When the text is the same as last time, it is set again without any animation.
        if (TextUtils.equals(text, currentText)) {
            super.setText(String.valueOf(text), type);
        } else {
            currentText = text;
            // The offset is 30% of the height, signed by direction. With height 100 and direction
            // -1 the offset is -30: the old text moves from 0 down to 30, and the new text comes
            // in from -30, above.
            final int offset = Math.round(getHeight() * 0.3f) * direction;

            ObjectAnimator outAlpha = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f);
            outAlpha.setDuration(333);
            ObjectAnimator outTranslation = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0, -offset);
            outTranslation.setDuration(333);
            outTranslation.setInterpolator(ACCELERATE);

            ObjectAnimator inAlpha = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f);
            inAlpha.setDuration(333);
            // All four animators are played together, but the 333 ms start delay makes the
            // incoming pair run after the outgoing pair ends.
            inAlpha.setStartDelay(333);
            ObjectAnimator inTranslation = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, offset, 0);
            inTranslation.setDuration(333);
            inTranslation.setInterpolator(DECELERATE);
            inTranslation.setStartDelay(333);
            inTranslation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The new text is set only when the incoming translation starts, and the view
                    // is first moved to the incoming start position.
                    setTranslationY(offset);
                    OdometerTextView.super.setText(String.valueOf(text), type);
                }
            });

            if (animatorSet != null && animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(outAlpha, outTranslation, inAlpha, inTranslation);
            animatorSet.start();
        }

    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        // Null text is shown as empty, as TextView does.
        if (text == null) {
            setText("", type);
            return;
        }
        // The first text, while currentText is still null, always rolls in direction 1.
        if (currentText == null) {
            animateTextChange(text, type, 1);
            return;
        }
        try {
            int newInt = Integer.parseInt(text.toString());
            int oldInt = Integer.parseInt(currentText.toString());
            // Equal numbers with different text, such as 05 after 5, roll in direction -1.
            animateTextChange(text, type, newInt <=  oldInt ? -1 : 1);
        } catch (NumberFormatException nfe) {
            Log.d(LOG_TAG, "setText NumberFormatException, falling back to String.compareTo: " + nfe);
            // compareTo gives the sign and size of the first difference, so c after a gives 2 and
            // doubles the offset.
            animateTextChange(text, type, text.toString().compareTo(currentText.toString()));
        }
    }

    /**
     * Updates currentText as well, so the next animated change compares against this text. A
     * running change is ended first, so its pending text does not replace this one.
     */
    public void setTextNoAnimation(final CharSequence text) {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
        }
        currentText = text;
        super.setText(text, BufferType.NORMAL);
    }
}
