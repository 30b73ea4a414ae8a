package amazon.directive.model;

/**
 * Kind of a client descriptor; written ahead of its fields so the reader can build the right one.
 */
public enum MessageType {
    Payload, KeyValue
}
