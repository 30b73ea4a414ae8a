/*
 * A checkbox preference whose one change is its widget: the constructor swaps in the radio-button
 * layout, while checked-state handling stays that of CheckBoxPreference.
 */
package amazon.fluid.preference;

import amazon.fluid.res.FluidResourceIds;
import android.content.Context;
import android.support.v7.preference.CheckBoxPreference;
import android.util.AttributeSet;

public class RadioButtonPreference extends CheckBoxPreference {

    public RadioButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(FluidResourceIds.LayoutIds.f_preference_radiobutton);
    }

}
