/*
 * Plays press-down and press-up animations on a ShadowFrame and its first child, and turns touches
 * into clicks. onTouch first offers each event to a gesture detector, whose single-tap callback
 * starts the press, queues its release and clicks. Other events go to a switch: a down posts a
 * press-down after 150 ms, small moves can start it sooner, and an up or cancel drops the pending
 * press-down and releases any active press. The pressed flag and the two most recent animators are
 * shared by both paths, and scheduleRelease chains press-up onto the end of press-down.
 */
package amazon.fluid.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * OnTouchListener implementation that plays press state animations and
 * translates touch events into click events.
 */
class PressStateTouchListener implements View.OnTouchListener
{
    private final AnimatorLoader animatorLoader;
    private final ShadowFrame shadowFrame;
    private final int shadowPressDownId;
    private final int shadowPressUpId;
    private final int childPressDownId;
    private final int childPressUpId;

    private Animator pressDownAnimator;
    private Animator pressUpAnimator;
    private boolean pressed;
    private GestureDetectorCompat gestureDetector;

    private float downX;
    private float downY;
    private int moveCount;

    /**
     * Posted by ACTION_DOWN through the frame's message queue, and removed by every later up,
     * move, cancel or detected tap before it can fire.
     */
    private Runnable delayedPressDown = new Runnable()
    {
        @Override
        public void run()
        {
            startPressDown();
        }
    };

    PressStateTouchListener(final ShadowFrame shadowFrame, int shadowPressDownId, int shadowPressUpId, int childPressDownId, int childPressUpId)
    {
        // Builds the loader from the frame's context; the second constructor lets callers supply
        // their own loader instead.
        this(shadowFrame, shadowPressDownId, shadowPressUpId, childPressDownId, childPressUpId, new AnimatorLoader(shadowFrame.getContext()));
    }

    PressStateTouchListener(final ShadowFrame shadowFrame,
                                   int shadowPressDownId,
                                   int shadowPressUpId,
                                   int childPressDownId,
                                   int childPressUpId,
                                   AnimatorLoader animatorLoader)
    {
        this.shadowFrame = shadowFrame;
        this.shadowPressDownId = shadowPressDownId;
        this.shadowPressUpId = shadowPressUpId;
        this.childPressDownId = childPressDownId;
        this.childPressUpId = childPressUpId;
        this.animatorLoader = animatorLoader;
        // The detector reuses the frame's context, and its only override is onSingleTapUp.
        this.gestureDetector = new GestureDetectorCompat(this.shadowFrame.getContext(), new TapGestureListener());
    }

    /**
     * Falls back to an empty AnimatorSet when the frame has no child, so createPressAnimator
     * always has two animators to play together.
     */
    private Animator createChildAnimator(int resId)
    {
        Animator animator;
        View targetChild = getTargetChild();
        if (targetChild != null)
        {
            animator = animatorLoader.loadAnimator(resId, targetChild);
        }
        else
        {
            animator = new AnimatorSet();
        }
        return animator;
    }

    private Animator createPressAnimator(int shadowResId, int childResId)
    {
        // Shadow and child animations run in parallel inside one new AnimatorSet; each call
        // inflates fresh animators, so nothing is shared between presses.
        Animator group = animatorLoader.loadAnimator(shadowResId, shadowFrame);
        Animator child = createChildAnimator(childResId);
        AnimatorSet compound = new AnimatorSet();
        compound.playTogether(group, child);
        return compound;
    }

    /**
     * isStarted stays true through any start delay, so a delayed animator also counts as running.
     */
    private static boolean isRunning(Animator animator)
    {
        return (animator != null && animator.isStarted());
    }

    /**
     * Accepts the touch when the touched view is clickable, or when its parent is clickable and
     * the view mirrors the parent's pressed state.
     */
    private boolean canHandleTouch(View eventView)
    {
        View candidate = (View) eventView.getParent();
        return (eventView.isClickable() ||
                (candidate.isClickable() && eventView.isDuplicateParentStateEnabled()));
    }

    /**
     * The frame's parent takes the click when it is clickable; otherwise the frame clicks itself.
     */
    private void performTapOnTarget()
    {
        final View candidate = (View) shadowFrame.getParent();
        if (candidate.isClickable())
        {
            candidate.performClick();
        }
        else
        {
            shadowFrame.performClick();
        }
    }

    /**
     * A press-down already started is not restarted, so a tap arriving after the delayed runnable
     * has fired does not replay the animation.
     */
    private void startPressDown()
    {
        if (!isRunning(pressDownAnimator))
        {
            pressDownAnimator = buildPressDownAnimator();
            pressDownAnimator.start();
            pressed = true;
        }
    }

    /**
     * Each press-down animator comes new from buildPressDownAnimator with no listeners, so a
     * non-empty list means this method already queued a release. That stops a second release
     * listener being added.
     */
    private void scheduleRelease()
    {
        boolean finishInProgress = false;

        if (pressDownAnimator != null)
        {
            List<Animator.AnimatorListener> listeners = pressDownAnimator.getListeners();
            finishInProgress = listeners != null && !listeners.isEmpty();
        }

        if (!finishInProgress)
        {
            // Platform animators call onAnimationCancel and then onAnimationEnd when cancelled, so
            // startPressUp can be reached twice; its isRunning guard makes the second call a
            // no-op.
            if (isRunning(pressDownAnimator))
            {
                pressDownAnimator.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationCancel(Animator animation)
                    {
                        startPressUp();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        startPressUp();
                    }
                });
            }
            else
            {
                startPressUp();
            }
        }
    }

    /**
     * pressed is cleared only when a new press-up actually starts.
     */
    private void startPressUp()
    {
        if (!isRunning(pressUpAnimator))
        {
            pressUpAnimator = buildPressUpAnimator();
            pressUpAnimator.start();
            pressed = false;
        }
    }

    private Animator buildPressDownAnimator()
    {
        return createPressAnimator(shadowPressDownId, childPressDownId);
    }

    private Animator buildPressUpAnimator()
    {
        return createPressAnimator(shadowPressUpId, childPressUpId);
    }

    /**
     * Only the first child is animated; more children are ignored.
     */
    private View getTargetChild()
    {
        return (shadowFrame != null ? shadowFrame.getChildAt(0) : null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        boolean consumed = false;

        if (canHandleTouch(v))
        {
            int action = event.getActionMasked();
            // The detector returns true for the up that completes a single tap, so that event
            // skips the switch below and the tap is handled by TapGestureListener.
            if ((gestureDetector != null) && gestureDetector.onTouchEvent(event))
            {
                shadowFrame.removeCallbacks(delayedPressDown);
                consumed = true;
            }
            else
            {
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        downX = event.getX();
                        downY = event.getY();
                        moveCount = 0;

                        // Make sure any previous delay gets canceled, just in case.
                        shadowFrame.removeCallbacks(delayedPressDown);

                        // The press-down logic gets delayed a bit, in case the user
                        // decides to swipe instead of doing anything with this view's content.
                        shadowFrame.postDelayed(delayedPressDown, 150);

                        // Consuming the down keeps later events of the gesture coming to this
                        // listener.
                        consumed = true;
                    }
                    break;

                    case MotionEvent.ACTION_UP:
                    {
                        // Cancel any delayed press logic, since the user lifted a finger.
                        shadowFrame.removeCallbacks(delayedPressDown);
                        if (pressed)
                        {
                            scheduleRelease();
                        }
                        // Clicks on every up that reaches this switch, that is, one the gesture
                        // detector did not take as a single tap.
                        performTapOnTarget();
                    }
                    break;

                    case MotionEvent.ACTION_MOVE:
                    {
                        // Cancel any delayed press logic, since the user is moving.
                        shadowFrame.removeCallbacks(delayedPressDown);
                        // Distance from the down point. For a down at (100,100), moves to
                        // (110,105) and (115,112) both fall under 30 pixels on each axis, and the
                        // second one starts the press. A move to (140,100) has dx 40 and is not
                        // counted.
                        float dx = event.getX() - downX;
                        float dy = event.getY() - downY;
                        if (Math.abs(dx) < 30 && Math.abs(dy) < 30)
                        {
                            moveCount++;
                            // Skipped while a press-up is running, so a quick re-touch does not
                            // start the next press before the release animation ends.
                            if (moveCount >= 2 && !pressed && !isRunning(pressUpAnimator))
                            {
                                startPressDown();
                            }
                        }
                    }
                    break;

                    case MotionEvent.ACTION_CANCEL:
                    {
                        // Cancel any delayed press logic, since the user canceled it.
                        shadowFrame.removeCallbacks(delayedPressDown);
                        if (pressed)
                        {
                            scheduleRelease();
                        }
                    }
                    break;

                    default:
                    {
                        // No-op, but let items farther down the chain handle it.
                    }
                }
            }
        }
        return consumed;
    }

    /**
     * Listen for tap gestures on the view.
     */
    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        /**
         * Forcing the press-down first means the release scheduled next waits for its end, so even
         * a very quick tap shows the whole press-then-release sequence.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent event)
        {
            // The delayed press-down may not have fired yet... make sure it fires.
            startPressDown();

            // Release the press state.
            scheduleRelease();

            performTapOnTarget();

            return true;
        }
    }

    static class AnimatorLoader
    {
        private final Context context;

        AnimatorLoader(Context context)
        {
            this.context = context;
        }

        /**
         * Inflates a new animator from the resource on every call and binds it to the given
         * target.
         */
        Animator loadAnimator(int resId, Object target)
        {
            final Animator animator = AnimatorInflater.loadAnimator(context, resId);
            animator.setTarget(target);
            return animator;
        }
    }
}
