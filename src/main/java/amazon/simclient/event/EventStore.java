/*
 * Specializes ServiceHolder to EventType, handing EventType.class to the superclass constructor.
 */
package amazon.simclient.event;

import amazon.speech.simclient.common.ServiceHolder;

public class EventStore extends ServiceHolder<EventType> {

	public EventStore () {
		super (EventType.class);
	}

}
