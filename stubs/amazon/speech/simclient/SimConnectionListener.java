// Stand-in for the speech service's connection listener of the older client API.
package amazon.speech.simclient;

public interface SimConnectionListener {
    void onConnect(SimClient simClient);

    void onDisconnect();
}
