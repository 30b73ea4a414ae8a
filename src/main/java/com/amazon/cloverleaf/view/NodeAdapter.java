package com.amazon.cloverleaf.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.ViewParent;
import com.amazon.databinding.IndexedDataProvider;
import com.amazon.d.scene.ListNode;
import com.amazon.d.view.SceneView;

/**
 * An adapter that exposes a scene's data model to a recycler view.
 */
public class NodeAdapter extends RecyclerView.Adapter {

    /**
     * A holder for a scene owner view; the view is detached from its current
     * parent when it is wrapped.
     */
    public static class NodeViewHolder extends RecyclerView.ViewHolder {

        /** The scene owner view that the holder is wrapping. */
        private final SceneView nodeView;

        /**
         * Constructs a new holder wrapping a scene.
         *
         * @param scene
         *            the scene host to wrap
         */
        public NodeViewHolder(final SceneView scene) {
            super(scene);

            // The scene must already have a ViewGroup parent. It is removed from that parent here
            // because the recycler view has to attach it itself.
            final ViewParent parent = scene.getParent();
            ((ViewGroup) parent).removeView(scene);

            nodeView = scene;
        }

        /**
         * Gets the node view containing the scene contents.
         *
         * @return the view containing the scene
         */
        public SceneView getNodeView() {
            return nodeView;
        }

    }

    /** The index of the next item scene to wrap in a holder. */
    private int position;

    /** The data source that this is an adapter for. */
    private final ListNode.ItemSource sceneOwner;

    /**
     * Constructs a new recycling adapter for a given node data source.
     *
     * @param source
     *            the scene data source
     */
    public NodeAdapter(final ListNode.ItemSource source) {
        sceneOwner = source;
        // Stable ids are not used, as items do not supply ids of their own.
        setHasStableIds(false);
    }

    /**
     * Creates a holder for the next item scene, creating a new item scene
     * when all existing ones are in use.
     *
     * @param parent
     *            the view parent
     * @param viewType
     *            the view type, ignored here as all types are the same
     * @return the instantiated view holder
     */
    public NodeViewHolder createNodeViewHolder(final ViewGroup parent, final int viewType) {

        // Once every existing item scene has been handed out, one more is created. The list must
        // then hold at least position + 1 scenes for the get below.
        if (position == sceneOwner.getItemScenes().size()) {
            sceneOwner.createItemScene();
        }

        final NodeViewHolder viewHolder
                = new NodeViewHolder(sceneOwner.getItemScenes().get(position));

        // The counter only ever grows, so each item scene is wrapped by at most one holder.
        position++;
        return viewHolder;
    }

    /**
     * Handles the recycling of a holder.
     *
     * @param holder
     *            the holder that contains the view
     */
    public void releaseViewHolder(final NodeViewHolder holder) {
        // Only the default recycling runs, so the scene keeps its bound data until it is bound
        // again.
        super.onViewRecycled(holder);
    }

    /**
     * Binds the data at a given position to the scene in a holder.
     *
     * @param holder
     *            the holder that has the view
     * @param position
     *            the index to load
     */
    public void bindViewHolder(final NodeViewHolder holder, final int position) {
        // Each bind builds a fresh wrapper around the data source at this position, so the scene's
        // bindings read that item.
        final IndexedDataProvider indexed = new IndexedDataProvider(sceneOwner.getDataSource(), position);
        holder.getNodeView().getRootNode().bindData(indexed);
    }

    @Override
    public int getItemCount() {
        return sceneOwner.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so it is always a NodeViewHolder.
        bindViewHolder((NodeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createNodeViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Every holder comes from onCreateViewHolder, so it is always a NodeViewHolder.
        releaseViewHolder((NodeViewHolder) holder);
    }

}
