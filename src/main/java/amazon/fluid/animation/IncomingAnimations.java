/*
 * Builds one AnimatorSet of entrance animations for views grouped as title, vertical separators,
 * horizontal separators, stagger rows and chrome. createAnimator takes the item animator resource
 * from a Direction2. createAnimatorSet then inflates one animator per view for each group and
 * collects them in an AnimatorList, which is played together. Stagger rows are timed from the
 * stagger tables by row order, while chrome views are timed from the chrome tables at the last
 * occupied stagger level. Every view's alpha is set to 0 when the set starts.
 */
package amazon.fluid.animation;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import amazon.fluid.resources.FluidResourceIds;
import amazon.fluid.resources.FluidResourceIds.AnimatorIds;

/**
 * This class will create a set of chained animations of all the registered views, with configured
 * durations and delays. Duration and delays are scaled when the animator is created.
 */
public class IncomingAnimations {
    /**
     * Stays 1.0 in this class; every timing reads it through the protected getScale, so a subclass
     * can supply another factor.
     */
    private float scale = 1.0f;

    private final Context context;
    private final List<View> title, separatorVertical, separatorHorizontal, chrome;
    /**
     * Indexed by stagger level; levels with no views hold null, and every reader skips nulls.
     */
    private final List<List<View>> staggerRows;

    protected IncomingAnimations(Context context, List<View> title, List<View> separatorVertical,
                                 List<View> separatorHorizontal, List<View> chrome,
                                 List<List<View>> staggerRows) {
        this.context = context;
        this.title = title;
        this.separatorVertical = separatorVertical;
        this.separatorHorizontal = separatorHorizontal;
        this.chrome = chrome;
        this.staggerRows = staggerRows;
    }

    /**
     * Only the staggered items vary by direction; the other four groups always use their fixed
     * incoming resources.
     */
    private Animator createIncomingAnimator(int animatorId) {
        return createAnimatorSet(
                /* title*/ AnimatorIds.f_animator_incoming_title,
                /* vertical separators */ AnimatorIds.f_animator_incoming_separator_vertical,
                /* horizontal separators */ AnimatorIds.f_animator_incoming_separator_horizontal,
                /* staggered items */ animatorId,
                /* chrome */ AnimatorIds.f_animator_incoming_chrome);
    }

    /**
     * Inflates a new animator on each call, so each view gets its own instance.
     */
    private Animator loadAnimator(Object target, int animatorId) {
        Animator animator = AnimatorInflater.loadAnimator(context, animatorId);

        animator.setTarget(target);

        return animator;
    }

    /**
     * Children of a set are scaled first, then the animator's own duration and start delay. Only
     * results of 0 or more are applied, so a set reporting -1 at scale 1.0 keeps it. Example:
     * duration 300 and delay 50 at scale 0.5 become 150 and 25.
     */
    private void scaleAnimator(Animator animator, float scale) {
        if (animator instanceof AnimatorSet) {
            for (Animator child : ((AnimatorSet) animator).getChildAnimations()) {
                scaleAnimator(child, scale);
            }
        }

        long duration = Math.round(animator.getDuration() * scale);

        if (duration > -1) {
            animator.setDuration(duration);
        }

        long delay = Math.round(animator.getStartDelay() * scale);

        if (delay > -1) {
            animator.setStartDelay(delay);
        }
    }


    /**
     * Only the resource's own timings are scaled; no extra delay is added for these groups.
     */
    private void addAnimators(List<Animator> animators, List<View> views, int animatorId) {
        for (View view : views) {
            Animator animator = loadAnimator(view, animatorId);
            scaleAnimator(animator, getScale());
            animators.add(animator);
        }
    }

    /**
     * All chrome views share one duration and one delay, which replace the resource timings.
     * Example: with rows at positions 0 and 2 filled, durationAt(2) is used and delayAt(3) is
     * requested, which ChromeDelayTable reads at index 2; both values are then scaled.
     */
    private void addDelayedAnimators(List<Animator> animators, List<View> views, int animatorId) {
        ChromeDurationTable durationTable = new ChromeDurationTable(context);
        int duration = Math.round(durationTable.durationAt(findLastStaggerLevel()) * getScale());
        ChromeDelayTable delayTable = new ChromeDelayTable(context);
        int delay = Math.round(delayTable.delayAt(findLastStaggerLevel() + 1) * getScale());

        for (View view : views) {
            Animator animator = loadAnimator(view, animatorId);
            animator.setStartDelay(delay);
            animator.setDuration(duration);
            animators.add(animator);
        }
    }

    /**
     * Returns the highest position above 0 holding a non-null row, or 0 when there is none.
     * Examples: [A, null, B, null] gives 2 and [A, null] gives 0.
     */
    private int findLastStaggerLevel() {
        for (int i = staggerRows.size() - 1; i > 0; i--) {
            if (staggerRows.get(i) != null) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Every item animator goes into one nested set through play and with, so they all start
     * together and the stagger comes only from each start delay. The level counts only non-null
     * rows: [null, A, null, B] times A at level 0 and B at level 1. Indexes past a table's end
     * clamp to its last entry. With no views the builder stays null and nothing is added.
     */
    private void addStaggeredAnimators(List<Animator> animators, List<List<View>> staggerLevels, int animatorId) {
        IndexedDuration durationTable = new StaggerDurationTable(context);
        IndexedDelay delayTable = new StaggerDelayTable(context);
        AnimatorSet staggeredSet = new AnimatorSet();

        AnimatorSet.Builder builder = null;

        int level = 0;
        for (List<View> row : staggerLevels) {
            if (row == null) continue;

            for (View view : row) {
                Animator animator = loadAnimator(view, animatorId);

                animator.setDuration(Math.round(durationTable.durationAt(level) * getScale()));
                animator.setStartDelay(Math.round(delayTable.delayAt(level) * getScale()));

                //we can't start the builder until we have one root, so save it on the first one and use that
                if (builder == null) {
                    builder = staggeredSet.play(animator);
                } else {
                    builder.with(animator);
                }
            }

            level++;
        }
        if (builder != null) animators.add(staggeredSet);
    }

    /**
     * Because playTogether starts every group at once, any ordering between groups comes only from
     * the start delays set per animator.
     */
    protected Animator createAnimatorSet(int titleId, int separatorViewId,
                                         int separatorItemId, int staggeredAnimId,
                                         int chromeId) {
        AnimatorList animatorList = new AnimatorList();

        addAnimators(animatorList, title, titleId);
        addAnimators(animatorList, separatorVertical, separatorViewId);
        addAnimators(animatorList, separatorHorizontal, separatorItemId);
        addStaggeredAnimators(animatorList, staggerRows, staggeredAnimId);
        addDelayedAnimators(animatorList, chrome, chromeId);

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(animatorList);

        // Alpha 0 is applied to every view from getAllViews at the moment the combined set starts.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {

                for (View v : getAllViews()) {
                    v.setAlpha(0f);
                }

            }
        });

        return animatorSet;
    }

    /**
     * Builds and returns the {@link android.animation.Animator} used to create incoming animations
     * @param direction Specifies enter animation from the given direction.
     * @return An animator to use for enter animations.
     */
    public Animator createAnimator(Direction2 direction) {
        return createIncomingAnimator(direction.getResId());
    }

    /**
     * Walks Section in declaration order. Any section for which getViews returns null is skipped;
     * STAGGER_ROW, which no case handles, is one of these.
     */
    protected List<View> getAllViews() {
        List<View> allViews = new LinkedList<View>();
        Section[] sections = Section.values();

        for (Section section : sections) {
            List<View> viewsForSection = getViews(section);

            if (viewsForSection != null) {
                allViews.addAll(viewsForSection);
            }
        }

        return allViews;
    }

    /**
     * STAGGER_ITEM flattens the non-null rows into a new list in level order. The other handled
     * sections return the stored list itself.
     */
    protected List<View> getViews(Section section) {
        List<View> views = null;

        switch (section) {
            case TITLE:
                views = title;
                break;
            case SEPARATOR_HORIZONTAL:
                views = separatorHorizontal;
                break;
            case SEPARATOR_VERTICAL:
                views = separatorVertical;
                break;
            case CHROME:
                views = chrome;
                break;
            case STAGGER_ITEM:
                views = new LinkedList<View>();

                for (List<View> row : staggerRows) {
                    if (row == null) continue;

                    for (View view : row) {
                        views.add(view);
                    }
                }

                break;
        }

        return views;
    }

    /**
     * Collects views by stagger level and builds an {@link IncomingAnimations} from them.
     */
    public static class Builder {
        protected final List<View> titleViews = new LinkedList<View>();
        protected final List<View> separatorVerticalViews = new LinkedList<View>();
        protected final List<View> separatorHorizontalViews = new LinkedList<View>();
        protected final List<List<View>> staggerRows;
        protected final List<View> chromeViews = new LinkedList<View>();
        protected final Context context;
        protected final int maxStaggerLevels;

        public Builder(Context context) {
            this.context = context;
            // The level count comes from an integer resource; addView folds higher levels into the
            // last one.
            maxStaggerLevels = context.getResources().getInteger(
                    FluidResourceIds.IntegerIds.f_motion_ss_max_stagger_levels);

            staggerRows = new ArrayList<List<View>>(maxStaggerLevels);

            // Filled with nulls so that addView can set any level by index.
            for (int i = 0; i < maxStaggerLevels; i++) {
                staggerRows.add(null);
            }
        }

        /**
         * Levels above the maximum clamp to the last one. Example: with 4 levels, addView(v, 7)
         * lands in level 3. A row's list is created on its first view. Negative levels are not
         * clamped.
         */
        public Builder addView(View view, int level) {
            level = Math.min(level, maxStaggerLevels - 1);

            List<View> viewsAtLevel = staggerRows.get(level);
            if (viewsAtLevel != null) {
                viewsAtLevel.add(view);
            } else {
                List<View> views = new LinkedList<View>();
                views.add(view);
                staggerRows.set(level, views);
            }

            return this;
        }

        public IncomingAnimations build() {
            // The builder's own lists are passed by reference, so views added to rows after build
            // still reach the instance.
            return new IncomingAnimations(context, titleViews, separatorVerticalViews, separatorHorizontalViews, chromeViews, staggerRows);
        }
    }

    /**
     * Represents a distinct group of animated views.
     */
    public static enum Section {
        TITLE,
        SEPARATOR_VERTICAL,
        SEPARATOR_HORIZONTAL,
        CHROME,
        STAGGER_ITEM,
        STAGGER_ROW
    }

    /**
     * Each constant carries the animator resource used for the staggered items entering from that
     * side.
     */
    public static enum Direction2 {
        FROM_LEFT(AnimatorIds.f_animator_incoming_item_from_left),
        FROM_RIGHT(AnimatorIds.f_animator_incoming_item_from_right),
        FROM_BOTTOM(AnimatorIds.f_animator_incoming_item_from_bottom);

        private final int resId;

        private Direction2(int resId) {
            this.resId = resId;
        }

        private int getResId() {
            return resId;
        }
    }
    /**
     * Special Animator List which computes the total duration of the animation set when animators
     * are added.
     */
    private class AnimatorList extends LinkedList {
        /**
         * Latest end time in ms of any added animator.
         */
        private long totalDuration;

        /**
         * End time is start delay plus duration. For sets it recurses and takes the latest child
         * end, and negative sums clamp to 0. Example: delay 100 and duration 200 give 300.
         */
        private long computeEndTime(Animator animator) {
            long durationFromStart = animator.getDuration() + animator.getStartDelay();

            if (animator instanceof AnimatorSet) {
                for (Animator childAnimator : ((AnimatorSet) animator).getChildAnimations()) {
                    durationFromStart = Math.max(durationFromStart, computeEndTime(childAnimator));
                }
            }

            return Math.max(0, durationFromStart);
        }

        public boolean addAnimator(Animator animator) {
            totalDuration = Math.max(totalDuration, computeEndTime(animator));

            return super.add(animator);
        }

        /**
         * Routes plain add calls, as made by addAnimators, through addAnimator so the total stays
         * current.
         */
        @Override
        public boolean add(Object o) {
            return addAnimator((Animator) o);
        }
    }

    protected float getScale() {
        return scale;
    }
}
