/*
 * Wraps a click listener. In touch mode the click passes straight through. Otherwise the clicked
 * view's visible subtree is searched for clickable views and ClickableSpans, and if anything
 * besides the clicked view is found, a dialog lists their labels. collectClickables fills an
 * insertion-ordered map from each clickable object to its label, using describeView for views and
 * the covered text for spans. The chosen row maps back to its key, which either runs the wrapped
 * listener or clicks that child or span.
 */
package amazon.fluid.util;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedHashMap;

import amazon.fluid.LibraryResourceIds.StringIds;

/**
 * Decorator for an {@link android.view.View.OnClickListener} which allows for disambiguating
 * hierarchies of clickable elements when the user isn't interacting by touch.
 *
 * This is particularly useful when there is ambiguity as to which part of a view is clickable
 * for the user. For example, in cases where a child view or {@link android.text.style.ClickableSpan} is clickable.
 *
 * The disambiguator checks to see if there is ambiguity on click *only* when the user is NOT in touch mode. When in
 * touch mode (finger on the screen), the action is run without disambiguation.
 */
public class ClickDisambiguator implements View.OnClickListener {
    private static final String TAG = ClickDisambiguator.class.getName();

    private final View.OnClickListener delegate;
    /**
     * Label for the clicked view when it exposes no accessibility text or content description.
     */
    private String defaultDescription;

    public ClickDisambiguator(View.OnClickListener delegate) {
        this(delegate, null);
    }

    public ClickDisambiguator(View.OnClickListener delegate, String contentDescription) {
        if (delegate == null) throw new IllegalArgumentException("Wrapped listener is required");

        this.delegate = delegate;
        defaultDescription = contentDescription;
    }

    /**
     * Labels are tried in this order: accessibility event text, then the view's content
     * description. Failing both, the clicked view gets the given default or a localized select-row
     * string, and a child gets its class name.
     */
    private static CharSequence describeView(View view, boolean useActionView, String defaultDescription) {
        CharSequence description = defaultDescription;

        // The view fills a focus event only so its announced text can be read; the event is
        // recycled right after.
        AccessibilityEvent oldEvent = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_FOCUSED);

        view.onInitializeAccessibilityEvent(oldEvent);
        view.onPopulateAccessibilityEvent(oldEvent);

        CharSequence eventDescription = getEventDescription(oldEvent);

        oldEvent.recycle();

        if (TextUtils.isEmpty(eventDescription)) eventDescription = view.getContentDescription();

        if (TextUtils.isEmpty(eventDescription)) {
            if (useActionView) {
                if (TextUtils.isEmpty(description)) {
                    description = view.getContext().getString(StringIds.f_multiple_focusable_select_row);
                }
            } else {
                description = view.getClass().getName();

                Log.w(TAG, "Displaying description using classname. This should be updated to have a content description");
            }
        } else {
            description = eventDescription;
        }

        return description;
    }

    /**
     * Uses the event's content description; if that is empty, joins the non-empty texts with
     * single spaces. Example: texts "Play", "" and "now" give "Play now".
     */
    private static CharSequence getEventDescription(AccessibilityEvent event) {
        CharSequence description = event.getContentDescription();

        if (TextUtils.isEmpty(description)) {
            StringBuilder builder = new StringBuilder();

            for (CharSequence text : event.getText()) {
                if (!TextUtils.isEmpty(text)) {
                    if (builder.length() > 0) builder.append(" ");

                    builder.append(text);
                }
            }

            description = builder;
        }

        return description;
    }

    static void showChoices(final View view, String defaultDescription, final ClickAction action) {
        // LinkedHashMap keeps insertion order, so a dialog row index matches the key array built
        // in onClick.
        final HashMap<Object, CharSequence> choices = new LinkedHashMap<Object, CharSequence>();

        collectClickables(view, choices, true, defaultDescription);

        // A visible clicked view is always added first, so one entry means nothing else is
        // clickable. An invisible view yields no entries. Both cases run the action directly.
        if (choices.size() <= 1) {
            action.perform(view);
        } else {
            String title = view.getContext().getResources().getString(
                    StringIds.f_multiple_focusable_select_option);
            CharSequence[] items = choices.values().toArray(new CharSequence[choices.size()]);

            new AlertDialog.Builder(view.getContext())
                    .setTitle(title)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            Object[] descriptionKeys = choices.keySet().toArray();

                            // A row index beyond the keys is logged instead of acted on.
                            if (which >= descriptionKeys.length) {
                                Log.e(TAG, "Selected item that doesn't have a match in the set, "
                                                + "which: " + which
                                                + ", descriptions: " + descriptionKeys.length
                                );
                            } else {
                                Object selectedItem = descriptionKeys[which];

                                // Choosing the clicked view runs the wrapped listener; any other
                                // choice is clicked itself.
                                if (selectedItem == view) {
                                    action.perform(view);
                                } else {
                                    performItemClick(selectedItem, view);
                                }
                            }
                        }
                    }).show();
        }
    }

    /**
     * Walks the tree depth first. A view that isn't VISIBLE prunes its whole subtree. The top call
     * always adds its target, and descendants are added only when clickable. On API 15 and up,
     * each ClickableSpan in a TextView's Spanned text is also added, labeled by the text it
     * covers.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private static void collectClickables(View target, HashMap<Object, CharSequence> outClickables,
                                          boolean useAsActionView, String defaultDescription) {
        if (target.getVisibility() != View.VISIBLE) return;

        if (target.isClickable() || useAsActionView) {
            outClickables.put(target, describeView(target, useAsActionView, defaultDescription));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            if (target instanceof TextView) {
                CharSequence text = ((TextView) target).getText();

                if (text instanceof Spanned) {
                    Spanned spanned = (Spanned) text;
                    ClickableSpan[] clickables = spanned.getSpans(0, spanned.length(), ClickableSpan.class);

                    for (ClickableSpan clickable : clickables) {
                        int start = spanned.getSpanStart(clickable);
                        int end = spanned.getSpanEnd(clickable);

                        outClickables.put(clickable, spanned.subSequence(start, end));
                    }
                }
            }
        }

        if (target instanceof ViewGroup) {
            // attempt to disambiguate children
            int childCount = ((ViewGroup) target).getChildCount();

            for (int i = 0; i < childCount; i++) {
                // Children are never treated as the action view, so a non-clickable child adds
                // nothing itself but is still searched.
                collectClickables(((ViewGroup) target).getChildAt(i), outClickables, false, defaultDescription);
            }
        }
    }

    /**
     * A View runs its own click handling through performClick, and a ClickableSpan receives the
     * clicked view as its widget argument.
     */
    private static void performItemClick(Object item, View source) {
        if (item instanceof View) {
            ((View) item).performClick();
        } else if (item instanceof ClickableSpan) {
            ((ClickableSpan) item).onClick(source);
        } else {
            Log.e(TAG, "Did not know how to perform click for item: " + item);
        }
    }


    /**
     * Runs the wrapped listener directly in touch mode, otherwise lets the user pick the clickable
     * element first. Final to preclude further overriding by subclasses.
     *
     * @param view View clicked
     */
    @Override
    public final void onClick(View view) {
        if (view.isInTouchMode()) {
            delegate.onClick(view);
        } else {
            showChoices(view, defaultDescription, new ClickAction() {
                @Override
                public void perform(View view) {
                    delegate.onClick(view);
                }
            });
        }
    }

    /**
     * Lets showChoices run the clicked view's action without referring to the wrapped listener.
     */
    interface ClickAction {
        void perform(View view);
    }
}
