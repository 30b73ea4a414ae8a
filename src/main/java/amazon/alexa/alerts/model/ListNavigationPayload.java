/*
 * Carries a navigation direction and a default prompt on top of the shared notifications-app
 * payload fields, with equality and hashing over just those two fields.
 */
package amazon.alexa.alerts.model;

import com.amazon.knight.notifications.localapplication.contract.data.Direction;
import com.amazon.knight.notifications.localapplication.contract.data.PromptModel;

public class ListNavigationPayload extends NotificationsAppPayload {
    private PromptModel mDefaultPrompt;
    private Direction mDirection;

    @Override
    public String toString() {
        return "ListNavigationPayload{" +
                "mDirection=" + mDirection +
                ", mDefaultPrompt=" + mDefaultPrompt +
                '}';
    }

    /**
     * Fields inherited from NotificationsAppPayload play no part here, so payloads that differ
     * only in them are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ListNavigationPayload payload = (ListNavigationPayload) o;

        // Direction is compared by reference, so two payloads match only when both hold the same
        // Direction instance or both hold null; the prompt is compared with equals.
        if (getDirection() != payload.getDirection()) {
            return false;
        }
        return !(getDefaultPrompt() != null ? !getDefaultPrompt().equals(payload.getDefaultPrompt()) : payload.getDefaultPrompt() != null);

    }

    /**
     * Computes 31 * h(direction) + h(prompt), with null counting as 0, over the same two fields
     * that equals checks.
     */
    @Override
    public int hashCode() {
        int result = getDirection() != null ? getDirection().hashCode() : 0;
        result = 31 * result + (getDefaultPrompt() != null ? getDefaultPrompt().hashCode() : 0);
        return result;
    }

    public PromptModel getDefaultPrompt() {
        return mDefaultPrompt;
    }

    public void setDefaultPrompt(PromptModel mDefaultPrompt) {
        this.mDefaultPrompt = mDefaultPrompt;
    }

    public Direction getDirection() {
        return mDirection;
    }

    public void setDirection(Direction mDirection) {
        this.mDirection = mDirection;
    }
}
