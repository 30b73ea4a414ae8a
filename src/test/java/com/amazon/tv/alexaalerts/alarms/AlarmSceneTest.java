/*
 * Builds the alarm scene in a Robolectric activity and binds it to an AlarmRingingDataProvider
 * that carries an inflated snooze/dismiss layout. It then checks the bound title, the still-empty
 * hint, the placed buttons and the background node. Next it changes the hint through the provider
 * and checks that the scene node and the TextView inside it both follow. Last, it runs the main
 * looper for two seconds and checks that both show clips are then paused.
 */
package com.amazon.tv.alexaalerts.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amazon.cloverleaf.alarm.AlarmDelighter;
import com.amazon.core.animation.Clip;
import com.amazon.d.scene.ContentViewNode;
import com.amazon.d.scene.TextNode;
import com.amazon.d.scene.ViewNode;
import com.amazon.d.view.SceneView;
import com.amazon.tv.alexaalerts.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The alarm scene as AlarmRingingActivity sets it up: loaded from its asset, texts and buttons bound
 * through the alarm data provider, "show" played.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmSceneTest {

    @Test
    public void alarmSceneShowsBoundTextsAndButtonsAndFollowsChangedValues() {
        // setup() takes the activity through create, start and resume, so setContentView acts on a
        // live window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlarmDelighter scene = AlarmDelighter.create(activity);
        activity.setContentView(scene.getNode());
        // With attachToRoot false, the scene root only supplies layout params. The provider places
        // the view, and the assertSame below checks that it lands at ButtonsPlaceholder.
        View buttons = LayoutInflater.from(activity).inflate(R.layout.snooze_dismiss_buttons, scene.getNode(), false);
        AlarmRingingDataProvider provider = new AlarmRingingDataProvider(buttons);
        // Only the title is set before binding, so the hint is still empty when the scene first
        // reads the provider.
        provider.setTitle("Alarms");

        // Both clips are fetched and kept here, so their paused state can be checked after the
        // looper has run.
        Clip background = scene.backgroundComponent.getShow();
        // Binding reads the provider at once: the title assertion below passes without any notify
        // call.
        scene.uiComponent.setDataSource(provider);
        Clip show = scene.uiComponent.getShow();

        SceneView ui = scene.uiComponent.getNode();
        TextNode title = (TextNode) ui.findNode("title");
        TextNode hint = (TextNode) ui.findNode("hint");
        assertEquals("Alarms", title.getText().toString());
        assertEquals("", hint.getText().toString());
        // The placeholder's container must hold the very view given to the provider, not another
        // instance.
        assertSame(buttons, ((ViewNode) ui.findNode("ButtonsPlaceholder")).getContainer().getAttachedView());
        assertTrue(scene.backgroundComponent.getNode().findNode("background") instanceof ContentViewNode);

        // The new hint reaches the scene through notifyDataChanged with the hint's key. Both the
        // text node and the Android TextView it renders into are checked.
        provider.setHint("Try \"Alexa, stop\"");
        provider.notifyDataChanged(AlarmRingingDataProvider.KEY_ALARM_HINT);
        assertEquals("Try \"Alexa, stop\"", hint.getText().toString());
        assertEquals("Try \"Alexa, stop\"", findText(hint.getView()).getText().toString());

        // Two seconds of main-looper time let the show animations play through before both clips
        // are expected to be paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(show.isPaused());
        assertTrue(background.isPaused());
    }

    /**
     * Searches depth-first for the first TextView at or under view and returns null if there is
     * none. Any view that is not a TextView is cast to ViewGroup, so view must be one or the
     * other.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView found = findText(group.getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
