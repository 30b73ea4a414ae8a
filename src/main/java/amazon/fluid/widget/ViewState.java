/*
 * Holds the id of one state, an optional content description, and a property bag; a state manager
 * binds it to a presenter and gives it a handler. Equality compares every field, including the
 * handler, while the hash uses only the id.
 */
package amazon.fluid.widget;

import android.os.Handler;

import java.util.HashMap;

/**
 * Represents a single state that can be bound to a presenter by a state manager.
 */
public class ViewState {
    private Handler handler;
    private int stateId;
    private HashMap<String, Object> propertyBag;
    private CharSequence contentDescription;
    private Integer contentDescriptionResId;

    /**
     * Leaves stateId at 0 and sets up an empty property bag.
     */
    ViewState() {
        this.propertyBag = new HashMap<String, Object>();
    }

    /**
     * @param stateId the id of the state, e.g. R.id.f_state_hd; it picks the presenter
     */
    public ViewState(int stateId) {
        this();
        this.stateId = stateId;
    }

    void setHandler(Handler handler) {
        this.handler = handler;
    }

    public final int getStateId() {
        return stateId;
    }

    public CharSequence getContentDescription() {
        return contentDescription;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ViewState viewState = (ViewState) o;

        if (stateId != viewState.stateId) {
            return false;
        }

        if (contentDescription != null ? !contentDescription.equals(viewState.contentDescription) : viewState.contentDescription != null) {
            return false;
        }

        if (contentDescriptionResId != null ? !contentDescriptionResId.equals(viewState.contentDescriptionResId) : viewState.contentDescriptionResId != null) {
            return false;
        }

        // Handlers are part of equality, so the result can change once setHandler has run.
        if (handler != null ? !handler.equals(viewState.handler) : viewState.handler != null) {
            return false;
        }

        // Both bags are created in the constructor, so neither is null here.
        if (!propertyBag.equals(viewState.propertyBag)) {
            return false;
        }

        return true;
    }

    public Integer getContentDescriptionResId() {
        return contentDescriptionResId;
    }

    @Override
    public int hashCode() {
        // Equal states always share an id, so hashing by id alone agrees with equals.
        return stateId;
    }

    @Override
    public String toString() {
        // Prints the property bag's hash in hex, followed by its contents.
        return "State{" +
                "mStateId='" + stateId + '\'' +
                ", mContentDescription='" + contentDescription + '\'' +
                ", mContentDescriptionResourceId=" + contentDescriptionResId +
                ", mPropertyBag=" + Integer.toHexString(propertyBag.hashCode()) + " " + this.propertyBag +
                '}';
    }
}
