/*
 * Lists the possible outcomes of delivering an event. Each constant passes a boolean to the
 * constructor, which stores it in the private retryable field.
 */
package amazon.simclient.event;

public enum DeliveryStatus {
	PENDING(true),
	SUCCESS(false),
	SUCCESS_ACCEPTED(false),
	SUCCESS_NO_CONTENT(false),
	NOT_CONNECTED(true),
	NOT_SYNCHRONIZED(true),
	TIMEDOUT(true),
	PROTOCOL_ERROR(true),
	INTERNAL_ERROR(true),
	SERVER_INTERNAL_ERROR_V2(true),
	REFUSED(true),
	CANCELED(false),
	THROTTLED(true),
	INVALID_AUTH(true),
	BAD_REQUEST(false),
	SERVER_OTHER_ERROR(false);
	
	private final boolean retryable;
	
	private DeliveryStatus(final boolean retryable) {
		this.retryable = retryable;
	}

}
