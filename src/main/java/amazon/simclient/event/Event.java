package amazon.simclient.event;

/**
 * An event handed to an EventListener.
 */
public class Event extends EventBase {
}
