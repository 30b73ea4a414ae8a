package amazon.alexa.alerts.model.localEvents;

/**
 * An event that is published when the audio player stops playing
 */
public class AudioPlayerStoppedEvent {
}
