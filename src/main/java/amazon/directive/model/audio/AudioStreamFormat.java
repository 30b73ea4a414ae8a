/*
 * Maps stream MIME types to formats, and toString gives the MIME type back.
 */
package amazon.directive.model.audio;

public enum AudioStreamFormat {
    MPEG("audio/mpeg");

    private String mimeType;

    AudioStreamFormat(String mimeType) {
        this.mimeType = mimeType;
    }

    public static AudioStreamFormat fromMimeType(String mimeType) {
        // Only "audio/mpeg" is accepted; other text throws IllegalArgumentException, and null
        // makes the string switch throw NullPointerException.
        switch(mimeType) {
            case "audio/mpeg":
                return MPEG;
            default:
                throw new IllegalArgumentException("Unexpected value: " + mimeType);
        }
    }
    @Override
    public String toString() {
        return mimeType;
    }
}
