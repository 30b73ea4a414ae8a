/*
 * Maps each state id to the full array of ids it was registered with, so one lookup returns its
 * whole group.
 */
package amazon.fluid.widget;

import android.util.SparseArray;

class ViewGroups {
    private SparseArray<int[]> groups = new SparseArray<>();

    public void addGroup(int... stateIds) {
        for (int stateId : stateIds) {
            this.groups.put(stateId, stateIds);
        }
    }

    public int[] getGroup(int stateId) {
        return this.groups.get(stateId);
    }
}
