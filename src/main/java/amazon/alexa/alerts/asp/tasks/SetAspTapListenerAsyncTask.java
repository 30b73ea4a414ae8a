package amazon.alexa.alerts.asp.tasks;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.asp.AlertsTapDetectionListener;
import amazon.alexa.alerts.asp.IAspTapDetectionCallback;
import amazon.alexa.alerts.asp.deathhandlers.AudioSignalProcessorSetTapListenerDeathHandler;

import android.content.Context;
import android.util.Log;

import com.amazon.asp.AudioSignalProcessor;

/**
 * Asynchronously sets a tap detection listener for the ASP component to respond with a tap event
 * when it hears a tap starts.
 */
public class SetAspTapListenerAsyncTask extends AspAsyncTask<IAspTapDetectionCallback, Void, Void>{
    private static final String TAG = LogUtils.getLogTag(SetAspTapListenerAsyncTask.class);

    /**
     * Constructor
     * @param appContext - Context, most likely a service context
     * @param audioSignalProcessor - Alexa's ASP instance from which we will set the tap listener
     */
    public SetAspTapListenerAsyncTask(Context appContext, AudioSignalProcessor audioSignalProcessor) {
        // appContext must be non-null here, unlike in AspAsyncTask's constructor, which accepts
        // null.
        super(appContext.getApplicationContext(), audioSignalProcessor);
    }

    /**
     * Set the AlertsTapDetectionListener on AudioSignalProcessor off of the UI thread.
     */
    @Override
    protected Void doInBackground(IAspTapDetectionCallback... tapDetectionCallback) {
        Log.i(TAG, "executing set tap listener in the background");

        // Needs at least one argument. A null element is allowed and clears the listener.
        final IAspTapDetectionCallback tapProcessor = tapDetectionCallback[0];
        AlertsTapDetectionListener alertsTapListener;

        //If there is no tapProcessor, pass in null to ASP
        if(null == tapProcessor) {
            Log.i(TAG, "No callback for tap processor, setting null tap detection listener with AudioSignalProcessor");
            alertsTapListener = null;
        }
        //Otherwise, register a new alerts tap listener with ASP
        else {
            Log.i(TAG, "Registering a new tap detection listener with AudioSignalProcessor");
            //Use the application context so that when the service holding onto
            //this object is destroyed, the context this object holds isn't leaked.
            alertsTapListener = new AlertsTapDetectionListener(getAppContext(), tapProcessor);
        }

        // Built with the same listener instance, so a retry re-registers exactly this object, or
        // null.
        final AudioSignalProcessorSetTapListenerDeathHandler setTapDetectionListenerDeathHandler =
                new AudioSignalProcessorSetTapListenerDeathHandler(getAudioSignalProcessor(), alertsTapListener);

        //Try to link to death and set the tap listener
        try {
            // Linked before setting the listener so a process death during the call reaches the
            // handler and the set is retried.
            getAudioSignalProcessor().linkToDeath(setTapDetectionListenerDeathHandler);
            getAudioSignalProcessor().setTapDetectionResultListener(alertsTapListener);
        }
        //If this listener cannot be set at all, tap detection will not work.
        catch (IllegalStateException ise) {
            // Only IllegalStateException is caught here. Any other exception leaves
            // doInBackground.
            Log.wtf(TAG, "Exception caught trying to set tap detection listener. Tap will not work", ise);
        }
        // The result is always null, whether or not the listener was set.
        return null;
    }
}
