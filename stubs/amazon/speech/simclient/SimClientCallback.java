// Stand-in for the speech service's listen callback of the older client API.
package amazon.speech.simclient;

public interface SimClientCallback {
}
