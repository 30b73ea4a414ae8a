/*
 * Returns AudioSignalProcessor.getInstance() through an overridable instance method, which
 * ASPHelper receives in its constructor.
 */
package amazon.alexa.alerts.asp;

import com.amazon.asp.AudioSignalProcessor;

public class AudioSignalProcessorWrapper {

    public AudioSignalProcessor getInstance() {
        return AudioSignalProcessor.getInstance();
    }

}
