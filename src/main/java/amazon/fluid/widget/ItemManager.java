package amazon.fluid.widget;

import java.util.ArrayList;
import java.util.Set;

/**
 * updateItems receives the previous states as an unordered set and the new states as an ordered
 * list.
 */
public interface ItemManager {

	/** Updates the state of the items in the list */
    void updateItems(Set<ViewState> oldItems, ArrayList<ViewState> newItems);

    /** Adds the item at the end of the list */
    void addItem(AbstractViewStatePresenter item);

    /** Removes the item from the list */
    void removeItem(AbstractViewStatePresenter item);
    
    /** Removes all items from the collection */
    void clearItems();
}
