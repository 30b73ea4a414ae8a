package amazon.alexa.alerts.asp.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.amazon.asp.AudioSignalProcessor;

/**
 * AsyncTask specifically for AudioSignalProcessor.
 *
 * The application context is retained from the Context used to create
 * the AspAsyncTask, so that the task does not hold onto a shorter-lived context.
 *
 */
public abstract class AspAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private Context mAppContext;
    private AudioSignalProcessor mAudioSignalProcessor;

    /**
     * @param appContext Context
     * @param audioSignalProcessor AudioSignalProcessor
     */
    public AspAsyncTask(Context appContext, AudioSignalProcessor audioSignalProcessor) {
        super();

        // A null context is accepted. getAppContext() then returns null, as it does for every task
        // built with the one-argument constructor.
        if(null != appContext) {
            mAppContext = appContext.getApplicationContext();
        } else {
            mAppContext = null;
        }

        mAudioSignalProcessor = audioSignalProcessor;
    }

    /**
     *
     * @param audioSignalProcessor AudioSignalProcessor
     */
    public AspAsyncTask(AudioSignalProcessor audioSignalProcessor) {
        this((Context) null, audioSignalProcessor);
    }

    protected Context getAppContext() {
        return mAppContext;
    }

    protected AudioSignalProcessor getAudioSignalProcessor() {
        return mAudioSignalProcessor;
    }
}
