package amazon.fluid.widget;

import android.content.Context;
import android.view.View;

/**
 * Presenter implementation when there's no view presents.
 */
public class EmptyPresenter extends AbstractViewStatePresenter<View, ViewState> {
    /**
     * No view is created, so this presenter has nothing to show.
     */
    @Override
    public void init(Context context) {
        // Do nothing.
    }
}
