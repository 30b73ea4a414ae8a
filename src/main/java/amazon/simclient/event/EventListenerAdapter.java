/*
 * Supplies no-op defaults: status changes are ignored, and shouldRetry and isOpen both return
 * false.
 */
package amazon.simclient.event;

public abstract class EventListenerAdapter implements EventListener {
	public void onStatusChanged(final DeliveryStatus status) {
		
	}
	public boolean shouldRetry() {
		return false;
	}
	public boolean isOpen() {
		return false;
	}
}
