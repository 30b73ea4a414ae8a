/*
 * Base of the scene tree: each node wraps a model definition, keeps its parent and an animation
 * track, and reads its named properties by index from the definition's settings. Animation events
 * arrive through dispatchEvent or processEvent, are offered to an attached NodeBehavior, and are
 * then mapped onto handlers that set the hidden, collapsed, transparent and checked flags.
 * updateActive folds those flags into one active state and calls setActive only when it changes.
 * Data binding reads the datasource, datasource_vis and subscene_var properties and registers this
 * node under its dotted qualified name, either with a data provider or with a set of sub-scene
 * bindings.
 */
package com.amazon.d.scene;

import app.model.IntPair;
import app.model.Model;
import app.model.Option;
import app.model.Setting;

import android.graphics.Path;
import android.view.View;

import com.amazon.animation.AnimationTrack;
import com.amazon.d.cache.CacheListener;
import com.amazon.databinding.BindableDataProvider;
import com.amazon.databinding.SubSceneBindings;
import com.amazon.cloverleaf.layer.EventLayer;
import com.amazon.cloverleaf.layer.Layer;
import com.amazon.cloverleaf.layer.VisibilityLayer;
import com.amazon.d.view.SceneView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class Node {

    /**
     * Accessor objects shared by every node and passed to the definition's getters when reading
     * settings, options and the size pair.
     */
    protected static Setting stringIndex = new Setting();
    protected static Option floatIndex = new Option();
    protected static IntPair intIndex = new IntPair();
    private final Model definition;
    private final Path[] paths;
    private final String name;
    private final AnimationTrack resolver;
    private final ContainerNode parent;

    protected enum CompareOp {
        Equals, LessThan, LessThanEq, GreaterThan, GreaterThenEq, Contains
    }

    public enum BindingKind {
        NodeContent, DataSourceVisToggle, DataSourceBinding

    }

    private boolean active = true;
    private boolean hidden = false;
    private boolean collapsed = false;
    private boolean transparent = false;
    private boolean locked = false;
    private boolean checked = false;
    private boolean accessible = false;
    private NodeBehavior behavior = null;
    private ArrayList<String> propertyNames = null;

    public Node(Model def, ContainerNode parent, AnimationTrack resolver) {
        this.definition = def;
        this.parent = parent;
        this.resolver = resolver;
        // Lowercased once here; every name comparison below is made against this lowercased form.
        name = def.getName().toLowerCase();

        // One Path per flag count, each with room reserved for getBuffer(i) points. A count of
        // zero or less gives no paths, matching hasPaths().
        if (def.getFlags() <= 0) {
            paths = null;
        } else {
            paths = new Path[def.getFlags()];
            for (int i = 0; i < paths.length; i++) {
                paths[i] = new Path();
                paths[i].incReserve(def.getBuffer(i));
            }
        }
    }

    private void syncActive() {
        updateActive();
    }

    public Node findByName(final String searchName) {
        return !getName().equals(searchName) ? null : this;    // We are the desired node
    }

    public Node findByNameFrom(final String searchName, int idx) {
        // Matches only when the part of searchName from idx equals this name exactly, in length
        // and case; with the name play, searching menu.play from 5 matches and from 4 does not.
        return !getName().regionMatches(0, searchName, idx, searchName.length() - idx) || getName().length() !=
            searchName.length() - idx ? null : this;   // We are the desired node
    }

    public String getQualifiedName(SceneView refScene) {
        String result = name;
        Node currentNode = getParent();
        boolean isPathComplete = false;
        // Walks up, prefixing each named ancestor and a dot. At a ViewNode2 it stops if that
        // node's scene is missing, is not a sub-scene or is refScene. Otherwise it jumps to the
        // node that owns that sub-scene and keeps going, so names cross sub-scene boundaries.
        // Example: play under menu under a top-level ViewNode2 gives menu.play; the ViewNode2's
        // own name is never added.
        while (currentNode != null && !isPathComplete) {
            if (currentNode instanceof ViewNode2) {
                SceneView rootScene = ((SceneView)currentNode.getRootRef().get());
                if (rootScene == null || !rootScene.isSubScene()) {
                    isPathComplete = true;
                } else if (rootScene == refScene) {
                    isPathComplete = true;
                } else {
                    currentNode = rootScene.getOwningSubSceneNode();
                }
            } else {
                if (currentNode.getName().length() > 0) {
                    result = currentNode.getName() + "." + result;
                }
                currentNode = currentNode.getParent();
            }
        }

        return result;
    }

    protected void setLevel(float level) {
        // Zero or negative levels count as transparent, which makes the node inactive.
        if (level <= 0) {
            transparent = true;
        } else {
            transparent = false;
        }
        updateActive();
    }

    protected void onMove(float x, float y) {
        // Override to handle events.
    }

    protected void onRotate(float rotX, float rotY, float rotZ) {
        // Override to handle events.
    }

    public final void dispatchEvent(int type, int key, float[] data, int index) {
        // Type 1 goes to onMove here and never reaches processEvent, so the behavior isn't
        // notified of it on this path. processEvent's own case 1 runs only when processEvent is
        // called directly.
        if (type == 1) {
            onMove(data[index], data[index+1]);
        } else {
            processEvent(type, key, data, index);
        }
    }

    protected void applyState(int key, final float[] levels, int offset) {
        // The key's target layer is identified by handle checksum. On the visibility layer a value
        // below 1 sets checked, which deactivates the node. On the event layer a value of at least
        // 1 is pushed to the root scene as this node's boolean state.
        if (resolver.getTarget(key).getHandle().hasSameChecksum(VisibilityLayer.instance.getHandle())) {
            checked = getResolver().valueAt(VisibilityLayer.instance.visible, levels, offset, 0) < 1;
            updateActive();
        } else if (resolver.getTarget(key).getHandle().hasSameChecksum(EventLayer.instance.getHandle())) {
            boolean enabled = getResolver().valueAt(EventLayer.instance.enabled, levels, offset, 0) >= 1.0f;
            ((SceneView)getRootRef().get()).setBoolState(getName(), enabled);
        }
    }

    protected void buildPath(int key, float[] data, int offset) {
        // data holds getBuffer(key) points as x,y pairs from offset, which needs 2 × points
        // floats. With 3 points at offset 4, data[4..9] is read.
        int points = definition.getBuffer(key);
        Path path = paths[key];
        // rewind clears the previous outline but keeps the storage reserved in the constructor.
        path.rewind();
        path.moveTo(data[offset], data[offset+1]);

        for (int i = 1; i < points; i++) {
            int coord = offset + i * 2;
            path.lineTo(data[coord], data[coord+1]);
        }
    }

    protected void setVisible(boolean visible) {
        hidden = !visible;
        updateActive();
    }

    protected void onTranslate(float x, float y) {
        // Override to handle events.
    }

    protected void onHover(float x, float y) {
        // Override to handle events.
    }

    protected void onScroll(float dx, float dy) {
        // A zero or negative value on either axis collapses the node: (5, 0) collapses and (5, 3)
        // doesn't.
        if(dx <= 0 || dy <= 0) {
            collapsed = true;
        } else {
            collapsed = false;
        }
        updateActive();
    }

    public void onText(String text) {
        // Override to handle events.
    }

    public String getName() {
        return name;
    }


    public SceneView findSubScene(final String subSceneName) {
        // Override to handle, only needed for containers of subscene nodes
        return null;
    }

    protected boolean hasPaths() {
        return definition.getFlags() > 0;
    }

    public WeakReference<SceneView> getRootRef() {
        ContainerNode root = getParent();
        // Climbs to the topmost container and takes its root reference; a node without a parent
        // leaves root null, and the loop throws.
        while (root.getParent() != null) {
            root = root.getParent();
        }
        return root.getRootRef();
    }

    public int getWidth() {
        return definition.getIntPair(intIndex).getFirst();
    }

    public int getHeight() {
        return definition.getIntPair(intIndex).getSecond();
    }

    public String getString(int index) {
        return getDefinition().getSetting(stringIndex, index).getDescription();
    }

    public float getFloat(int index) { return getDefinition().getSetting(stringIndex, index).getRatio(); }

    public int getInt(int index) {
        return getDefinition().getSetting(stringIndex, index).getPriority();
    }

    public boolean getBoolean(int index) {
        // Only the exact lowercase text true reads as true; anything else, including True, is
        // false.
        return getDefinition().getSetting(stringIndex, index).getDescription().equals("true");
    }

    public int indexOfProperty(String propertyName) {
        // The first call caches every setting name in order while it searches, and later calls
        // search the cache; matching ignores case. If a name occurs twice, the first call returns
        // the last occurrence and later calls return the first, because the first loop keeps
        // overwriting result.
        if (propertyNames == null) {
            propertyNames = new ArrayList<>(getDefinition().getCount());
            int result = -1;
            for (int i = 0; i < getDefinition().getCount(); i++) {
                String name = getDefinition().getSetting(stringIndex, i).getName();
                propertyNames.add(name);
                if (name.equalsIgnoreCase(propertyName)) {
                    result = i;
                }
            }
            return result;
        } else {
            for (int i = 0; i < propertyNames.size(); i++) {
                if (propertyNames.get(i).equalsIgnoreCase(propertyName)) {
                    return i;
                }
            }
            return -1;
        }
    }

    void bindSubScene(SubSceneBindings bindings, SubSceneBindings.BindingPath subScenePath) {
        SceneView ownerScene = getRootRef().get();
        if (ownerScene != null) {
            int index = indexOfProperty("subscene_var");
            if(index != -1) {
                String dataSourceName = getString(index);
                // A subscene_var whose source name is already on the sub-scene path is skipped, so
                // a variable passed down from an enclosing sub-scene isn't bound again here.
                if(subScenePath == null || !subScenePath.contains(dataSourceName)) {
                    // Only if we aren't a subscene binding within our subscene path
                    bindings.addBinding(dataSourceName, ownerScene, getQualifiedName(ownerScene), BindableDataProvider.BindingKind.Value);
                }
            }

            index = indexOfProperty("datasource_vis");
            if(index != -1) {
                String dataSourceName = getString(index);
                int typeIndex = indexOfProperty("datasource_vis_type");
                // datasource_vis_type holds the ordinal of DataSourceType: 0 binds to the data
                // provider in bindData, and 1 binds here as a sub-scene variable.
                DataSourceType type = DataSourceType.values()[getInt(typeIndex)];
                if(type == DataSourceType.SubSceneVar) {
                    String qualifiedName = getQualifiedName(ownerScene);
                    if(subScenePath == null || !subScenePath.contains(dataSourceName)) {
                        bindings.addBinding(dataSourceName, ownerScene, qualifiedName, BindableDataProvider.BindingKind.Visibility);
                    }
                }
            }
        }
    }


    public void bindData(BindableDataProvider newSource) {
        SceneView ownerScene = getRootRef().get();
        if (ownerScene != null) {
            // Nothing is bound without an owner scene or with a null source.
            int index = indexOfProperty("datasource");
            if(index != -1 && newSource != null) {
                String dataSourceName = getString(index);
                int ownerTagIndex = indexOfProperty("datasource_index");
                // The tag stays -1 when datasource_index is absent.
                int ownerTagValue = -1;
                if(ownerTagIndex != -1) {
                    ownerTagValue = getInt(ownerTagIndex);
                }
                newSource.bind(ownerScene, getQualifiedName(ownerScene), dataSourceName, new int[]{ownerTagValue}, BindableDataProvider.BindingKind.Value);
            }

            index = indexOfProperty("datasource_vis");
            if(index != -1 && newSource != null) {
                String dataSourceName = getString(index);
                int ownerTagIndex = indexOfProperty("datasource_vis_index");
                int ownerTagValue = -1;
                if(ownerTagIndex != -1) {
                    ownerTagValue = getInt(ownerTagIndex);
                }
                int typeIndex = indexOfProperty("datasource_vis_type");
                DataSourceType type = DataSourceType.values()[getInt(typeIndex)];
                if(type == DataSourceType.DataSource) {
                    newSource.bind(ownerScene, getQualifiedName(ownerScene), dataSourceName, new int[]{ownerTagValue}, BindableDataProvider.BindingKind.Visibility);
                }
            }
        }
    }

    void bindSubSceneData(BindableDataProvider newSource) {
    }

    public Node findFocusNeighbor(int direction) {
        int propIndex = -1;
        switch(direction) {
            case View.FOCUS_FORWARD:
                propIndex = indexOfProperty("focus_nav_forward");
                break;
            case View.FOCUS_BACKWARD:
                propIndex = indexOfProperty("focus_nav_backward");
                break;
            case View.FOCUS_LEFT:
                propIndex = indexOfProperty("focus_dir_left");
                break;
            case View.FOCUS_RIGHT:
                propIndex = indexOfProperty("focus_dir_right");
                break;
            case View.FOCUS_DOWN:
                propIndex = indexOfProperty("focus_dir_down");
                break;
            case View.FOCUS_UP:
                propIndex = indexOfProperty("focus_nav_up");
                break;
        }
        Node focusNeighbor = null;
        if(propIndex != -1) {
            // The offset is counted from the end of the parent's child list: with five children,
            // an offset of 0 picks index 4 and an offset of 2 picks index 2. Directions not listed
            // leave propIndex at -1 and return null.
            int indexOffset = getInt(propIndex);
            int destIndex = getParent().getChildCount() - indexOffset - 1;
            focusNeighbor = getParent().getChild(destIndex);
        }
        return focusNeighbor;
    }

    public String requireString(String settingName) {
        int index = indexOfProperty(settingName);
        if (index == -1) {
            throw new RuntimeException("Unable to find property " + settingName);
        }
        return getString(index);
    }

    public float requireFloat(String settingName) {
        int index = indexOfProperty(settingName);
        if (index == -1) {
            throw new RuntimeException("Unable to find property " + settingName);
        }
        return getFloat(index);
    }

    public int requireInt(String settingName) {
        int index = indexOfProperty(settingName);
        if (index == -1) {
            throw new RuntimeException("Unable to find property " + settingName);
        }
        return getInt(index);
    }

    public boolean requireBoolean(String settingName) {
        int index = indexOfProperty(settingName);
        if (index == -1) {
            throw new RuntimeException("Unable to find property " + settingName);
        }
        return getBoolean(index);
    }

    public View getView() {
        // Provide an override for custom views
        return null;
    }

    public View getFallbackView() {
        return null;
    }

    public void setBehavior(NodeBehavior behavior) {
        this.behavior = behavior;
        // attach hands the behavior this node and runs its onInit; passing null throws here.
        this.behavior.attach(this);
    }

    public void layout(CacheListener listener) {
    }

    public void onAttached() {
        // Any accessibility_desc property, even an empty one, marks the node accessible.
        accessible = indexOfProperty("accessibility_desc") != -1;
        syncActive();
    }

    public void announce(CharSequence description, BindingKind kind) {
        // Override per node type.
    }

    protected boolean needsUpdate() {
        // Override to roll your own active logic
        return false;
    }

    protected void updateActive() {
        // Any set flag, or a true needsUpdate, makes the node inactive. setActive runs only on a
        // change, and active starts true, so a node whose flags stay clear never gets a setActive
        // call.
        boolean shouldBeActive = !locked && !hidden && !collapsed && !transparent && !checked && !needsUpdate();

        if (active != shouldBeActive) {
            setActive(shouldBeActive);
        }
    }

    protected void setActive(boolean active) { this.active = active; }

    public boolean hasLayer(Layer layer) {
        boolean result = false;
        int endValue = definition.getVersion();
        // Checks the first getVersion() stride entries and stops at the first whose target layer
        // matches by checksum.
        for (int i = 0; i < endValue; i++) {
            if (resolver.getTarget(definition.getStrides(i)).getHandle().hasSameChecksum(layer.getHandle())) {
                result = true;
                break;
            }
        }

        return result;
    }

    public final void processEvent(int eventType, int key, float[] calcData, int offset) {
        // The behavior sees every event first, with its own meaning for the type codes, and then
        // the node's handler runs.
        if (behavior != null) {
            behavior.handleEvent(eventType, key, calcData, offset);
        }
        switch (eventType) {
            case 0:
                setVisible(calcData[offset] >= 1.0f);
                break;
            case 1:
                onTranslate(calcData[offset], calcData[offset + 1]);
                break;
            case 2:
                onScroll(calcData[offset], calcData[offset + 1]);
                break;
            case 3:
                onHover(calcData[offset], calcData[offset + 1]);
                break;
            case 4:
                onRotate(calcData[offset], calcData[offset + 1], calcData[offset + 2]);
                break;
            case 5:
                setLevel(calcData[offset]);
                break;
            case 6:
                // The key selects the path, so it must be below the definition's flag count, and
                // the node must have paths.
                buildPath(key, calcData, offset);
                break;
            case 7:
                applyState(key, calcData, offset);
                break;
            default:
                break;
        }
    }

    public ContainerNode getParent() {
        return parent;
    }

    public Path[] getPaths() {
        return paths;
    }

    protected AnimationTrack getResolver() {
        return resolver;
    }

    public Model getDefinition() {
        return definition;
    }

    enum DataSourceType {
        DataSource,
        SubSceneVar
    };

    public boolean isAccessible() {
        return accessible;
    }
}
