package amazon.c.c.card;

import android.text.TextUtils;

import amazon.c.c.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payload for the {@link TransportLayout#MUSIC_STATION} Card
 *
 */
public class MusicStationTransport extends TransportCard {
    private ButtonState playPause;
    private ButtonState next;
    private ButtonState previous;
    private ButtonState thumbsUp;
    private ButtonState thumbsDown;
    private ButtonState lyrics;

    /**
     * @param builder builder holding the button states
     */
    public MusicStationTransport(final MusicStationBuilder builder) {
        // The layout is always MUSIC_STATION. The states are taken from the builder as they are,
        // null included.
        super(TransportLayout.MUSIC_STATION);

        this.playPause = builder.playPause;
        this.next = builder.next;
        this.previous = builder.previous;
        this.thumbsUp = builder.thumbsUp;
        this.thumbsDown = builder.thumbsDown;
        this.lyrics = builder.lyrics;
    }

    /**
     * Parses the button states from a transport JSON object and returns null when parent is null.
     * Each key is optional. A null or empty string leaves that button null, except lyrics, which
     * falls back to HIDDEN. A non-empty value must match a ButtonState constant name exactly.
     * Otherwise ButtonState.valueOf throws IllegalArgumentException, and no transport is built.
     */
    public static MusicStationTransport fromJson(final JSONObject parent) throws JSONException {
        MusicStationTransport transport = null;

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

            // thumbs up
            ButtonState thumbsUp = null;
            payload = JsonUtils.optStringOrNull(parent, "thumbsUp");
            if (!TextUtils.isEmpty(payload)) {
                buttonState = ButtonState.valueOf(payload);
                thumbsUp = buttonState;
            }

            // thumbs down
            ButtonState thumbsDown = null;
            payload = JsonUtils.optStringOrNull(parent, "thumbsDown");
            if (!TextUtils.isEmpty(payload)) {
                buttonState = ButtonState.valueOf(payload);
                thumbsDown = buttonState;
            }

            // lyrics
            ButtonState lyrics = ButtonState.HIDDEN;
            payload = JsonUtils.optStringOrNull(parent, "lyrics");
            if (!TextUtils.isEmpty(payload)) {
                buttonState = ButtonState.valueOf(payload);
                lyrics = buttonState;
            }

            // build object
            transport = new MusicStationBuilder().setPlayPause(playPause).setNext(next).setPrevious(prev).setThumbsUp(thumbsUp).setThumbsDown(thumbsDown).setLyrics(lyrics).build();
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
     * @return Returns the state of the ThumbsUp button
     */
    public ButtonState getThumbsUp() {
        return this.thumbsUp;
    }

    /**
     * @return Returns the state of the ThumbsDown button
     */
    public ButtonState getThumbsDown() {
        return this.thumbsDown;
    }

    /**
     * Equal only to another MusicStationTransport whose six states are the same constants. The ==
     * check is exact for enums and treats two nulls as equal.
     */
    @Override
    public boolean equals(final Object o) {
        boolean equal = false;

        if (o instanceof MusicStationTransport) {
            MusicStationTransport mst = (MusicStationTransport) o;
            equal = true;
            equal = equal && (mst.getPlayPause() == this.getPlayPause());
            equal = equal && (mst.getNext() == this.getNext());
            equal = equal && (mst.getPrevious() == this.getPrevious());
            equal = equal && (mst.getThumbsUp() == this.getThumbsUp());
            equal = equal && (mst.getThumbsDown() == this.getThumbsDown());
            equal = equal && (mst.getLyrics() == this.getLyrics());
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
     * Folds the non-null states in field order as hash = hash * 33 + state.hashCode(). A null
     * state is skipped entirely, including the multiply. With only next = a and lyrics = b set,
     * the result is a * 33 + b. Enum hash codes are identity-based, so the value differs between
     * runs and must not be stored. Reordering the steps changes every value, and any state added
     * to equals must be added here too.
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

        if (this.getThumbsUp() != null) {
            hash *= 33;
            hash += this.getThumbsUp().hashCode();
        }

        if (this.getThumbsDown() != null) {
            hash *= 33;
            hash += this.getThumbsDown().hashCode();
        }

        if (this.getLyrics() != null) {
            hash *= 33;
            hash += this.getLyrics().hashCode();
        }

        return hash;
    }

    /**
     * Builder for {@link MusicStationTransport}
     *
     */
    public static class MusicStationBuilder {
        /**
         * Every state starts null, and the setters accept null. Nothing is checked when build
         * runs.
         */
        private ButtonState playPause;
        private ButtonState next;
        private ButtonState previous;
        private ButtonState thumbsUp;
        private ButtonState thumbsDown;
        private ButtonState lyrics;

        public MusicStationBuilder() {}

        /**
         * Sets the the state of the Play Pause button
         *
         * @param playPause <code>ButtonState</code> state of the Play Pause button
         * @return <code>MusicStationBuilder</code> reference
         */
        public MusicStationBuilder setPlayPause(final ButtonState playPause) {
            this.playPause = playPause;
            return this;
        }

        /**
         * @return Returns MusicStationTransport
         */
        public MusicStationTransport build() {
            // Each call makes a new instance from the current values, so one builder can produce
            // several transports.
            return new MusicStationTransport(this);
        }

        /**
         * Sets the the state of the Next button
         *
         * @param next <code>ButtonState</code> state of the Next button
         * @return <code>MusicStationBuilder</code> reference
         */
        public MusicStationBuilder setNext(final ButtonState next) {
            this.next = next;
            return this;
        }

        /**
         * Sets the the state of the Prev button
         *
         * @param prev <code>ButtonState</code> state of the Previous button
         * @return <code>MusicStationBuilder</code> reference
         */
        public MusicStationBuilder setPrevious(final ButtonState prev) {
            this.previous = prev;
            return this;
        }

        /**
         * Sets the the state of the Thumbs Up button
         *
         * @param thumbsUp <code>ButtonState</code> state of the Thumbs Up button
         * @return <code>MusicStationBuilder</code> reference
         */
        public MusicStationBuilder setThumbsUp(final ButtonState thumbsUp) {
            this.thumbsUp = thumbsUp;
            return this;
        }

        /**
         * Sets the the state of the Thumbs Down button
         *
         * @param thumbsDown <code>ButtonState</code> state of the Thumbs Down button
         * @return <code>MusicStationBuilder</code> reference
         */
        public MusicStationBuilder setThumbsDown(final ButtonState thumbsDown) {
            this.thumbsDown = thumbsDown;
            return this;
        }

        /**
         * Sets the the state of the Lyrics button
         *
         * @param lyrics <code>ButtonState</code> state of the Lyrics button
         * @return <code>MusicStationBuilder</code> reference
         */
        public MusicStationBuilder setLyrics(final ButtonState lyrics) {
            this.lyrics = lyrics;
            return this;
        }

    }

}
