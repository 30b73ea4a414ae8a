/*
 * Hosts a separately loaded scene inside this scene's node tree. The node wraps an
 * attachment-point container and places a SceneView in it, reusing one from the caller's cache
 * (keyed by qualified name) or creating one through the loader. Name lookups, sub-scene lookups,
 * data binding and cache layout first run this node's own handling, then carry on into the inner
 * scene's root node, so the outer and inner trees act as one. The inner view is fixed at
 * construction.
 */
package com.amazon.d.scene;

import app.model.Model;
import app.model.Option;

import android.view.View;
import android.view.ViewGroup;

import com.amazon.animation.AnimationTrack;
import com.amazon.cloverleaf.scene.SceneLoader;
import com.amazon.cloverleaf.view.AttachmentPointView;
import com.amazon.d.cache.CacheListener;
import com.amazon.d.view.SceneView;
import com.amazon.databinding.BindableDataProvider;
import com.amazon.databinding.SubSceneBindings;

import java.util.HashMap;

public class SubSceneNode extends ViewNode3 {
    private AttachmentPointView subScene;
    private SceneView subSceneView;

    public SubSceneNode(Model root, ContainerNode parent, AnimationTrack scene, SceneLoader loader, HashMap<String, SceneView> subSceneCahce) {
        super(root, parent, scene);
        initView(loader, subSceneCahce);
    }

    /**
     * Retrieve the SceneView that represents that AttachmentPointView we will attach too.
     */
    private void initView(SceneLoader loader, HashMap<String, SceneView> subSceneCahce) {
        // The container is created first, because both branches below end by adding the chosen
        // view to it.
        subScene = new AttachmentPointView(getParent().getViewGroup().getContext(), this);
        Option option = getDefinition().getOption(floatIndex);
        String sceneId = option.getLabel();
        String qualifiedName = getQualifiedName(getParent().getRootRef().get());

        // The cache key is the qualified name under the root scene, not the scene id. Two
        // placements of the same scene id under different names therefore get separate views,
        // while a node rebuilt under the same name reuses its earlier view.
        SceneView findSubSceneView = subSceneCahce.get(qualifiedName);
        if (findSubSceneView == null) {
            SceneView newSubSceneView = loader.createAssembler(sceneId, getParent().getViewGroup().getContext());
            findSubSceneView = newSubSceneView;
            subSceneCahce.put(qualifiedName, newSubSceneView );
        } else {
            // A cached view may still sit in an earlier container. Android lets a view have only
            // one parent, so it is detached here, or the addView below would throw.
            if (findSubSceneView.getParent() != null) {
                ((ViewGroup)findSubSceneView.getParent()).removeView(findSubSceneView);
            }
        }
        findSubSceneView.setOwningSubSceneNode(this);
        subScene.addView(findSubSceneView);
        subSceneView = findSubSceneView;
    }

    @Override
    public Node findByName(String name) {
        Node node = super.findByName(name);
        if (node == null) {
            // For node "card", the lookup "card.title" matches the prefix and dot, so "title" is
            // searched inside the sub scene. The length check keeps the lookup "card" itself from
            // indexing past the end of the string.
            if (name.startsWith(getName()) && name.length() > getName().length() && name.charAt( getName().length() )== '.') {
                name = name.substring(getName().length() + 1);
                node = getSubSceneView().findNode(name);
                if (node != null) {
                    return node;
                }
            }
            // If no prefix matched, the full name is tried inside the sub scene. If the prefix
            // matched but nothing was found, the stripped name is tried here a second time.
            node = getSubSceneView().findNode(name);
        }
        return node;
    }

    public SceneView getSubSceneView() {
        return subSceneView;
    }

    @Override
    public void bindData(BindableDataProvider provider) {
        super.bindData(provider);
        getSubSceneView().getRootNode().bindSubSceneData(provider);
    }

    @Override
    void bindSubScene(SubSceneBindings transform, SubSceneBindings.BindingPath parent) {
        super.bindSubScene(transform, parent);

        // The inner root's own transform, if present, is appended to the binding path, so inner
        // bindings resolve against both levels.
        SubSceneBindings b2 = getSubSceneView().getRootNode().getTransform();
        if (b2 != null) {
            if (parent == null) {
                parent = new SubSceneBindings.BindingPath();
            }
            parent = parent.withBindings(b2);
        }

        // directly bind the sub scene
        getSubSceneView().getRootNode().bindSubScene(transform, parent);
    }

    @Override
    public void layout(CacheListener v) {
        super.layout(v);
        // Only when the listener is enabled: this node's key and drawable entries are dropped, and
        // the inner view reports to the same listener.
        if (v.isEnabled()) {
            v.onKeyRemoved(getName());
            subSceneView.setCacheListener(v);
            v.onDrawableRemoved(getName());
        }
    }

    @Override
    public SceneView getListener() {
        return subSceneView;
    }

    @Override
    public SceneView findSubScene(String name) {
        // For node "card": "card" returns the inner view, "card.menu" asks the inner scene for
        // "menu", and any other name gives null.
        if (getName().equals(name)) {
            return getSubSceneView();
        }

        if (name.startsWith(getName()) && name.charAt( getName().length() )== '.') {
            name = name.substring(getName().length() + 1);
            return getSubSceneView().findSubScene(name);
        }

        return null;
    }

    @Override
    void bindSubSceneData(BindableDataProvider provider) {
        getSubSceneView().getRootNode().bindSubSceneData(provider);
    }

    public AttachmentPointView getContainer() {
        return subScene;
    }

    @Override
    public View getView() {
        // The view placed into the parent is the attachment container, not the inner SceneView.
        return getContainerLayout();
    }

    @Override
    public View getFallbackView() {
        return getContainer();
    }


    public AttachmentPointView getContainerLayout() {
        return subScene;
    }
}
