package amazon.fluid.widget;

/**
 * Represents a view which has just a placeholder and no actual data.
 *
 */
public class PlaceholderItem extends ViewStateStore {
}
