/*
 * Holds an attachment view into which outside views are swapped, and exposes that same view as
 * both the node's view and its fallback, so addChild finds a view to add.
 */
package com.amazon.d.scene;

import app.model.Model;

import android.view.View;

import com.amazon.animation.AnimationTrack;
import com.amazon.d.cache.CacheListener;
import com.amazon.d.view.SceneView;
import com.amazon.cloverleaf.view.AttachmentPointView;

public class ViewNode extends ViewNode3 {

    private AttachmentPointView attachmentView;

    public ViewNode(Model def, ContainerNode parent, AnimationTrack resolver) {
        super(def, parent, resolver);
        initView();
    }

    private void initView() {
        // Uses the parent's view group context, so the parent must have one when this node is
        // constructed.
        attachmentView = new AttachmentPointView(getParent().getViewGroup().getContext(), this);
    }

    public void refresh() {
        attachmentView.removeAllViews();
    }

    public void replaceView(View newView) {
        // Clears first, so the new view replaces whatever was attached.
        refresh();
        attachmentView.addView(newView);
    }

    @Override
    public void layout(final CacheListener listener) {
        super.layout(listener);
        // When an attached scene exists and the listener is enabled, this node's key is removed,
        // the listener is handed to that scene, and then the drawable is removed.
        if (attachmentView.getAttachedView() instanceof SceneView && listener.isEnabled()) {
            listener.onKeyRemoved(getName());
            ((SceneView) attachmentView.getAttachedView()).setCacheListener(listener);
            listener.onDrawableRemoved(getName());
        }
    }

    public AttachmentPointView getContainer() {
        return attachmentView;
    }

    @Override
    public View getView() {
        return getContainer();
    }

    @Override
    public View getFallbackView() {
        return getContainerView();
    }

    public AttachmentPointView getContainerView() {
        return attachmentView;
    }

}
