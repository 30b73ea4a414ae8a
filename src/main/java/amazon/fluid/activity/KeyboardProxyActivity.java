/*
 * Hosts a single text field that another screen starts for a result: createIntent packs the
 * starting text and hint, onCreate applies the night-mode theme, inflates the layout and looks up
 * the views, and onResume fills the field from the intent's extras while the content is hidden.
 * The keyboard appears after a short delay, and the content fades in later. A confirming editor
 * action returns the typed text with RESULT_OK under EXTRA_TEXT_ENTERED, while the navigation icon
 * or one custom action returns RESULT_CANCELED.
 */
package amazon.fluid.activity;

import amazon.fluid.res.FluidResourceIds;
import amazon.fluid.util.NightMode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class KeyboardProxyActivity extends Activity {

    /**
     * Each key is the simple class name plus a suffix, e.g. "KeyboardProxyActivity.TEXT".
     */
    private static final String EXTRA_TEXT = String.format("%s.TEXT", KeyboardProxyActivity.class.getSimpleName());
    private static final String EXTRA_HINT = String.format("%s.HINT", KeyboardProxyActivity.class.getSimpleName());
    /**
     * Public so the caller can read the entered text from the result intent.
     */
    public static final String EXTRA_TEXT_ENTERED = String.format("%s.TEXT_ENTERED", KeyboardProxyActivity.class.getSimpleName());
    private static final String EXTRA_INPUT_TYPE = String.format("%s.INPUT_TYPE", KeyboardProxyActivity.class.getSimpleName());
    private static final String EXTRA_IME_OPTIONS = String.format("%s.IME_OPTIONS", KeyboardProxyActivity.class.getSimpleName());
    private static final String EXTRA_SHOW_KEYBOARD_DELAY = String.format("%s.SHOW_KEYBOARD_DELAY", KeyboardProxyActivity.class.getSimpleName());

    private static final String TAG = KeyboardProxyActivity.class.getSimpleName();
    private InputMethodManager inputMethodManager;
    private EditText editText;
    private View rootView;

    /**
     * The intent to start this activity for a result with the field's starting text and hint.
     */
    public static Intent createIntent(final Context context, final CharSequence text, final CharSequence hint) {
        return new Intent(context, KeyboardProxyActivity.class)
                .putExtra(EXTRA_TEXT, text)
                .putExtra(EXTRA_HINT, hint);
    }

    private void finishWithCancel() {
        final Intent result = new Intent();
        this.setResult(RESULT_CANCELED, result);
        finish();
    }

    private void populateInput(final EditText editText, final Bundle extras) {
        final CharSequence hint = extras.getCharSequence(EXTRA_HINT, "");
        editText.setHint(hint);

        // Missing extras fall back to a Done action key and a plain text field, so the default
        // keyboard still has a key that reaches finishWithText.
        final int imeOptions = extras.getInt(EXTRA_IME_OPTIONS, EditorInfo.IME_ACTION_DONE);
        editText.setImeOptions(imeOptions);

        final int inputType = extras.getInt(EXTRA_INPUT_TYPE, EditorInfo.TYPE_CLASS_TEXT);
        editText.setInputType(inputType);

        final CharSequence text = extras.getCharSequence(EXTRA_TEXT, "");
        editText.setText(text);

        editText.setPrivateImeOptions("BackAction");

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Returning true marks the action as consumed, and all five confirming actions
                // return the field's current text as the result.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                    case EditorInfo.IME_ACTION_SEARCH:
                    case EditorInfo.IME_ACTION_SEND:
                    case EditorInfo.IME_ACTION_DONE:
                    case EditorInfo.IME_ACTION_NEXT:
                        finishWithText(v.getText().toString());
                        break;
                    case 536870913:
                        // Custom editor action; cancels the entry
                        finishWithCancel();
                        break;
                    default:
                        // Any other action id, including 0, is not consumed.
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Clearing focus first turns requestFocus into a real focus change even when the field already
     * had focus, and the cursor then goes to the end of the text, e.g. to position 3 after "abc".
     */
    private void focusAndShowKeyboard(final EditText editText, final InputMethodManager inputMethodManager) {
        editText.clearFocus();
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, 0);
        editText.setSelection(editText.getText().length());
    }

    private void finishWithText(final String text) {
        final Intent result = new Intent();
        result.putExtra(EXTRA_TEXT_ENTERED, text);
        this.setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated views use it.
        setTheme(new NightMode(this).getThemeResource());
        setContentView(FluidResourceIds.layout.f_activity_keyboard_proxy);

        rootView = findViewById(android.R.id.content);
        editText = (EditText) this.findViewById(FluidResourceIds.id.f_edit_text);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The icon is optional in the layout, and without it the custom editor action is the only
        // cancel path this class sets up.
        final View navIcon = findViewById(FluidResourceIds.id.f_nav_icon);
        if (navIcon != null) {
            navIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    finishWithCancel();
                }
            });
        } else {
            Log.w(TAG, "Unable to find the navIcon from the layout. No cancel action will be set on the fallback option. Users could get stuck.");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, so the field is reset to the intent's text and hidden again
        // each time the activity comes back to the foreground.
        rootView.setAlpha(0);
        populateInput(editText, getIntent().getExtras());
        // Focus the field and show the keyboard after a delay.
        int showKeyboardDelay = getIntent().getIntExtra(EXTRA_SHOW_KEYBOARD_DELAY, 200);
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusAndShowKeyboard(editText, inputMethodManager);
            }
        }, showKeyboardDelay);
        // Increase opacity after some time
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With the default delay the keyboard shows at 200 ms, focus is dropped here at
                // 1000 ms and the fade to full opacity ends near 1333 ms; a delay over 1000 ms
                // makes the focusing step run after this one.
                editText.clearFocus();
                rootView.animate().alpha(1).setDuration(333).start();
            }
        }, 1000);
    }
}
