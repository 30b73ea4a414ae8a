/*
 * Root container of a scene view's node tree. It holds its SceneView weakly and searches its
 * children for named nodes. For sub scenes, it rebuilds a binding transform from a model and
 * pushes it down the tree. The same transform object is reused across updates; bindSubSceneData
 * registers it and unbindFrom removes it.
 */
package com.amazon.d.scene;

import app.model.Model;

import com.amazon.animation.AnimationTrack;
import com.amazon.databinding.BindableDataProvider;
import com.amazon.databinding.SubSceneBindings;
import com.amazon.d.view.SceneView;

import java.lang.ref.WeakReference;

public class ViewNode2 extends ContainerNode {
    /**
     * A weak reference, so the tree does not keep its view alive; callers must handle a cleared
     * reference.
     */
    private final WeakReference<SceneView> viewRef;
    private SubSceneBindings transform;

    public ViewNode2(Model root, AnimationTrack scene, SceneView assembler) {
        super(root, null, scene, assembler.getContext());
        viewRef = new WeakReference<>(assembler);
    }

    @Override
    public Node findByName(String name){
        // The first match in child order wins; the root itself is never matched by name.
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            Node n = getChild(i).findByName(name);
            if (n != null) {
                return n;
            }
        }
        return null;
    }

    public void update(Model model) {
        SceneView sv = getRootRef().get();
        // Returns without change when the view has been collected or is not a sub scene.
        if (sv == null || !sv.isSubScene()) {
            return;
        }

        // The transform is cleared and reused rather than replaced, so providers bound to it keep
        // the same instance.
        if (transform == null) {
            transform = new SubSceneBindings();
        } else {
            transform.clear();
        }
        SubSceneBindings.loadBindings(transform, model);
        bindSubScene(transform, null);
    }

    @Override
    public void bindSubSceneData(BindableDataProvider provider) {
        super.bindSubSceneData(provider);
        provider.bind(transform);
    }

    public void unbindFrom(BindableDataProvider provider) {
        provider.unbind(transform);
    }

    public void translate(float left, float top) {
        getResolver().addKeyPoint(left, top);
    }

    public void invalidate2() {
        getResolver().blend();
    }

    @Override
    public WeakReference<SceneView> getRootRef() {
        return viewRef;
    }

    SubSceneBindings getTransform() {
        return transform;
    }
}
