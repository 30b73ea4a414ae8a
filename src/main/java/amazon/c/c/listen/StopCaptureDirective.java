package amazon.c.c.listen;

public class StopCaptureDirective extends SpeechRecognizerDirective {
    public StopCaptureDirective(String jsonString) {
        super("StopCapture", jsonString);
    }

    // Returns the StopCaptureDirective from the jsonString value.
    public static StopCaptureDirective fromJson(String value) {
        // The string is stored unparsed, so malformed JSON is not rejected here.
        return new StopCaptureDirective(value);
    }
}
