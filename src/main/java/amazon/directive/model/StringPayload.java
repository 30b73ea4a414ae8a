/*
 * Holds a fixed string and returns it unchanged as its JSON payload, with no parsing or
 * validation.
 */
package amazon.directive.model;

class StringPayload extends JsonPayload {
    private static final String TAG = StringPayload.class.getSimpleName();
    private final String payload;

    StringPayload(final String payload) {
        this.payload = payload;
    }

    @Override
    public String getPayload() {
        return payload;
    }
}
