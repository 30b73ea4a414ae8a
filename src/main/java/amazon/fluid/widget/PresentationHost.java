package amazon.fluid.widget;

import android.content.Context;

/**
 * Denotes a class capable of providing access to the context and the presenter
 * pool for one or more state controllers.
 * @param <STATEFACTORY> The state factory class.
 */
public interface PresentationHost<STATEFACTORY extends ViewStateStore> {
    /**
     * Get the presentation context.
     * @return Returns the presentation context.
     */
    Context getPresentationContext();

    /**
     * Get the presenter pool responsible for creating and recycling
     * presenters.
     */
    PresenterPool getStatePresenterFactory();
}
