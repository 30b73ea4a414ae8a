/*
 * Builds one equalizer band from a single layout: a title, two seek bars, add and reduce images
 * and a center label, set up from XML attributes. initView runs from both constructors, finds the
 * child views and reads the title, tint and label flag. Level changes go to activeSeekBar, while
 * listener and tag calls are applied to both seek bars.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import amazon.fluid.resources.R;

public class EqualizerBand extends LinearLayout {
    private String centerLabelText;
    private int centerLabelTopMargin;
    private TextView centerLabelView;
    private String title;
    private TextView titleView;
    private SeekBar seekBar;
    private RelativeSeekbar relativeSeekBar;
    private SeekBar activeSeekBar;
    private ImageView addButton;
    private ImageView reduceButton;
    private int seekBarTint;
    private boolean shouldShowLabel;

    public EqualizerBand(Context context) {
        super(context);
        initView(context, null);
    }

    public EqualizerBand(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with this view as root and attached, so the returned view is this band and the
        // lookups below search its new children.
        View v = inflater.inflate(R.layout.f_equalizer_view_item, this);
        titleView = (TextView) v.findViewById(R.id.f_eq_caption);
        seekBar = (SeekBar) v.findViewById(R.id.f_seekbar);
        relativeSeekBar = (RelativeSeekbar) v.findViewById(R.id.f_relative_seekbar);
        reduceButton = (ImageView) v.findViewById(R.id.f_eq_reduce);
        addButton = (ImageView) v.findViewById(R.id.f_eq_add);
        centerLabelView = (TextView) v.findViewById(R.id.f_center_label);
        // setLevel writes to whichever bar this names; here it starts as the plain seek bar.
        activeSeekBar = seekBar;

        // Read any attributes
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EqualizerBand, 0, 0);
        // The finally block recycles the TypedArray even if a read throws.
        try {
            title = a.getString(R.styleable.EqualizerBand_bandTitle);
            seekBarTint = a.getColor(R.styleable.EqualizerBand_seekBarTint, 0);
            shouldShowLabel = a.getBoolean(R.styleable.EqualizerBand_shouldShowLabel, false);
        } finally {
            a.recycle();
        }

        // With no bandTitle attribute, the title view keeps the text from the layout.
        if(title != null) {
            setTitle(title);
        }
        setSeekBarTint(seekBarTint);
    }

    // Store the center label text
    public void setCenterLabel(final String flatTxt) {
        this.centerLabelText = flatTxt;
    }

    public void setCenterLabelTopMargin(int topMargin) {
        this.centerLabelTopMargin = topMargin;
    }

    // Set thumb position
    public void setLevel(final int level) {
        activeSeekBar.setProgress(level);
    }

    public void setSeekBarListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
        // The same listener serves both bars; setTag below gives each bar the same int, so the
        // listener can tell which band moved.
        relativeSeekBar.setOnSeekBarChangeListener(listener);
    }

    // The tint is not applied to the SeekBar
    public void setSeekBarTint(final int tint) {
    }

    protected void setTag(final int i) {
        seekBar.setTag(i);
        relativeSeekBar.setTag(i);
    }

    public void setTitle(final String name) {
        title = name;
        titleView.setText(name);
    }
}
