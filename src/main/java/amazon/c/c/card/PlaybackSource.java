package amazon.c.c.card;

/**
 * Source of how an item was added to the PlayQueue
 */
public enum PlaybackSource {

    /**
     * Play queue item was added from a flash briefing
     */
    FLASH_BRIEFING,

    /**
     * Play queue item was added using messaging
     */
    MESSAGING
    
}
