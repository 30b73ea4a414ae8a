package com.amazon.hints;

/**
 * Json compatible metadata object for use with the Alexa Hint Service.
 */
class ContextualMetadata {
    private FreetimeMode mode;

    private ContextualMetadata(FreetimeMode mode) {
        this.mode = mode;
    }

    public static class Builder {
        private FreetimeMode mode;

        public Builder setMode(FreetimeMode mode) {
            this.mode = mode;
            return this;
        }

        public ContextualMetadata build() {
            return new ContextualMetadata(this.mode);
        }
    }
}
