package amazon.fluid.widget;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

/**
 * Accessibility support utilities.
 */
final class AccessibilityUtils {
    /**
     * Represent a view that can be intrepreted as label.
     *
     * @param view A view to be interpreted.
     * @return A string content that can be treated as label.
     */
    private static CharSequence getLabelText(View view) {
        CharSequence label = null;
        // Hidden views give no label. A content description is preferred over TextView text, and
        // other views give null.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            label = view.getContentDescription();
            if (label == null) {
                if (view instanceof TextView) {
                    label = ((TextView)view).getText();
                }
            }
        }
        return label;
    }

    /**
     * Append the labels of non-clickable children to the content description of a node.
     *
     * @param parent The node whose content description is extended.
     * @param viewGroups A list of view groups that will be searched for children labels to add.
     */
    public static void appendChildLabels(
            AccessibilityNodeInfo parent, ViewGroup... viewGroups) {
        // Every label is prefixed with ", ". For example, "Play" plus children "Title" and
        // "Artist" gives "Play, Title, Artist". With no starting description the result begins
        // with ", ".
        CharSequence description = parent.getContentDescription();
        StringBuilder builder;
        if (description == null) {
            builder = new StringBuilder();
        } else {
            builder = new StringBuilder(description);
        }
        // With no groups, the node keeps its description, or gets "" if it had none.
        for (ViewGroup group : viewGroups) {
            final int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = group.getChildAt(i);
                if (!child.isClickable()) {
                    CharSequence text = getLabelText(child);
                    if (!TextUtils.isEmpty(text)) {
                        builder.append(", ").append(text);
                    }
                }
            }
        }
        parent.setContentDescription(builder.toString());
    }
}
