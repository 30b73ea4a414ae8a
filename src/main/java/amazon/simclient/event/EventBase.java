/*
 * An empty Serializable base type that declares no fields or methods.
 */
package amazon.simclient.event;

import java.io.Serializable;

public class EventBase implements Serializable {

}
