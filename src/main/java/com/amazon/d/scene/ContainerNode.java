/*
 * Holds an ordered list of child nodes next to an Android view group and passes base node
 * operations down to them: data binding, sub-scene binding and layout run on this node first and
 * then on each child in insertion order. Children are registered with addChild, which also places
 * the child's view into the group. Dotted names are resolved by walking down this tree one name
 * segment at a time. The view group is created during construction, either from the parent's
 * context through init or from a context passed in directly.
 */
package com.amazon.d.scene;

import app.model.Model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.animation.AnimationTrack;
import com.amazon.d.cache.CacheListener;
import com.amazon.databinding.BindableDataProvider;
import com.amazon.databinding.SubSceneBindings;
import com.amazon.d.view.SceneView;
import com.amazon.cloverleaf.view.GroupNodeView;

import java.util.ArrayList;

public class ContainerNode extends ViewNode3 {

    /**
     * Insertion order is the traversal order for every pass below and for name lookup, so the
     * first matching child wins.
     */
    private ArrayList<Node> children = new ArrayList<Node>();
    protected ViewGroup viewGroup;

    /**
     * Builds the view group through init(), which takes its context from the parent's view group,
     * so the parent must already have one.
     */
    public ContainerNode(Model def, ContainerNode parent, AnimationTrack resolver) {
        super(def, parent, resolver);
        init();
    }

    /**
     * For nodes that have no parent view group to borrow a context from; init() is skipped
     * entirely.
     */
    protected ContainerNode(Model def, ContainerNode parent, AnimationTrack resolver, Context context) {
        super(def, parent, resolver);
        createContainer(context);
    }

    public int getChildCount() {
        return children.size();
    }

    public Node getChild(int i) {
        return children.get(i);
    }

    @Override
    public Node findByName(final String searchName) {
        return findByNameFrom(searchName, 0);
    }

    @Override
    public Node findByNameFrom(final String searchName, int idx) {
        // First tries an exact match of this node's own name against the rest of the string.
        // Otherwise the remainder must be this node's name followed by a dot, and the search
        // continues in the children past that dot. For example, a container named menu searching
        // menu.play from 0 fails its own match, finds the dot at 4, moves to 5 and lets a child
        // named play match.
        Node result = super.findByNameFrom(searchName, idx);
        if (result == null) {
            if (!searchName.startsWith(getName(), idx) ||
                !(searchName.length() > idx + getName().length()) ||
                searchName.charAt(idx + getName().length()) != '.') {
                return null;
            }

            idx += getName().length() + 1;
            int size = children.size();
            for (int i = 0; i < size; i++) {
                result = children.get(i).findByNameFrom(searchName, idx);
                if (result != null) {
                    return result;
                }
            }
        }

        return result;
    }

    protected void createContainer(Context context) {
        viewGroup = new GroupNodeView(context, this);
    }

    @Override
    public void bindData(BindableDataProvider newSource) {
        super.bindData(newSource);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            children.get(i).bindData(newSource);
        }
    }

    @Override
    void bindSubScene(SubSceneBindings bindings, SubSceneBindings.BindingPath subScenePath) {
        super.bindSubScene(bindings, subScenePath);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            children.get(i).bindSubScene(bindings, subScenePath);
        }
    }

    public void addChild(Node node) {
        // A node is created with its parent already set, so this only registers it; a mismatch
        // throws before anything changes.
        if (node.getParent() != this) {
            throw new RuntimeException("Trying to add child that has different parent!");
        }

        children.add(node);
        View view = null;
        // Prefers the node's own view and falls back to its fallback view; a node with neither is
        // kept as a child but adds nothing to the group.
        if (node.getView() != null) {
            view = node.getView();
        } else if (node.getFallbackView() != null) {
            view = node.getFallbackView();
        }

        // Subclasses can return false from shouldAddViews to keep child views out of the group
        // while still tracking the children.
        if (view != null && shouldAddViews()) {
            viewGroup.addView(view);
        }
    }

    @Override
    public void layout(final CacheListener listener) {
        super.layout(listener);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            children.get(i).layout(listener);
        }
    }

    @Override
    public SceneView findSubScene(final String subSceneName) {
        int childCount = getChildCount();
        SceneView result = null;

        // Returns the first non-null result in child order, so a name found under an earlier child
        // hides later matches.
        for (int i = 0; i < childCount; i++) {
            result = getChild(i).findSubScene(subSceneName);
            if (result != null) {
                break;
            }
        }

        return result;
    }

    @Override
    void bindSubSceneData(BindableDataProvider newSource) {
        // Node.bindSubSceneData does nothing, so only the children are visited.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            children.get(i).bindSubSceneData(newSource);
        }
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    @Override
    public View getView() {
        return getViewGroup();
    }

    public Node findDefaultFocus() {
        // Only direct children are checked, and the first whose focus_default property reads true
        // is returned; null when none does.
        for (int i = 0; i < getChildCount(); i++) {
            Node child = getChild(i);
            int propIndex = getChild(i).indexOfProperty("focus_default");
            if (propIndex != -1 && child.getBoolean(propIndex)) {
                return child;
            }
        }
        return null;
    }

    protected boolean shouldAddViews() {
        return true;
    }

    protected void init() {
        createContainer(getParent().getViewGroup().getContext());
    }

}
