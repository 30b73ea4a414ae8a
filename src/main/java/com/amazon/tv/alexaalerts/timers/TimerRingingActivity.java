/*
 * Shows the ringing-timer scene. It creates a TimerDelighter scene, fills a
 * TimerRingingDataProvider with text, then binds the provider to the scene and shows it.
 * setupCloverleafSceneView must run before initializeDataProvider, playAnimations and updateHint,
 * because it creates both the scene and the provider those methods use. updateHint later replaces
 * the voice hint and notifies only that key.
 */
package com.amazon.tv.alexaalerts.timers;

import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.amazon.cloverleaf.timer.TimerDelighter;
import com.amazon.d.view.SceneView;
import com.amazon.tv.alexaalerts.R;
import com.amazon.tv.alexaalerts.hint.TimedEventType;
import com.amazon.tv.alexaalerts.timedevents.AbstractAlertRingingActivity;

public class TimerRingingActivity extends AbstractAlertRingingActivity {
    private TimerDelighter mScene;

    private TimerRingingDataProvider mTimerRingingDataProvider;

    @Override
    protected TimedEventType getTypeForHint() {
        return TimedEventType.TIMER_TRIGGERED;
    }

    @Override
    protected void initializeDataProvider() {
        Resources r = getResources();

        // Set timer_text_header
        String timerHeader = r.getString(R.string.title_timers);
        mTimerRingingDataProvider.setTimerHeader(timerHeader);

        // Set the completion text
        String timerName = TimerUtils.getTimerName(getTimedEvent(), r, false);
        CharSequence timerCompletionText;
        // An unlabeled timer falls back to a name built from its original duration. So the name is
        // empty only when there is no label and that duration has no whole hours, minutes or
        // seconds.
        if (TextUtils.isEmpty(timerName)) {
            String noTimerCompletionTemplate = r.getString(
                    R.string.timer_completion_text_no_duration);
            // The template is parsed as HTML so its markup becomes styled spans, which is why the
            // result is a CharSequence.
            timerCompletionText = Html.fromHtml(noTimerCompletionTemplate);
        } else {
            String timerCompletionTemplate = r.getString(R.string.timer_completion_template,
                                                         timerName);
            timerCompletionText = Html.fromHtml(timerCompletionTemplate);
        }
        mTimerRingingDataProvider.setTimerCompletionText(timerCompletionText);
    }

    @Override
    protected void playAnimations() {
        // The data source is attached before getShow so the scene can read the header, completion
        // text and hint keys.
        mScene.uiComponent.setDataSource(mTimerRingingDataProvider);
        mScene.getShow();
        mScene.uiComponent.getNode().flush();
    }

    /**
     * Replaces the provider created in setupCloverleafSceneView; calling it before that method has
     * no lasting effect, because setup overwrites the field.
     */
    void setTimerRingingDataProvider(TimerRingingDataProvider dataProvider) {
        mTimerRingingDataProvider = dataProvider;
    }

    @Override
    protected void setupCloverleafSceneView() {
        mScene = TimerDelighter.create(this);

        setContentView(mScene.getNode());

        SceneView sceneView = mScene.getNode();

        View buttonView = LayoutInflater.from(this).inflate(R.layout.dismiss_button,
                                                            sceneView,
                                                            false);
        // The provider is built around the dismiss button view, which is inflated with sceneView
        // for layout parameters but not attached to it.
        mTimerRingingDataProvider = new TimerRingingDataProvider(buttonView);
    }

    @Override
    public void updateHint(String hintText) {
        mTimerRingingDataProvider.setTimerVoiceHint(hintText);
        // Only the hint key is reported as changed, so the scene rereads just that value.
        mTimerRingingDataProvider.notifyDataChanged(TimerRingingDataProvider.KEY_TIMER_VOICE_HINT);
    }
}
