package amazon.simclient.event;

/** This interface is implemented by target event listeners.
 *
 */
public interface EventListener {
	/**
	 * Receives each event dispatched to this listener.
	 */
	void onEvent(final Event event);
}
