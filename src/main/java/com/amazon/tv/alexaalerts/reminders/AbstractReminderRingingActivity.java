/*
 * Builds the reminder ringing screen on a ReminderDelighter scene and binds it to a
 * ReminderRingingDataProvider that carries the hint and the text subclasses fill in.
 * setupCloverleafSceneView must run before playAnimations and updateHint, which use the scene and
 * the provider it creates. setReminderDataProvider replaces the provider after the fact.
 */
package com.amazon.tv.alexaalerts.reminders;

import android.view.LayoutInflater;
import android.view.View;

import com.amazon.cloverleaf.reminder.ReminderDelighter;
import com.amazon.d.view.SceneView;
import com.amazon.tv.alexaalerts.R;
import com.amazon.tv.alexaalerts.hint.TimedEventType;
import com.amazon.tv.alexaalerts.timedevents.AbstractAlertRingingActivity;

/** Base class for reminder ringing activities. */
public abstract class AbstractReminderRingingActivity extends AbstractAlertRingingActivity {
    private ReminderDelighter mScene;
    private ReminderRingingDataProvider mReminderDataProvider;

    /* Sets up the reminder scene and the reminder data provider. */
    @Override
    protected void setupCloverleafSceneView() {
        mScene = ReminderDelighter.create(this);
        setContentView(mScene.getNode());

        // Inflate the dismiss button and create Reminder data provider
        final SceneView root = mScene.getNode();
        // Inflated against the scene root for its layout parameters but not attached; the view is
        // handed to the data provider instead.
        final View dismissButtonView =
                LayoutInflater.from(this).inflate(R.layout.dismiss_button, root, false);
        mReminderDataProvider = new ReminderRingingDataProvider(dismissButtonView);
    }

    // This will start the animation and do some data binding
    @Override
    protected void playAnimations() {
        mScene.backgroundComponent.getShow();
        // The data source is set before the UI component is shown, so the first display already
        // has its data bound.
        mScene.uiComponent.setDataSource(mReminderDataProvider);
        mScene.uiComponent.getShow();
    }

    ReminderRingingDataProvider getCloverleafDataProvider() {
        return mReminderDataProvider;
    }

    @Override
    public void updateHint(String hint) {
        mReminderDataProvider.setHint(hint);
        // Notifying under the "reminder.hint" key tells the bound scene which value changed.
        mReminderDataProvider.notifyDataChanged("reminder.hint");
    }

    @Override
    protected TimedEventType getTypeForHint() {
        return TimedEventType.REMINDER_TRIGGERED;
    }

    void setReminderDataProvider(ReminderRingingDataProvider dataProvider) {
        mReminderDataProvider = dataProvider;
    }
}
