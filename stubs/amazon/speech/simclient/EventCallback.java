// Stand-in for the speech service's event delivery callback.
package amazon.speech.simclient;

public interface EventCallback {
    void onError(String errorMessage, int errorCode);

    void onFinish();
}
