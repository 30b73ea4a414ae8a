package amazon.fluid.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Listener for providing press animation to {@code PanelImageButton}.
 */
public class PressAnimationListener implements View.OnTouchListener {
    /**
     * Horizontal distance in pixels from the down position below which a move counts as jitter
     * rather than a drag.
     */
    private interface Constants {
        float JITTER_FILTER_THRESHOLD = 30.0f;
    }

    private final PanelImageButton button;

    private final int pressAnimatorRes;
    private final int releaseAnimatorRes;

    private Animator pressAnimator;
    private Animator releaseAnimator;

    /**
     * True from the moment a press animation starts until a release animation starts.
     */
    private boolean pressed;
    /**
     * Set once a move passes the jitter threshold. It stops the press animation from starting on
     * up, and is cleared on the next down or cancel.
     */
    private boolean moved;

    private float downX;
    /**
     * Count of small moves since the last down. Two are needed before a move starts the press
     * animation.
     */
    private int jitterCount;

    private final AnimatorLoader animatorLoader;

    /**
     * Constructor for {@code PressAnimationListener}.
     * @param button The {@code PanelImageButton} new listener was applied.
     * @param pressAnimatorRes The resource animator of triggering the press status
     */
    PressAnimationListener(PanelImageButton button, int pressAnimatorRes, int releaseAnimatorRes) {
        // Inflates animators from the button's own context.
        this(button, pressAnimatorRes, releaseAnimatorRes, new AnimatorLoader(button.getContext()));
    }

    /**
     * Taking the loader as a parameter lets the source of animators be replaced.
     */
    PressAnimationListener(PanelImageButton button, int pressAnimatorRes, int releaseAnimatorRes, AnimatorLoader animatorLoader) {
        this.button = button;
        this.pressAnimatorRes = pressAnimatorRes;
        this.releaseAnimatorRes = releaseAnimatorRes;
        this.animatorLoader = animatorLoader;
    }

    /**
     * A new animator is inflated on every start, so each press or release runs its own instance
     * aimed at the button.
     */
    private Animator createAnimator(int animatorRes) {
        return animatorLoader.loadAnimator(animatorRes, button);
    }

    /**
     * Requires the button to have a View parent; the cast and isClickable run before any check.
     */
    private void clickButton() {
        // With container-ability, view to click is parent view. If not, just to click the button.
        View parent = (View) button.getParent();
        if (parent.isClickable()) {
            parent.performClick();
        } else {
            button.performClick();
        }
    }

    /**
     * Uses isStarted so an animator still in its start delay also counts as busy.
     */
    private static boolean isRunning(Animator animator) {
        return animator != null && animator.isStarted();
    }

    /**
     * Requires the view to have a View parent.
     */
    private boolean isTouchTarget(View view) {
        View parent = (View) view.getParent();
        // The view is a target if it is clickable itself or duplicates the state of a clickable parent.
        return view.isClickable() ||
                (parent.isClickable() && view.isDuplicateParentStateEnabled());
    }

    /**
     * Does nothing while a press animation is in progress, so repeated moves and the up do not
     * restart it.
     */
    private void startPressAnimation() {
        if (!isRunning(pressAnimator)) {
            pressAnimator = createPressAnimator();
            pressAnimator.start();
            pressed = true;
        }
    }

    // When the press animation ends or is canceled, we should call start release animation to make sure the view
    // looks right.
    private void finishPressAnimation() {
        // The release is only deferred when the press animator has no listeners yet, so repeated
        // calls for one press do not queue several release starts. With no press animator at all,
        // the release starts at once.
        if (pressAnimator == null || pressAnimator.getListeners() == null || pressAnimator.getListeners().isEmpty()) {
            if (isRunning(pressAnimator)) {
                pressAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        startReleaseAnimation();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startReleaseAnimation();
                    }
                });
            } else {
                startReleaseAnimation();
            }
        }
    }

    /**
     * Skipped while a release is playing; pressed is only cleared when a release actually starts.
     */
    private void startReleaseAnimation() {
        if (!isRunning(releaseAnimator)) {
            releaseAnimator = createReleaseAnimator();
            releaseAnimator.start();
            pressed = false;
        }
    }

    private Animator createPressAnimator() {
        return createAnimator(pressAnimatorRes);
    }

    private Animator createReleaseAnimator() {
        return createAnimator(releaseAnimatorRes);
    }

    /**
     * Called when a touch event is dispatched to a view with this listener.
     * This method monitors touch events and triggers a press animation if needed.
     *
     * @param view The view the touch event has been dispatched to.
     * @param event The MotionEvent object containing full information about the event.
     * @return True if the listener has consumed the event, false in other cases (including the jitter touches)
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean keepHandlingTouchEvent = false;

        // Events on views that are neither clickable nor mirroring a clickable parent are ignored
        // and not consumed.
        if (isTouchTarget(view)) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Only the X coordinate is kept; vertical motion never counts toward jitter or
                    // drag.
                    downX = event.getX();
                    jitterCount = 0;
                    // We declare that we are going to handle the touch event in the down action.  Once we return true from a down action,
                    // a specific view is acting as the target of this touch stream. Then other parent views receiving a down event will
                    // not get that event. Here are some examples:
                    //    * Scroll container has multiple children. When a down event is received, the scroll container will return false to
                    //    mark it shouldn't intercept the down event, therefore children get chances to get the down event to determine if
                    //    they want to handle this touch stream and act as target.
                    //    * Scroll container is the intercepting target of a touch stream. The touch stream started at container's left side,
                    //    but container determines to intercept touch-stream when the gesture is near to horizontal. While scroll container is
                    //    the interception target, any new down event on container's children (right side) won't deliver down event to its children,
                    //    instead goes to the scroll container. Then the scroll container knows if he should intercept this stream and process
                    //    the scrolling event, and the child knows whether it should handle touch event.
                    // So here we use returning true to claim that "I'm already the target of a touch-stream, please everyone else stay away
                    // as much as possible".
                    keepHandlingTouchEvent = true;
                    moved = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // A quick tap never reached two small moves, so the press animation starts
                    // here and is then chained to the release. Skipped after a drag or while a
                    // release is still playing.
                    if (!pressed && !moved && !isRunning(releaseAnimator)) {
                        startPressAnimation();
                    }
                    if (pressed) {
                        finishPressAnimation();
                    }
                    // The click fires on every up for a target view, even after a drag. Up itself
                    // is not consumed.
                    clickButton();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = event.getX() - downX;
                    if (Math.abs(deltaX) < Constants.JITTER_FILTER_THRESHOLD) {
                        jitterCount++;
                    } else {
                        moved = true;
                        // Once a drag is seen, the press check is skipped for this and later moves
                        // until the next down.
                        break;
                    }
                    // Example: down at x=100, then moves at 110 and 95. Both are under 30 pixels
                    // away, so the second one starts the press animation.
                    if (moved || jitterCount < 2 || pressed || isRunning(releaseAnimator)) {
                        break;
                    }
                    startPressAnimation();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture plays the release but never clicks.
                    if (pressed) {
                        finishPressAnimation();
                    }
                    moved = false;
                    break;
            }
        }
        return keepHandlingTouchEvent;
    }

    /**
     * Wraps AnimatorInflater to load an animator and set its target.
     */
    static class AnimatorLoader {
        private final Context context;

        AnimatorLoader(Context context) {
            this.context = context;
        }

        Animator loadAnimator(int animatorRes, Object target) {
            final Animator animator = AnimatorInflater.loadAnimator(context, animatorRes);
            animator.setTarget(target);
            return animator;
        }
    }
}
