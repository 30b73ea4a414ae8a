/*
 * Tracks three on/off drawable states for an owner and tells it when they change. Each setter adds
 * or removes a flag in an EnumSet and calls onStateChanged only when the set actually changed.
 * createDrawableState then hands the owner's mergeStates the one-attribute array of each active
 * flag.
 */
package amazon.fluid.widget;

import java.util.EnumSet;

import amazon.fluid.resources.FluidResourceIds;

public class StateTracker {
    /**
     * Single-attribute arrays passed to mergeStates, one for each flag.
     */
    static final int[] karaokeStateSet = new int[]{FluidResourceIds.AttrIds.state_karaoke};
    static final int[] karaokeInactiveStateSet = new int[]{FluidResourceIds.AttrIds.state_karaoke_inactive};
    static final int[] unavailableStateSet = new int[]{FluidResourceIds.AttrIds.state_unavailable};

    enum StateFlag {
        KARAOKE,
        KARAOKE_INACTIVE,
        UNAVAILABLE
    }

    private EnumSet<StateFlag> activeStates = EnumSet.noneOf(StateFlag.class);
    private DrawableStateHandler listener;

    public StateTracker(final DrawableStateHandler listener) {
        // We need to be notified when the state changes, so remember the owner of this state
        // tracker.
        this.listener = listener;
    }

    /**
     * EnumSet add and remove return true only when membership changes, so calling setKaraoke(true)
     * twice notifies once.
     */
    private boolean setStateFlag(boolean status, StateFlag flag) {
        return (status ? activeStates.add(flag) : activeStates.remove(flag));
    }

    public void setKaraoke(boolean status) {
        if (setStateFlag(status, StateFlag.KARAOKE)) {
            listener.onStateChanged();
        }
    }

    public boolean isKaraoke() {
        return activeStates.contains(StateFlag.KARAOKE);
    }

    /**
     * Consults the flags in the fixed order karaoke, karaoke-inactive, unavailable.
     */
    public int[] createDrawableState(int[] baseState) {
        if (isKaraoke()) {
            listener.mergeStates(baseState, karaokeStateSet);
        }
        if (isKaraokeInactive()) {
            listener.mergeStates(baseState, karaokeInactiveStateSet);
        }
        if (isUnavailable()) {
            listener.mergeStates(baseState, unavailableStateSet);
        }
        return baseState;
    }

    public void setKaraokeInactive(boolean status) {
        if (setStateFlag(status, StateFlag.KARAOKE_INACTIVE)) {
            listener.onStateChanged();
        }
    }

    public boolean isKaraokeInactive() {
        return activeStates.contains(StateFlag.KARAOKE_INACTIVE);
    }

    public void setUnavailable(boolean status) {
        if (setStateFlag(status, StateFlag.UNAVAILABLE)) {
            listener.onStateChanged();
        }
    }

    public boolean isUnavailable() {
        return activeStates.contains(StateFlag.UNAVAILABLE);
    }

    /**
     * Counts active flags, from 0 to 3.
     */
    public int getStateCount() {
        return activeStates.size();
    }
}
