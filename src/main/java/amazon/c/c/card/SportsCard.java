/*
 * Transport card for the sports layout, holding the states of the play/pause, next and previous
 * buttons. fromJson reads each state as a string naming a ButtonState constant. The constructor
 * passes TransportLayout.SPORTS to TransportCard.
 */
package amazon.c.c.card;

import android.text.TextUtils;

import amazon.c.c.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Transport controls of the sports layout.
 */

public class SportsCard extends TransportCard {
    /**
     * State of the play/pause button.
     */
    private final ButtonState playPause;

    /**
     * State of the next button.
     */
    private final ButtonState next;

    /**
     * State of the previous button.
     */
    private final ButtonState previous;

    public SportsCard(ButtonState playPause, ButtonState next,
                      ButtonState previous) {
        super(TransportLayout.SPORTS);
        this.playPause = playPause;
        this.next = next;
        this.previous = previous;
    }

    /**
     * Returns null for a null object. Each button is handled on its own: an absent or empty string
     * leaves only that button null.
     */
    public static SportsCard fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }

        String playPauseString = JsonUtils.optStringOrNull(jsonObject,
                "playPause");
        // Enum valueOf needs the exact constant name, case included; any other non-empty string
        // throws IllegalArgumentException, which this method does not catch.
        ButtonState playPause = TextUtils.isEmpty(playPauseString) ? null
                : ButtonState.valueOf(playPauseString);

        String nexString = JsonUtils.optStringOrNull(jsonObject,
                "next");
        ButtonState next = TextUtils.isEmpty(nexString) ? null
                : ButtonState.valueOf(nexString);

        String previousString = JsonUtils.optStringOrNull(jsonObject,
                "previous");
        ButtonState previous = TextUtils.isEmpty(previousString) ? null
                : ButtonState.valueOf(previousString);

        return new SportsCard(
                playPause,
                next,
                previous);
    }

    /**
     * @return   State of the play/pause button.
     */
    public ButtonState getPlayPause() {
        return playPause;
    }

    /**
     * @return  State of the next button.
     */
    public ButtonState getNext() {
        return next;
    }

    /**
     * @return  State of the previous button.
     */
    public ButtonState getPrevious() {
        return previous;
    }

    /**
     * Identity comparison is enough for enum constants, and two null buttons compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SportsCard) {
            SportsCard other = (SportsCard) obj;
            return other.getPlayPause() == getPlayPause()
                    && other.getNext() == getNext()
                    && other.getPrevious() == getPrevious();
        }

        return false;
    }

    /**
     * Enum hashCode is identity-based, so these values can differ between runs while staying
     * consistent with equals within one run. Null buttons are skipped rather than counted as 0.
     */
    @Override
    public int hashCode() {
        int hashCode = 0;

        if (getPlayPause() != null) {
            hashCode += getPlayPause().hashCode();
        }

        if (getNext() != null) {
            hashCode = hashCode * 33 + getNext().hashCode();
        }

        if (getPrevious() != null) {
            hashCode = hashCode * 33 + getPrevious().hashCode();
        }

        return hashCode;
    }
}
