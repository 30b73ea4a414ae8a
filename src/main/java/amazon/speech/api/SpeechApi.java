package amazon.speech.api;

/**
 * Declares no members, so any class can implement it without adding methods.
 */
public abstract interface SpeechApi
{
}
