/*
 * Fallback icon names that ImageReference.fromJson matches by exact constant name.
 */
package amazon.c.c.card;

public enum FallbackIconType {
    CLOUD_PLAYER,
    DIGITAL_MUSIC_STORE,
    I_HEART_RADIO,
    ROBIN,
    TUNE_IN,
    AMBER,
    TRAFFIC,
    APRICOT,
    PUFFIN,
    SALMON,
    IFTTT
}
