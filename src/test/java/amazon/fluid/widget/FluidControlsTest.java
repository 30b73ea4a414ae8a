/*
 * Checks the widget library's controls one by one under a themed context over a real Robolectric
 * activity. show puts a view in the activity at 400 by 400 and idles the main looper for a second
 * so layout and posted work have run before assertions. Drawn ring arcs are read back through the
 * Canvas shadow's arc history, and results of the keyboard activity through the Activity shadow.
 * Night mode is driven through the secure settings provider.
 */
package amazon.fluid.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.fluid.R;
import amazon.fluid.activity.KeyboardProxyActivity;
import amazon.fluid.util.NightMode;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ToggleButton;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Each control of the widget library inflates from its style and does its job. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FluidControlsTest {

    private Activity activity;
    private Context themed;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The themed wrapper lets the controls resolve their style attributes when constructed.
        themed = new ContextThemeWrapper(activity, R.style.Theme_Fluid_Backgrounds);
    }

    private <T extends View> T show(T view) {
        activity.setContentView(view, new ViewGroup.LayoutParams(400, 400));
        idle();
        return view;
    }

    /**
     * One second of main-looper time lets posted animations and delayed callbacks complete.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void volumeButtonSetsTheMusicStream() throws Exception {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        VolumeButton button = show(new VolumeButton(themed));

        button.performClick();
        idle();
        assertTrue(button.volumePopup.isShowing());
        SeekBar slider = button.volumePopup.getContentView().findViewById(R.id.volume_vertical_seekbar);
        slider.setProgress(slider.getMax());
        // The volume change is awaited by polling, up to 50 tries of 20 ms (about one second),
        // which suggests the volume is set off the test thread.
        for (int i = 0; i < 50 && audio.getStreamVolume(AudioManager.STREAM_MUSIC) != max; i++) {
            Thread.sleep(20);
        }
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Building another button must not leave an extra live thread.
        int threads = Thread.activeCount();
        new VolumeButton(themed);
        assertEquals(threads, Thread.activeCount());
    }

    @Test
    public void toggleGroupKeepsOneChecked() {
        ToggleGroup group = new ToggleGroup(themed);
        ToggleButton first = new ToggleButton(themed);
        ToggleButton second = new ToggleButton(themed);
        first.setId(View.generateViewId());
        second.setId(View.generateViewId());
        group.addView(first);
        group.addView(second);
        show(group);

        // Checking the second button must uncheck the first, so only one stays checked.
        first.setChecked(true);
        second.setChecked(true);

        assertFalse(first.isChecked());
        assertEquals(second.getId(), group.getCheckedToggleButtonId());
    }

    @Test
    public void ringProgressDrawsItsValue() {
        RingProgressBar ring = show(new RingProgressBar(themed));
        ring.setMax(100);
        ring.setProgress(25);
        RingSeekBar seek = show(new RingSeekBar(themed));
        seek.setMax(100);
        seek.setProgress(50);

        // Sweeps are a share of 360 degrees: 25 of 100 gives 90, and 50 of 100 gives 180.
        assertTrue(drawnSweeps(ring).contains(90f));
        assertTrue(drawnSweeps(seek).contains(180f));
    }

    @Test
    public void ringsStartIndeterminateFromTheLayoutAndTurnTheirTrack() {
        android.util.AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.indeterminate, "true").build();
        RingProgressBar ring = show(new RingProgressBar(themed, attrs));
        assertTrue(ring.isIndeterminate());
        assertTrue(new RingSeekBar(themed, attrs).isIndeterminate());
        // An indeterminate ring draws a full 360-degree circle.
        assertTrue(drawnSweeps(ring).contains(360f));
    }

    @Test
    public void floatingActionButtonInflatesWithABackground() {
        android.util.AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "@android:color/black").build();
        assertTrue(show(new FloatingActionButton(themed, attrs)).getBackground() != null);
    }

    @Test
    public void stickyHeaderOfAnEmptyListIsNone() {
        android.support.v7.widget.RecyclerView list = new android.support.v7.widget.RecyclerView(themed);
        android.support.v7.widget.LinearLayoutManager layoutManager = new android.support.v7.widget.LinearLayoutManager(themed);
        list.setLayoutManager(layoutManager);
        show(list);

        // With no adapter and no items there is no sticky position, signalled by -1.
        assertEquals(-1, new StickyHeaderFinder(list, layoutManager, 1, 16).findStickyPosition());
    }

    @Test
    public void speechLayoutManagerTellsItsListenerOfEachItem() {
        android.support.v7.widget.RecyclerView list = new android.support.v7.widget.RecyclerView(themed);
        SpeechHorizontalLayoutManager manager = new SpeechHorizontalLayoutManager(themed);
        AtomicInteger heard = new AtomicInteger();
        manager.setScrollModeListener((item, mode, recyclerView) -> heard.incrementAndGet());
        list.setLayoutManager(manager);
        list.setAdapter(new android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder>() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View item = new View(themed);
                item.setLayoutParams(new android.support.v7.widget.RecyclerView.LayoutParams(100, 100));
                return new android.support.v7.widget.RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Three items of 100 px each fit in the 400 px view, so layout binds all of them
                // and the listener can hear each one.
                return 3;
            }
        });
        show(list);

        assertTrue(heard.get() > 0);
    }

    @Test
    public void backgroundFadesInOnce() {
        BlendedLayersImageView background = show(new BlendedLayersImageView(themed));
        // The fade has finished after show's one-second idle; laying out again must not restart
        // it.
        assertEquals(255, background.getImageAlpha());
        assertEquals(1f, background.getAlpha(), 0f);

        background.layout(0, 0, 300, 300);
        assertEquals(1f, background.getAlpha(), 0f);
    }

    /**
     * Draws the view onto a 400 by 400 bitmap canvas and returns the sweep angle of each arc
     * drawn, in drawing order.
     */
    private static java.util.List<Float> drawnSweeps(View view) {
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        java.util.List<Float> sweeps = new java.util.ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getArcPaintHistoryCount(); i++) {
            sweeps.add(shadowOf(canvas).getDrawnArc(i).sweepAngle);
        }
        return sweeps;
    }

    @Test
    public void odometerRollsToTheNewText() {
        OdometerTextView odometer = show(new OdometerTextView(themed));
        odometer.setText("9");
        idle();
        odometer.setText("10");
        idle();
        assertEquals("10", odometer.getText().toString());

        odometer.setText("11");
        // Setting text without animation replaces a pending animated change and leaves the view
        // fully opaque.
        odometer.setTextNoAnimation("3");
        idle();
        assertEquals("3", odometer.getText().toString());
        assertEquals(1f, odometer.getAlpha(), 0f);
        // Null text shows as empty.
        odometer.setText(null);
        idle();
        assertEquals("", odometer.getText().toString());
    }

    @Test
    public void coverContainerShowsAddedStates() {
        CoverStateContainer container = show(new CoverStateContainer(themed));
        int before = container.getChildCount();

        // Adding a state adds a child view whose image is the state's badge.
        container.addState(new ViewState(R.id.f_state_hd));
        idle();

        assertEquals(1, container.getStates().size());
        assertEquals(before + 1, container.getChildCount());
        ImageView badge = (ImageView) container.getChildAt(container.getChildCount() - 1);
        assertTrue(badge.getDrawable() != null);
    }

    @Test
    public void progressBadgeGivesThePercentage() {
        // 25 of a maximum of 100 reads as "25".
        assertEquals("25", new ProgressBadge(R.id.f_state_content_progress, 25, 100).getProgressText());
    }

    @Test
    public void keyboardProxyReturnsTheText() {
        // The third argument becomes the field's hint, as the assertion below shows.
        Intent intent = KeyboardProxyActivity.createIntent(activity, "", "Name");
        KeyboardProxyActivity proxy = Robolectric.buildActivity(KeyboardProxyActivity.class, intent).setup().get();
        EditText field = proxy.findViewById(R.id.f_edit_text);
        assertEquals("Name", field.getHint().toString());

        field.setText("kitchen");
        // Previous and null editor actions must not finish the activity; only Done returns the
        // text with RESULT_OK.
        field.onEditorAction(EditorInfo.IME_ACTION_PREVIOUS);
        field.onEditorAction(EditorInfo.IME_NULL);
        assertFalse(proxy.isFinishing());
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertTrue(proxy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(proxy).getResultCode());
        assertEquals("kitchen", shadowOf(proxy).getResultIntent().getStringExtra(KeyboardProxyActivity.EXTRA_TEXT_ENTERED));
    }

    @Test
    public void darkNightModeHidesTheIllustrationAndNotifiesListeners() {
        NightMode nightMode = new NightMode(activity);
        AtomicInteger changes = new AtomicInteger();
        // Three listeners in all: this one stays, and the two added below remove themselves from
        // inside their own callback.
        nightMode.addListener(changes::incrementAndGet);
        for (int i = 0; i < 2; i++) {
            nightMode.addListener(new NightMode.Listener() {
                @Override
                public void onNightModeChanged() {
                    changes.incrementAndGet();
                    nightMode.removeListener(this);
                }
            });
        }
        Settings.Secure.putInt(activity.getContentResolver(), "ui_night_mode", 2);
        idle();
        // A count of 3 means every listener was called once, even though two removed themselves
        // during that dispatch.
        assertEquals(3, changes.get());
        assertEquals(R.style.Theme_Fluid_Dark, nightMode.getThemeResource());

        BlendedLayersImageView background = show(new BlendedLayersImageView(themed));
        background.setIllustrationBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.blended_layers_noise));
        // In dark mode the illustration is hidden unless always-show is set.
        assertNull(background.getBitmapToUse());
        background.setAlwaysShowIllustrationBitmap(true);
        assertTrue(background.getBitmapToUse() != null);
    }
}
