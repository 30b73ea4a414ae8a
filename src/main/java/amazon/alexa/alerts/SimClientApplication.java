/*
 * Declares a contract that supplies intent utilities, a flag for retaining audio focus, and a
 * SimClientHelper.
 */
package amazon.alexa.alerts;

import amazon.alexa.alerts.adau.SimClientHelper;
import amazon.alexa.alerts.utils.IntentUtils;

public interface SimClientApplication {
    IntentUtils getIntentUtils();

    boolean getShouldRetainAudioFocus();

    SimClientHelper getSimClientHelper();
}
