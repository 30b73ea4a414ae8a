/*
 * Builds one vertical screen from the widget library's controls inside a Robolectric activity with
 * a 960×540 dp configuration, then prints its view tree. showControls creates each widget under a
 * themed context and sets its starting state. It attaches the screen and idles the main looper so
 * layout and posted work run. It then changes the odometer text and the grid selection, idles
 * again, and hands the root to dump. dump walks the tree depth first and appends one line per view
 * to a shared StringBuilder.
 */
package amazon.fluid.widget;

import amazon.fluid.R;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.amazon.tv.leanback.widget.VerticalGridView;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Example: a screen with the widget library's controls, run under Robolectric; prints the view tree.
 * Run: mvn -B -ntp -o test -Dtest=FluidExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w960dp-h540dp")
public class FluidExample {

    @Test
    public void showControls() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Widgets are created with this themed wrapper rather than the bare activity, so their
        // styled attributes resolve against the library theme.
        ContextThemeWrapper context = new ContextThemeWrapper(activity, R.style.Theme_Fluid_Backgrounds);
        LinearLayout screen = new LinearLayout(context);
        screen.setOrientation(LinearLayout.VERTICAL);

        BlendedLayersImageView background = new BlendedLayersImageView(context);
        // Opaque ARGB colour: the top byte 0xFF is full alpha.
        background.setBaseLayerColor(0xFF303F9F);
        screen.addView(background, new LinearLayout.LayoutParams(400, 60));

        screen.addView(new VolumeButton(context), new LinearLayout.LayoutParams(60, 60));

        ToggleGroup toggles = new ToggleGroup(context);
        for (String label : new String[] {"All", "Downloaded"}) {
            ToggleButton toggle = new ToggleButton(context);
            // Ids from generateViewId have a zero top byte, so dump prints no id for the toggles
            // instead of looking up a resource name.
            toggle.setId(View.generateViewId());
            toggle.setTextOn(label);
            toggle.setTextOff(label);
            toggle.setChecked(false);
            toggles.addView(toggle);
        }
        // Both toggles start unchecked; once the group is on the screen the second one,
        // "Downloaded", is checked.
        screen.addView(toggles);
        ((ToggleButton) toggles.getChildAt(1)).setChecked(true);

        OdometerTextView odometer = new OdometerTextView(context);
        // Starts with one digit; after the first idle it becomes "10", so the dump shows the text
        // after the digit count has grown.
        odometer.setText("9");
        screen.addView(odometer);

        CoverStateContainer cover = new CoverStateContainer(context);
        screen.addView(cover, new LinearLayout.LayoutParams(120, 160));
        // The state is added only after the container is on the screen.
        cover.addState(new ViewState(R.id.f_state_hd));

        RingProgressBar ring = new RingProgressBar(context);
        ring.setProgress(40);
        screen.addView(ring, new LinearLayout.LayoutParams(80, 80));

        VerticalGridView list = new VerticalGridView(context);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Rows are focusable so that the selected row can hold focus, which dump then
                // reports as "focused".
                row.setFocusable(true);
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("Row " + (position + 1));
            }

            @Override
            public int getItemCount() {
                // Three rows, labelled "Row 1" to "Row 3" because the text uses position + 1.
                return 3;
            }
        });
        screen.addView(list, new LinearLayout.LayoutParams(400, 150));

        activity.setContentView(screen);
        // Runs the looper for one simulated second so the first layout pass and any posted work
        // finish before the changes below.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        odometer.setText("10");
        // Position 1 is the second row, "Row 2".
        list.setSelectedPosition(1);
        // A second idle lets the new text and selection settle before the tree is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        StringBuilder dump = new StringBuilder();
        dump(screen, "", dump);
        System.out.println(dump);
    }

    /**
     * Writes "Class [left,top widthxheight]", then only the attributes that apply to this view;
     * children follow on their own lines with two more spaces of indent.
     */
    private static void dump(View view, String indent, StringBuilder out) {
        out.append(indent).append(view.getClass().getSimpleName())
                .append(" [").append(view.getLeft()).append(',').append(view.getTop())
                .append(' ').append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        // Resource ids carry a non-zero package byte in their top 8 bits, while generated and
        // unset ids do not; getResourceEntryName would throw for those.
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) {
            out.append(" id=").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            out.append(" text=\"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof Checkable) {
            out.append(" checked=").append(((Checkable) view).isChecked());
        }
        if (view instanceof ProgressBar) {
            // Printed as progress/max, so the ring shows 40 over its maximum.
            out.append(" progress=").append(((ProgressBar) view).getProgress()).append('/').append(((ProgressBar) view).getMax());
        }
        if (view.getBackground() != null) {
            // Only the drawable's class name is printed, not its state.
            out.append(" background=").append(view.getBackground().getClass().getSimpleName());
        }
        if (view.isFocused()) {
            out.append(" focused");
        }
        out.append('\n');
        // Recursion depth follows the view tree; leaf views end the walk.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
