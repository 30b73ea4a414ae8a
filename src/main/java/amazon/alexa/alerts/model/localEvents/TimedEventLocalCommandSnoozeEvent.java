package amazon.alexa.alerts.model.localEvents;

/**
 * An event that inform the device local alarm engine that a timed event should be snoozed
 */
public class TimedEventLocalCommandSnoozeEvent {

}
