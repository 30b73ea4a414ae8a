package amazon.c.c.card;

import android.text.TextUtils;

import amazon.c.c.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payload for the {@link TransportLayout#MUSIC} Card
 *
 */
public class MusicTransport extends TransportCard {
    private ButtonState playPause;
    private ButtonState next;
    private ButtonState previous;
    private ButtonState shuffle;
    private ButtonState repeat;
    private ButtonState lyrics;
    private ButtonState closedCaptions;

    /**
     * @param builder builder holding the button states
     */
    public MusicTransport(final MusicBuilder builder) {
        // The layout is always MUSIC. The states are taken from the builder as they are, null
        // included.
        super(TransportLayout.MUSIC);

        this.playPause = builder.playPause;
        this.next = builder.next;
        this.previous = builder.previous;
        this.shuffle = builder.shuffle;
        this.repeat = builder.repeat;
        this.lyrics = builder.lyrics;
        this.closedCaptions = builder.closedCaptions;
    }

    /**
     * Parses the button states from a transport JSON object and returns null when parent is null.
     * Each key is optional. A null or empty string leaves that button null, except lyrics, which
     * falls back to HIDDEN. A non-empty value must match a ButtonState constant name exactly.
     * Otherwise ButtonState.valueOf throws IllegalArgumentException, and the whole parse fails,
     * not just that button.
     */
    public static MusicTransport fromJson(final JSONObject parent) throws JSONException {
        MusicTransport transport = null;

        if (parent != null) {
            String payload;
            ButtonState buttonState;

            // playPause
            ButtonState playPause = null;
            payload = JsonUtils.optStringOrNull(parent, "playPause");
            if (!TextUtils.isEmpty(payload)) {
                buttonState = ButtonState.valueOf(payload);
                playPause = buttonState;
            }

            // next
            ButtonState next = null;
            payload = JsonUtils.optStringOrNull(parent, "next");
            if (!TextUtils.isEmpty(payload)) {
                buttonState = ButtonState.valueOf(payload);
                next = buttonState;
            }

            // prev
            ButtonState prev = null;
            payload = JsonUtils.optStringOrNull(parent, "previous");
            if (!TextUtils.isEmpty(payload)) {
                buttonState = ButtonState.valueOf(payload);
                prev = buttonState;
            }

            // shuffle
            ButtonState shuffle = null;
            payload = JsonUtils.optStringOrNull(parent, "shuffle");
            if (!TextUtils.isEmpty(payload)) {
                buttonState = ButtonState.valueOf(payload);
                shuffle = buttonState;
            }

            // repeat
            ButtonState repeat = null;
            payload = JsonUtils.optStringOrNull(parent, "repeat");
            if (!TextUtils.isEmpty(payload)) {
                buttonState = ButtonState.valueOf(payload);
                repeat = buttonState;
            }

            // lyrics
            ButtonState lyrics = ButtonState.HIDDEN;
            payload = JsonUtils.optStringOrNull(parent, "lyrics");
            if (!TextUtils.isEmpty(payload)) {
                buttonState = ButtonState.valueOf(payload);
                lyrics = buttonState;
            }

            // closedCaptions
            ButtonState closedCaptions = null;
            payload = JsonUtils.optStringOrNull(parent, "closedCaptions");
            if (!TextUtils.isEmpty(payload)) {
                buttonState = ButtonState.valueOf(payload);
                closedCaptions = buttonState;
            }

            // build object
            transport = new MusicBuilder().setPlayPause(playPause).setNext(next).setPrevious(prev).setRepeat(repeat).setShuffle(shuffle).setLyrics(lyrics).setClosedCaptions(closedCaptions).build();
        }

        return transport;
    }

    /**
     * @return Returns the state of the Play Pause button
     */
    public ButtonState getPlayPause() {
        return this.playPause;
    }

    /**
     * @return Returns the state of the Next button
     */
    public ButtonState getNext() {
        return this.next;
    }

    /**
     * @return Returns the state of the Previous button
     */
    public ButtonState getPrevious() {
        return this.previous;
    }

    /**
     * @return Returns the state of the Shuffle button
     */
    public ButtonState getShuffle() {
        return this.shuffle;
    }

    /**
     * @return Returns the state of the Repeat button
     */
    public ButtonState getRepeat() {
        return this.repeat;
    }

    /**
     * Equal only to another MusicTransport whose seven states are the same constants. The == check
     * is exact for enums and treats two nulls as equal.
     */
    @Override
    public boolean equals(final Object o) {
        boolean equal = false;

        if (o instanceof MusicTransport) {
            MusicTransport mt = (MusicTransport) o;
            equal = true;
            equal = equal && (mt.getPlayPause() == this.getPlayPause());
            equal = equal && (mt.getNext() == this.getNext());
            equal = equal && (mt.getPrevious() == this.getPrevious());
            equal = equal && (mt.getShuffle() == this.getShuffle());
            equal = equal && (mt.getRepeat() == this.getRepeat());
            equal = equal && (mt.getLyrics() == this.getLyrics());
            equal = equal && (mt.getClosedCaptions() == this.getClosedCaptions());
        }
        return equal;
    }

    /**
     * @return Returns the state of the Lyrics button
     */
    public ButtonState getLyrics() {
        return this.lyrics;
    }

    /**
     * @return Returns the state of the Closed Captions button
     */
    public ButtonState getClosedCaptions() {
        return this.closedCaptions;
    }

    /**
     * Folds the non-null states in field order as hash = hash * 33 + state.hashCode(). A null
     * state is skipped entirely, including the multiply. With only shuffle = a and closedCaptions
     * = b set, the result is a * 33 + b. Int overflow simply wraps. Enum hash codes are
     * identity-based, so the value differs between runs and must not be stored. Any state added to
     * equals must be folded in here as well.
     */
    @Override
    public int hashCode() {
        int hash = 0;

        if (this.getPlayPause() != null) {
            hash += this.getPlayPause().hashCode();
        }

        if (this.getNext() != null) {
            hash *= 33;
            hash += this.getNext().hashCode();
        }

        if (this.getPrevious() != null) {
            hash *= 33;
            hash += this.getPrevious().hashCode();
        }

        if (this.getShuffle() != null) {
            hash *= 33;
            hash += this.getShuffle().hashCode();
        }

        if (this.getRepeat() != null) {
            hash *= 33;
            hash += this.getRepeat().hashCode();
        }

        if (this.getLyrics() != null) {
            hash *= 33;
            hash += this.getLyrics().hashCode();
        }

        if (this.getClosedCaptions() != null) {
            hash *= 33;
            hash += this.getClosedCaptions().hashCode();
        }

        return hash;
    }

    /**
     * Builder for {@link MusicTransport}
     *
     */
    public static class MusicBuilder {
        /**
         * Every state starts null, and the setters accept null. Nothing is checked when build
         * runs.
         */
        private ButtonState playPause;
        private ButtonState next;
        private ButtonState previous;
        private ButtonState shuffle;
        private ButtonState repeat;
        private ButtonState lyrics;
        private ButtonState closedCaptions;

        public MusicBuilder() {}

        /**
         * Sets the the state of the Play Pause button
         *
         * @param playPause <code>ButtonState</code> state of the Play Pause button
         * @return <code>MusicBuilder</code> reference
         */
        public MusicBuilder setPlayPause(final ButtonState playPause) {
            this.playPause = playPause;
            return this;
        }

        /**
         * @return Returns MusicTransport
         */
        public MusicTransport build() {
            // Each call makes a new instance from the current values, so one builder can produce
            // several transports.
            return new MusicTransport(this);
        }

        /**
         * Sets the the state of the Next button
         *
         * @param next <code>ButtonState</code> state of the Next button
         * @return <code>MusicBuilder</code> reference
         */
        public MusicBuilder setNext(final ButtonState next) {
            this.next = next;
            return this;
        }

        /**
         * Sets the the state of the Prev button
         *
         * @param prev <code>ButtonState</code> state of the Previous button
         * @return <code>MusicBuilder</code> reference
         */
        public MusicBuilder setPrevious(final ButtonState prev) {
            this.previous = prev;
            return this;
        }

        /**
         * Sets the the state of the Shuffle button
         *
         * @param shuffle <code>ButtonState</code> state of the Shuffle button
         * @return <code>MusicBuilder</code> reference
         */
        public MusicBuilder setShuffle(final ButtonState shuffle) {
            this.shuffle = shuffle;
            return this;
        }

        /**
         * Sets the the state of the Repeat button
         *
         * @param repeat <code>ButtonState</code> state of the Repeat button
         * @return <code>MusicBuilder</code> reference
         */
        public MusicBuilder setRepeat(final ButtonState repeat) {
            this.repeat = repeat;
            return this;
        }

        /**
         * Sets the the state of the Lyrics button
         *
         * @param lyrics <code>ButtonState</code> state of the Lyrics button
         * @return <code>MusicBuilder</code> reference
         */
        public MusicBuilder setLyrics(final ButtonState lyrics) {
            this.lyrics = lyrics;
            return this;
        }

        /**
         * Sets the the state of the Closed Captions button
         *
         * @param closedCaptions <code>ButtonState</code> state of the Closed Captions button
         * @return <code>MusicBuilder</code> reference
         */
        public MusicBuilder setClosedCaptions(final ButtonState closedCaptions) {
            this.closedCaptions = closedCaptions;
            return this;
        }

    }

}
