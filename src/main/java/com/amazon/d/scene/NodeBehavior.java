/*
 * Base for logic attached to a node: Node.setBehavior calls attach, which stores the node and runs
 * onInit. After that, every event the node processes is first passed to handleEvent. Its type
 * codes map to value, start, update, end, cancel and config callbacks that subclasses override.
 */
package com.amazon.d.scene;

import app.model.IntPair;
import app.model.Vec2;

import com.amazon.cloverleaf.layer.Layer;

public abstract class NodeBehavior {

    private static Vec2 builder = new Vec2();
    private IntPair buffer;
    private Node node;

    public void handleEvent(int type, int key, float[] data, int index) {
        // Types 1 to 5 and 7 are handled and others are ignored; type 7 also resolves the key to
        // its target layer.
        switch (type) {
            case 7:
                onConfigValue(data, index, getNode().getResolver().getTarget(key));
                break;
            case 1:
                onValue(data, index);
                break;
            case 3:
                onStart(data, index);
                break;
            case 2:
                onUpdate(data, index);
                break;
            case 4:
                onEnd(data, index);
                break;
            case 5:
                onCancel(data, index);
                break;
        }
    }

    protected void attach(Node node) {
        this.node = node;
        buffer = node.getDefinition().newIntPair();
        // onInit runs after node and buffer are set, so it can already use getNode.
        onInit();
    }

    protected void onValue(float[] data, int startIndex) {
        // Override to handle events.
    }

    protected void onConfigValue(float[] data, int startIndex, Layer layer) {
    }

    protected Node getNode() {
        return node;
    }

    public abstract void onInit();

    protected void onStart(float[] data, int startValue) {
        // Override to handle events.
    }

    protected void onUpdate(float[] data, int startIndex) {
        // Override to handle events.
    }

    protected void onEnd(float[] data, int startIndex) {
        // Override to handle events.
    }

    protected void onCancel(float[] data, int startIndex) {
        // Override to handle events.
    }

}
