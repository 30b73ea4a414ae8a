package amazon.fluid.widget;

/**
 * TextState is a container for some text to be displayed by a {@link TextStatePresenter}.
 */
public class TextState extends ViewState {
    private CharSequence text;

    /**
     * Gets the text for this state. If this state has a content description,
     * that content description will be used instead of the text.
     *
     * @return the text for this state.
     */
    public CharSequence getText() {
        // Returns the field as is. The content description override happens in
        // TextStatePresenter.updateView, not here.
        return text;
    }

}
