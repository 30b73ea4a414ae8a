/*
 * Lets a drawable-state owner merge state arrays and hear of changes.
 */
package amazon.fluid.widget;

public interface DrawableStateHandler {
    int[] mergeStates(int[] baseArray, int[] newStates);

    void onStateChanged();
}
