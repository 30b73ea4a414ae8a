/*
 * Turns a SeekBar on its side: size changes and measuring reach the base with width and height
 * swapped, drawing is rotated a quarter turn, and vertical touches set the progress.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn bottom to top: the bottom is 0 and the top is the max. Touches along the height
 * set the progress.
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Swapping the sizes makes the base lay its track along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measures against swapped specs, so its result is swapped back to make the view
        // tall.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 turns left-to-right drawing into bottom-to-top, and the translate moves
        // it back inside the view.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // the thumb is placed for the rotated size
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                float fromBottom = getHeight() - getPaddingBottom() - event.getY();
                // With height 200, no padding, max 100 and y 50, fromBottom is 150 and progress is
                // round(100*150/200) = 75; the clamp keeps touches outside the track within
                // 0..max, and max(1, height) avoids dividing by zero.
                setProgress(Math.round(getMax() * Math.max(0, Math.min(fromBottom, height)) / Math.max(1, height)));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
