package amazon.c.c.card;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import amazon.c.c.json.JsonUtils;

/**
 * Audio book transport controls.
 */
public class AudioBookControls extends TransportCard
{
    /**
     * The button state of play/pause.
     */
    private final ButtonState playPause;

    /**
     * The button state of rewind.
     */
    private final ButtonState rewind;

    /**
     * The button state of forward.
     */
    private final ButtonState forward;

    /**
     * The button state of slower.
     */
    private final ButtonState slower;

    /**
     * The button state of faster.
     */
    private final ButtonState faster;

    /**
     * Creates a new instance.
     *
     * @param playPause the button state of play/pause
     * @param rewind the button state of rewind
     * @param forward the button state of forward
     * @param slower the button state of slower
     * @param faster the button state of faster
     */
    public AudioBookControls(ButtonState playPause, ButtonState rewind, ButtonState forward, ButtonState slower, ButtonState faster)
    {
        // The layout is always AUDIO_BOOK for this type.
        super(TransportLayout.AUDIO_BOOK);
        this.playPause = playPause;
        this.rewind = rewind;
        this.forward = forward;
        this.slower = slower;
        this.faster = faster;
    }

    /**
     * Creates a new instance from JSON.
     *
     * @param jsonObject the JSON object
     * @return the new instance, or null if the object is null
     * @throws JSONException if the JSON is invalid
     */
    public static AudioBookControls fromJson(JSONObject jsonObject) throws JSONException
    {
        AudioBookControls result;
        if (jsonObject == null) {
            result = null;
        } else {
            ButtonState playPause;
            // Every button follows one rule. A missing or empty value leaves the state null. Any
            // other value goes to Enum.valueOf, which needs an exact, case-sensitive constant name
            // such as "ENABLED" and throws IllegalArgumentException for anything else, failing the
            // whole parse.
            String stringVal = JsonUtils.optStringOrNull(jsonObject, "playPause");
            playPause = !TextUtils.isEmpty(stringVal) ? ButtonState.valueOf(stringVal) : null;

            ButtonState rewind;
            stringVal = JsonUtils.optStringOrNull(jsonObject, "rewind");
            rewind = !TextUtils.isEmpty(stringVal) ? ButtonState.valueOf(stringVal) : null;

            ButtonState forward;
            stringVal = JsonUtils.optStringOrNull(jsonObject, "forward");
            forward = !TextUtils.isEmpty(stringVal) ? ButtonState.valueOf(stringVal) : null;

            ButtonState slower;
            stringVal = JsonUtils.optStringOrNull(jsonObject, "slower");
            slower = !TextUtils.isEmpty(stringVal) ? ButtonState.valueOf(stringVal) : null;

            ButtonState faster;
            stringVal = JsonUtils.optStringOrNull(jsonObject, "faster");
            faster = !TextUtils.isEmpty(stringVal) ? ButtonState.valueOf(stringVal) : null;

            // The argument order matches the constructor: play/pause, rewind, forward, slower,
            // faster. All five share one type, so a swap would still compile.
            result = new AudioBookControls(playPause, rewind, forward, slower, faster);
        }
        return result;
    }

    /**
     * Returns the button state of play/pause.
     *
     * @return the button state of play/pause
     */
    public ButtonState getPlayPause()
    {
        return playPause;
    }

    /**
     * Returns the button state of rewind.
     *
     * @return the button state of rewind
     */
    public ButtonState getRewind()
    {
        return rewind;
    }

    /**
     * Returns the button state of forward.
     *
     * @return the button state of forward
     */
    public ButtonState getForward()
    {
        return forward;
    }

    /**
     * Returns the button state of slower.
     *
     * @return the button state of slower
     */
    public ButtonState getSlower()
    {
        return slower;
    }

    /**
     * Returns the button state of faster.
     *
     * @return the button state of faster
     */
    public ButtonState getFaster()
    {
        return faster;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj instanceof AudioBookControls) {
            AudioBookControls other = (AudioBookControls)obj;
            // Enum constants are singletons, so == compares them correctly and treats two null
            // states as equal.
            result = (other.getPlayPause() == getPlayPause()) &&
                       (other.getRewind() == getRewind()) &&
                       (other.getForward() == getForward()) &&
                       (other.getSlower() == getSlower()) &&
                       (other.getFaster() == getFaster());
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
        int prime = 33;
        // Null states are skipped. Enum hash codes are identity-based, so this value is stable
        // only within one process and must not be stored or compared across processes.
        int result = 0;
        if (getPlayPause() != null) {
            result += getPlayPause().hashCode();
        }
        if (getRewind() != null) {
            result = prime*result + getRewind().hashCode();
        }
        if (getForward() != null) {
            result = prime*result + getForward().hashCode();
        }
        if (getSlower() != null) {
            result = prime*result + getSlower().hashCode();
        }
        if (getFaster() != null) {
            result = prime*result + getFaster().hashCode();
        }
        return result;
    }
}
