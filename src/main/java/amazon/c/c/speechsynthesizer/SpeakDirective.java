/*
 * Parses a SpeechSynthesizer Speak payload in one of two layouts. fromJson picks the layout by
 * whether the JSON has a "url" key. Then parseV1 or parseV0 maps that layout's keys onto the same
 * fields and calls one of two private constructors. Both constructors turn the play behavior text
 * into a QueueMode; they differ only in whether the caption is kept as plain text or split into a
 * CaptionPayload.
 */
package amazon.c.c.speechsynthesizer;

import amazon.c.c.json.JsonUtils;
import amazon.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeakDirective extends SpeechSynthesizerDirective {
    private static final String LOG_TAG = SpeakDirective.class.getSimpleName();
    /**
     * toQueueMode uses this value when the play behavior text matches no QueueMode name.
     */
    private static final QueueMode DEFAULT_QUEUE_MODE = QueueMode.REPLACE_ALL;

    /**
     * Structured caption, built only by the nine-argument constructor from a caption that parses
     * as a JSON object. Because it is an inner class, each instance is tied to its SpeakDirective.
     */
    public class CaptionPayload {
        private final String content;
        private final String type;

        private CaptionPayload(String content, String type) {
            this.content = content;
            this.type = type;
        }
    }

    public enum QueueMode {
        REPLACE_ALL,
        ENQUEUE,
        REPLACE_ENQUEUED
    }

    /**
     * audioContent holds v0 "audioContent" or v1 "url"; textContent holds v0 "textContent" or v1
     * "ssml".
     */
    private final String audioContent;
    private final String audioFormat;
    private final String textContent;
    private final String contentToken;
    private final QueueMode queueMode;
    /**
     * At most one of caption and captionPayload is non-null: the eight-argument constructor fills
     * caption and nulls captionPayload, and the nine-argument one does the reverse.
     */
    private final String caption;
    /**
     * Analyzers are stored as the JSON array's text, or as null when no array was read.
     */
    private final String analyzers;
    private final CaptionPayload captionPayload;

    private SpeakDirective(String rawValue,
                           String audioContent,
                           String audioFormat,
                           String textString,
                           String contentToken,
                           String playBehavior,
                           String caption,
                           String analyzers) {
        super("Speak", rawValue);
        this.audioContent = audioContent;
        this.audioFormat = audioFormat;
        this.textContent = textString;
        this.contentToken = contentToken;
        // toQueueMode runs on every construction; the empty fallback the parsers supply matches no
        // name and keeps REPLACE_ALL.
        this.queueMode = toQueueMode(playBehavior);
        this.caption = caption;
        this.captionPayload = null;
        this.analyzers = analyzers;
    }

    private SpeakDirective(String rawValue,
                           String audioContent,
                           String audioFormat,
                           String textString,
                           String contentToken,
                           String playBehavior,
                           String captionContent,
                           String captionType,
                           String analyzers) {
        super("Speak", rawValue);
        this.audioContent = audioContent;
        this.audioFormat = audioFormat;
        this.textContent = textString;
        this.contentToken = contentToken;
        this.queueMode = toQueueMode(playBehavior);
        this.caption = null;
        this.captionPayload = new CaptionPayload(captionContent, captionType);
        this.analyzers = analyzers;
    }

    /**
     * Null input throws NullPointerException with a message. Malformed JSON throws JSONException
     * from hasUrl before either parser runs, and each path then parses the text again.
     */
    public static SpeakDirective fromJson(String jsonString) throws JSONException {
        SpeakDirective directive;

        if (jsonString == null) {
            throw new NullPointerException("jsonString cannot be null");
        }

        if (hasUrl(jsonString)) {
            Logger.info(LOG_TAG, "Identified directive payload as v1.X");
            directive = parseV1(jsonString);
        } else {
            Logger.info(LOG_TAG, "Identified directive payload as v0.X");
            directive = parseV0(jsonString);
        }

        return directive;
    }

    /**
     * Returns true whenever the key is present, whatever its value, so a v1 payload is detected
     * only through "url".
     */
    static boolean hasUrl(String jsonString) throws JSONException {
        return new JSONObject(jsonString).has("url");
    }

    /**
     * Upper-cases the text before valueOf, so "replace_enqueued" gives REPLACE_ENQUEUED. A value
     * such as "queue" throws IllegalArgumentException, which is caught, leaving REPLACE_ALL.
     */
    private static QueueMode toQueueMode(String playBehavior) {
        QueueMode result = DEFAULT_QUEUE_MODE;

        try {
            result = QueueMode.valueOf(playBehavior.toUpperCase());
        } catch (IllegalArgumentException iae) {
            // unknown play behavior keeps the default queue mode
        }

        return result;
    }

    /**
     * The v0 layout names its fields audioContent, audioFormat and textContent, and its caption is
     * always kept as plain text.
     */
    private static SpeakDirective parseV0(String jsonString) throws JSONException {
        SpeakDirective v0Directive;

        JSONObject json = new JSONObject(jsonString);

        String audioContent = JsonUtils.optStringOrNull(json, "audioContent");
        String audioFormat = JsonUtils.optStringOrNull(json, "audioFormat");
        String playBehavior = JsonUtils.optString(json, "playBehavior", "");
        String textContent = JsonUtils.optString(json, "textContent", "");
        String contentToken = JsonUtils.optString(json, "contentToken", "");
        String caption = JsonUtils.optString(json, "caption", "");
        JSONArray analyzerArray = JsonUtils.optJsonArray(json, "analyzers");
        String analyzers = analyzerArray != null ? analyzerArray.toString() : null;

        v0Directive = new SpeakDirective(jsonString, audioContent, audioFormat, textContent, contentToken, playBehavior, caption, analyzers);

        return v0Directive;
    }

    /**
     * The v1 layout uses format, ssml, token and url instead, and its caption may itself be JSON
     * object text.
     */
    private static SpeakDirective parseV1(String jsonString) throws JSONException {
        SpeakDirective v1Directive;

        JSONObject json = new JSONObject(jsonString);

        String audioFormat = JsonUtils.optStringOrNull(json, "format");
        String playBehavior = JsonUtils.optString(json, "playBehavior", "");
        String textContent = JsonUtils.optStringOrNull(json, "ssml");
        String contentToken = JsonUtils.optStringOrNull(json, "token");
        String audioContent = JsonUtils.optStringOrNull(json, "url");
        JSONArray analyzerArray = JsonUtils.optJsonArray(json, "analyzers");
        String analyzers = null;
        if (analyzerArray != null) {
            analyzers = analyzerArray.toString();
        }

        String caption = JsonUtils.optStringOrNull(json, "caption");
        // A caption such as {"content":"Hi","type":"X"} is split into content "Hi" and type "X";
        // plain text like Hi fails the check and stays a string caption.
        if (isValidJson(caption)) {
            JSONObject captionJson = new JSONObject(caption);
            String captionContent = JsonUtils.optStringOrNull(captionJson, "content");
            String captionType = JsonUtils.optStringOrNull(captionJson, "type");
            v1Directive = new SpeakDirective(jsonString, audioContent, audioFormat, textContent, contentToken, playBehavior, captionContent, captionType, analyzers);
        } else {
            v1Directive = new SpeakDirective(jsonString, audioContent, audioFormat, textContent, contentToken, playBehavior, caption, analyzers);
        }

        return v1Directive;
    }

    /**
     * Returns true only for non-null text that parses as a JSON object. Arrays, plain text and
     * null give false, and parse errors are swallowed.
     */
    private static boolean isValidJson(final String json) {
        boolean valid = false;
        if (json != null) {
            try {
                new JSONObject(json);
                valid = true;
            } catch (JSONException e) {
                // leave the default value
            }
        }
        return valid;
    }
}
