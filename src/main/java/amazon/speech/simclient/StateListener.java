/*
 * Three callbacks that signal ready, complete, and error with a message.
 */
package amazon.speech.simclient;

interface StateListener {
    void onComplete();

    void onError(String message);

    void onReady();
}
