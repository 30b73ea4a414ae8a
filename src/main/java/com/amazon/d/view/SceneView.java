/*
 * Hosts a scene as a ViewGroup whose one child is the root view of the first node passed to
 * setNodes. apply binds data from a BindableDataProvider into nodes, finding each node by path,
 * and it caches the views the provider returns. Animation goes through a Scene2 built with this
 * view as its target: runBlock starts clips, and marker callbacks are forwarded to the
 * AnimationListener. When this scene is a subscene and its own handler does not consume a
 * selection, focus or view-lookup request, the request passes to the owning parent SceneView.
 * setScene and setNodes must run before most other calls, because those calls read sceneData and
 * rootNode.
 */
package com.amazon.d.view;

import app.model.Operator;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.cloverleaf.scene.FastPreviewReceiver;
import com.amazon.cloverleaf.scene.SceneLoader;
import com.amazon.cloverleaf.view.NodeView;
import com.amazon.core.animation.AnimationTarget;
import com.amazon.core.animation.Clip;
import com.amazon.core.animation.Scene2;
import com.amazon.d.cache.CacheListener;
import com.amazon.d.cache.optional.Optional;
import com.amazon.d.scene.ListNode;
import com.amazon.d.scene.Node;
import com.amazon.d.scene.SubSceneNode;
import com.amazon.d.scene.TextNode;
import com.amazon.d.scene.ViewNode;
import com.amazon.d.scene.ViewNode2;
import com.amazon.databinding.BindableDataProvider;
import com.amazon.databinding.BindableDataProvider.BindingKind;
import com.amazon.databinding.BindingTarget;
import com.amazon.resources.ResourceIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SceneView extends ViewGroup implements AnimationTarget, BindingTarget, FastPreviewReceiver.SceneListener {
    /**
     * Static, so the version is logged once for all SceneView instances, not once per view.
     */
    private static boolean loggedVersion = false;

    public interface AnimationListener {
        void onFloatChanged(String path, float first, float second);

        void onBooleanChanged(String path, boolean value);
    }

    public interface EventCallback {
        void onBooleanEvent(String path, boolean value);
    }

    public interface KeyInterceptor {
        boolean onKeyIntercept(KeyEvent event);
    }

    /**
     * Inflates scenes into this view and attaches provider views to named layers.
     */
    private SceneInflater assembler;
    /**
     * Scene2 that runs the animation clips and calls back into this view as its target.
     */
    private Scene2 block;
    private AnimationListener animationListener;
    private ViewFocusHandler focusChangeHandler;
    private EventCallback eventCallback;
    private KeyInterceptor keyInterceptor;
    /**
     * Keyed by the identity hash of the node that a layer path resolves to, so each ViewNode has
     * at most one holder.
     */
    HashMap<Integer, ViewHolder> viewCache;
    private SelectionHandler selectionHandler;
    private ViewNode2 rootNode;
    private BindableDataProvider dataSource;
    private ArrayList<Node> nodes;
    private String sceneName;
    private Operator sceneData;
    private WeakReference<SubSceneNode> owningSubScene;
    /**
     * Stays absent until setBoolState first runs with an event callback set.
     */
    private Optional<HashMap<String, Boolean>> boolStates;
    /**
     * layerIds and layerNodes are parallel arrays: slot i of one matches slot i of the other. Both
     * start empty and grow together.
     */
    private int[] layerIds;
    private Node[] layerNodes;

    // Resolved nodes are cached by layer id; misses are looked up by path and appended.
    private Node resolveLayerNode(String path, int index) {
        // A linear scan, so lookups cost more as more distinct ids are cached.
        int i = 0;
        while (i < this.layerIds.length) {
            if (this.layerIds[i] == index) {
                return this.layerNodes[i];
            }
            i++;
        }
        // A miss is cached even when findNode returns null, so later calls with that id return
        // null without searching again. For example, ids [5] become [5, 7] after a miss on 7.
        Node node = findNode(path);
        this.layerIds = Arrays.copyOf(this.layerIds, this.layerIds.length + 1);
        this.layerIds[this.layerIds.length - 1] = index;
        this.layerNodes = Arrays.copyOf(this.layerNodes, this.layerNodes.length + 1);
        this.layerNodes[this.layerNodes.length - 1] = node;
        return node;
    }

    /**
     * Gives the identity hash of the node at the path, which serves as the viewCache key. A path
     * with no node throws.
     */
    private int layerInstanceId(String path) {
        Node node = findNode(path);
        if (node != null) {
            return System.identityHashCode(node);
        }
        throw new RuntimeException("Unable to find layer instance id of non-existant layer " + path);
    }

    private void init() {
        if (!loggedVersion) {
            Log.i("Cloverleaf", "Cloverleaf version " + getContext().getResources().getString(ResourceIds.StringIds.git_version));
            loggedVersion = true;
        }
        // The scene itself never takes focus; focus goes to its descendants (see
        // getDescendantFocusability).
        this.setFocusable(false);
    }

    /**
     * The focus handler gets the first chance. If it gives no target and this is a subscene, the
     * lookup passes to the parent with the original sceneView, which relies on the owning subscene
     * node being set. Returns null when no one answers.
     */
    public View findView(SceneView sceneView, String path, int index) {
        if (this.focusChangeHandler != null) {
            ViewFocusHandler.FocusTarget target = this.focusChangeHandler.findFocusTarget(sceneView, path, index);
            if (target != null) {
                return target.getView();
            }
        }
        if (this.isSubScene()) {
            SceneView parent = this.getOwningSubSceneNode().getRootRef().get();
            if (parent != null) {
                return parent.findView(sceneView, path, index);
            }
        }
        return null;
    }

    public Clip newBlockInstance(String path) {
        return this.block.getClip(path);
    }

    /**
     * rootNode and sceneData stay null here; setNodes and setScene must set them before binding,
     * layout or subscene checks.
     */
    public SceneView(Context context) {
        super(context);
        this.assembler = new SceneInflater();
        this.block = new Scene2(this);
        this.boolStates = Optional.absent();
        // Empty arrays let resolveLayerNode scan them without a null check.
        this.layerIds = new int[0];
        this.layerNodes = new Node[0];
        this.init();
    }

    public SceneLayoutParams newLayoutParams(AttributeSet attrs) {
        return new SceneLayoutParams(this.getContext(), attrs);
    }

    /**
     * Only width and height are copied, so the layer is null and checkLayoutParams rejects these
     * params.
     */
    protected SceneLayoutParams createLayoutParams(ViewGroup.LayoutParams p) {
        return new SceneLayoutParams(p.width, p.height);
    }

    /**
     * Redraws through the root node, so setNodes must have run.
     */
    @Override
    public void flush() {
        this.rootNode.invalidate2();
    }

    @Override
    public void setProgress(float x, float y) {
        this.rootNode.translate(x, y);
    }

    @Override
    public void apply(BindableDataProvider dataSource, String property, int[] indexPath, String path, int layerInstanceId, BindingKind kind) {
        // The layerInstanceId argument keys only the layer-node cache; viewCache uses its own
        // identity-based key.
        Node node = this.resolveLayerNode(path, layerInstanceId);
        // In both Value and Visibility, a null from the provider reports bindError and returns
        // early, which also skips the accessibility announcement below.
        if (kind == BindingKind.Value) {
            if (node instanceof TextNode) {
                CharSequence text = dataSource.getTextSpan(property, indexPath, node);
                if (text != null) {
                    ((TextNode) node).setText(text);
                } else {
                    dataSource.bindError(property);
                    return;
                }
            } else if (node instanceof ViewNode) {
                // Boxed so it can serve as the HashMap key.
                Integer instanceId = new Integer(this.layerInstanceId(path));
                if (this.viewCache == null) {
                    this.viewCache = new HashMap();
                }
                View view = null;
                ViewHolder viewHolder = this.viewCache.get(instanceId);
                // A new holder means a first fetch. A Valid holder means its view only needs
                // refreshing. Any other state means a fetch for this node is still running.
                if (viewHolder == null) {
                    viewHolder = new ViewHolder();
                    // The holder is cached before the fetch. If getView returns null, the holder
                    // is dropped so a later call fetches again.
                    this.viewCache.put(instanceId, viewHolder);
                    view = dataSource.getView(property, indexPath, node);
                    if (view != null) {
                        this.attachView(view, path);
                        viewHolder.view = view;
                        // The holder can only be Dirty here if a nested apply for the same node
                        // ran during getView or attachView. In that case view stays set so the
                        // refresh below runs; otherwise the fresh view is not refreshed.
                        view = viewHolder.state == ViewHolder.ViewState.Dirty ? viewHolder.view : null;
                        viewHolder.state = ViewHolder.ViewState.Valid;
                    } else {
                        this.viewCache.remove(instanceId);
                        dataSource.bindError(property);
                        return;
                    }
                } else if (viewHolder.state == ViewHolder.ViewState.Valid) {
                    view = viewHolder.view;
                } else {
                    viewHolder.state = ViewHolder.ViewState.Dirty;
                }
                // refreshView may return the same view or a new one. Only a new instance is
                // attached again and stored.
                if (view != null) {
                    view = dataSource.refreshView(viewHolder.view, property, indexPath, node);
                    if (view != viewHolder.view) {
                        this.attachView(view, path);
                        viewHolder.view = view;
                    }
                }
            } else if (node instanceof ListNode) {
                ((ListNode) node).bindData(dataSource);
            } else {
                // Any node that is not a TextNode, ViewNode or ListNode is rejected under a Value
                // binding.
                throw new RuntimeException("Unknown node type when trying to apply datasource to node " + node.getQualifiedName((SceneView) null));
            }
        } else if (kind == BindingKind.Visibility) {
            CharSequence text = dataSource.getTextSpan(property, indexPath, node);
            if (text != null) {
                node.onText(text.toString());
                this.endBatch();
            } else {
                dataSource.bindError(property);
                return;
            }
        }
        // For each kind, the announcement is made only for accessible nodes and only with a
        // non-null description.
        if (node.isAccessible()) {
            CharSequence description = dataSource.getDescription(property, indexPath, node);
            if (description != null) {
                Node.BindingKind localKind = null;
                // Value maps to DataSourceBinding and Visibility to DataSourceVisToggle; any other
                // kind passes null.
                switch (kind) {
                    case Value: {
                        localKind = Node.BindingKind.DataSourceBinding;
                        break;
                    }
                    case Visibility: {
                        localKind = Node.BindingKind.DataSourceVisToggle;
                        break;
                    }
                }
                node.announce(description, localKind);
            }
        }
    }

    void endBatch() {
        this.block.requestFrames();
    }

    /**
     * Runs when the registry reports a reloaded scene. Views are refetched, the scene is inflated
     * again from the matching style sheet entry, and running clips are carried over.
     */
    @Override
    public void onSceneLoaded(SceneLoader loader) {
        String sceneName = this.assembler.getSceneName();
        SceneLoader.SceneMatch match = this.assembler.getStyleSheet().findScene(sceneName);
        Log.i("Cloverleaf", "Reloading " + sceneName);
        // The cached provider views belong to the old nodes, so they are dropped and the next
        // apply fetches them again.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
        // The active clips and their levels are captured into eight slots before inflation and
        // restored afterwards, so running animations continue across the reload.
        String[] paths = new String[8];
        float[] levels = new float[8];
        this.block.getActiveClips(paths, levels);
        // With no match the scene is not inflated again, but the clips are still restored and the
        // view is invalidated.
        if (match != null) {
            this.assembler.inflateScene(match.sceneData, match.sceneName, this);
        }
        this.block.setActiveClips(paths, levels);
        this.invalidate();
    }

    /**
     * The listener is handed to the root node's layout call, so rootNode must be set.
     */
    public void setCacheListener(CacheListener cacheListener) {
        this.rootNode.layout(cacheListener);
    }

    /**
     * The selection handler gets the first chance. A missing handler or a false result passes the
     * selection to the parent scene, still naming the original sceneView.
     */
    public void notifySelection(SceneView sceneView, String button) {
        if (this.selectionHandler == null || !this.selectionHandler.handleSelection(sceneView, button)) {
            if (this.isSubScene()) {
                SceneView parent = this.getOwningSubSceneNode().getRootRef().get();
                if (parent != null) {
                    parent.notifySelection(sceneView, button);
                }
            }
        }
    }

    /**
     * Focus changes follow the same pass-upward rule as selections.
     */
    public void notifyFocus(SceneView sceneView, String button, boolean gainedFocus) {
        if (this.focusChangeHandler == null || !this.focusChangeHandler.handleFocus(sceneView, button, gainedFocus)) {
            if (this.isSubScene()) {
                SceneView parent = this.getOwningSubSceneNode().getRootRef().get();
                if (parent != null) {
                    parent.notifyFocus(sceneView, button, gainedFocus);
                }
            }
        }
    }

    /**
     * Scene2 marker callbacks are dropped when no AnimationListener is set.
     */
    @Override
    public void setMarkerProgress(String path, float track0, float track1) {
        if (this.animationListener != null) {
            this.animationListener.onFloatChanged(path, track0, track1);
        }
    }

    @Override
    public void setMarkerLoop(String path, boolean enable) {
        if (this.animationListener != null) {
            this.animationListener.onBooleanChanged(path, enable);
        }
    }

    /**
     * Places the view on the layer named by path through the inflater.
     */
    public boolean attachView(View view, String path) {
        return this.assembler.attachView(view, path, this);
    }

    /**
     * Outside edit mode, a child that is not a NodeView is not added as a child. It is attached to
     * the layer named in its params, which must be SceneLayoutParams or the cast throws.
     */
    @Override
    public void addView(View view, int index, ViewGroup.LayoutParams general) {
        if (!(view instanceof NodeView) && !this.isInEditMode()) {
            if (!this.isInEditMode()) {
                SceneLayoutParams specific = (SceneLayoutParams) general;
                view.setLayoutParams(general);
                this.attachView(view, specific.getLayer());
            }
        } else {
            super.addView(view, index, general);
        }
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        if (!(view instanceof NodeView) && !this.isInEditMode()) {
            if (!this.isInEditMode()) {
                SceneLayoutParams layoutParams = (SceneLayoutParams) params;
                view.setLayoutParams(params);
                this.attachView(view, layoutParams.getLayer());
            }
        } else {
            super.addView(view, params);
        }
    }

    /**
     * Stopping all clips first leaves the new clip as the only one playing. Repeat loops it;
     * otherwise it plays once.
     */
    public Clip runBlock(String name, boolean repeat) {
        this.resetBlock();
        Clip clip = this.newBlockInstance(name);
        clip.playForward();
        clip.setLoopMode(repeat ? Clip.LoopMode.Repeat : Clip.LoopMode.Single);
        return clip;
    }

    /**
     * The path is lower-cased before lookup, so "Header" and "header" resolve to the same node.
     */
    public Node findNode(String path) {
        return this.rootNode.findByName(path.toLowerCase());
    }

    /**
     * -2 is WRAP_CONTENT for both dimensions; the layer stays null.
     */
    protected SceneLayoutParams defaultLayoutParams() {
        return new SceneLayoutParams(-2, -2);
    }

    /**
     * Throws rather than returning null when no subscene matches.
     */
    public SceneView findSubScene(String name) {
        SceneView view = this.rootNode.findSubScene(name);
        if (view != null) {
            return view;
        }
        throw new RuntimeException("Unable to find subscene " + name);
    }

    public void resetBlock() {
        this.block.stopAll();
    }

    // The first value seen for a path is only recorded; later changes are reported.
    public void setBoolState(String path, boolean value) {
        // Nothing is recorded while no callback is set. A callback set later therefore treats the
        // next value for each path as the first.
        if (this.eventCallback != null) {
            if (!this.boolStates.isPresent()) {
                this.boolStates = Optional.of(new HashMap());
            }
            Boolean current = this.boolStates.get().get(path);
            if (current == null) {
                // The first call for a path stores its value without reporting an event.
                this.boolStates.get().put(path, new Boolean(value));
            } else {
                // Current is unboxed, so values are compared, not objects. For example, the
                // sequence true, true, false stores true and then reports only false.
                if (current != value) {
                    this.eventCallback.onBooleanEvent(path, value);
                    this.boolStates.get().put(path, new Boolean(value));
                }
            }
        }
    }

    /**
     * Only SceneLayoutParams with a non-empty layer pass. ViewGroup replaces other params through
     * generateLayoutParams, which yields params with no layer.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof SceneLayoutParams) {
            SceneLayoutParams slp = (SceneLayoutParams) p;
            if (slp.getLayer() != null && !slp.getLayer().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When the interceptor returns true, the event never reaches the normal dispatch.
        return this.keyInterceptor != null && this.keyInterceptor.onKeyIntercept(event) || super.dispatchKeyEvent(event);
    }

    /**
     * Any non-zero kind from the scene data marks a subscene, so setScene must run first.
     */
    public boolean isSubScene() {
        if (this.sceneData.getKind() != 0) {
            return true;
        }
        return false;
    }

    @Override
    public View focusSearch(int direction) {
        // The direction is passed as findView's index, with an empty path. A null result falls
        // back to the platform search.
        View result = this.findView(this, "", direction);
        if (result == null) {
            return super.focusSearch(direction);
        }
        return result;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return this.defaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return this.newLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return this.createLayoutParams(p);
    }

    public AnimationListener getAnimationListener() {
        return this.animationListener;
    }

    public SceneInflater getAssembler() {
        return this.assembler;
    }

    @Override
    public Scene2 getBlock() {
        return this.block;
    }

    public BindableDataProvider getDataSource() {
        return this.dataSource;
    }

    @Override
    public int getDescendantFocusability() {
        return ViewGroup.FOCUS_AFTER_DESCENDANTS;
    }

    public ViewFocusHandler getFocusChangeHandler() {
        return this.focusChangeHandler;
    }

    /**
     * Null if no owner was set or the weakly held owner was collected.
     */
    public SubSceneNode getOwningSubSceneNode() {
        return this.owningSubScene == null ? null : this.owningSubScene.get();
    }

    public ViewNode2 getRootNode() {
        return this.rootNode;
    }

    public Operator getSceneData() {
        return this.sceneData;
    }

    @ViewDebug.ExportedProperty(category = "cloverleaf")
    public String getSceneName() {
        return this.sceneName;
    }

    public SelectionHandler getSelectionHandler() {
        return this.selectionHandler;
    }

    @Override
    public String getSource() {
        return this.sceneData.getDescription();
    }

    /**
     * Reload notifications arrive only while the view is attached, because it registers here and
     * unregisters on detach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.assembler.getStyleSheet().getRegistry().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a top-level scene stops its repeating clips on detach; a subscene leaves them
        // running.
        if (!this.isSubScene()) {
            this.block.stopRepeating();
        }
        this.assembler.getStyleSheet().getRegistry().removeListener(this);
    }

    /**
     * Exactly one child is allowed. It is placed at the origin at the root node's size, whatever
     * the bounds of this view.
     */
    @Override
    protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
        if (this.getChildCount() == 1) {
            this.getChildAt(0).layout(0, 0, this.rootNode.getWidth(), this.rootNode.getHeight());
        } else {
            throw new RuntimeException("SceneView should only have a single child!");
        }
    }

    /**
     * The desired size is the root node's size, or 0 without one. resolveSizeAndState fits it to
     * the spec: a width of 300 under AT_MOST 200 gives 200 with the too-small flag, under EXACTLY
     * 500 gives 500, and unspecified keeps 300.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (this.rootNode != null) {
            width = this.rootNode.getWidth();
            height = this.rootNode.getHeight();
        }
        if (this.getChildCount() == 1) {
            this.getChildAt(0).measure(widthMeasureSpec, heightMeasureSpec);
            width = SceneView.resolveSizeAndState(width, widthMeasureSpec, 0);
            height = SceneView.resolveSizeAndState(height, heightMeasureSpec, 0);
            this.setMeasuredDimension(width, height);
        } else {
            throw new RuntimeException("SceneView should only have a single child!");
        }
    }

    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    /**
     * The old provider is unbound and notified before the cache is cleared. The new provider is
     * then bound and notified, and passing null only unbinds. Both steps need rootNode to be set.
     */
    public void setDataSource(BindableDataProvider dataSource) {
        if (this.dataSource != null) {
            this.rootNode.unbindFrom(this.dataSource);
            this.dataSource.onProviderUnbound(this);
        }
        // Views came from the old provider, so they are discarded and fetched again from the new
        // one.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
        this.dataSource = dataSource;
        if (this.dataSource != null) {
            this.rootNode.bindData(this.dataSource);
            this.dataSource.onProviderBound(this);
        }
    }

    public void setEventCallback(EventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public void setFocusChangeHandler(ViewFocusHandler focusChangeHandler) {
        this.focusChangeHandler = focusChangeHandler;
    }

    /**
     * Any previous root view is removed first, so the view keeps the single child that onLayout
     * and onMeasure require.
     */
    public void setNodes(ArrayList<Node> nodes) {
        if (this.rootNode != null) {
            this.removeView(this.rootNode.getView());
            this.rootNode = null;
        }
        this.nodes = nodes;
        // The first node must be the ViewNode2. An empty list throws.
        this.rootNode = (ViewNode2) nodes.get(0);
        View rootView = this.rootNode.getView();
        this.addView(rootView);
    }

    public void setOnKeyInterceptListener(KeyInterceptor keyInterceptor) {
        this.keyInterceptor = keyInterceptor;
    }

    /**
     * Allowed only for subscenes; any other scene throws. The owner is held weakly, and the root
     * node is updated from the owner's definition.
     */
    public void setOwningSubSceneNode(SubSceneNode subSceneNode) {
        if (this.isSubScene()) {
            this.owningSubScene = new WeakReference<>(subSceneNode);
            this.rootNode.update(subSceneNode.getDefinition());
            return;
        }
        throw new RuntimeException("Trying to set subscene owning node on a scene that isn't a subscene!");
    }

    /**
     * The name is cached for getSceneName, and the same data goes to Scene2.
     */
    public void setScene(Operator sceneData) {
        this.sceneData = sceneData;
        this.sceneName = this.sceneData.getName();
        this.block.setSceneData(sceneData);
    }

    public void setSelectionHandler(SelectionHandler selectionHandler) {
        this.selectionHandler = selectionHandler;
    }

    /**
     * Tracks one provider view through its fetch: Initializing while the first fetch runs, Dirty
     * if a bind arrives during that fetch, and Valid once the view is stored.
     */
    private static class ViewHolder {
        public View view;
        public ViewState state = ViewState.Initializing;

        public enum ViewState {
            Initializing,
            Dirty,
            Valid
        }
    }

    /**
     * Layout params that carry the target layer name; only the attribute-based constructor sets
     * it.
     */
    public static class SceneLayoutParams extends LinearLayout.LayoutParams {
        private String layer;

        public SceneLayoutParams(int width, int height) {
            super(width, height);
        }

        public SceneLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.SceneView_Layout);
            // The layer comes from the styled layout attribute, and the TypedArray is recycled
            // once it has been read.
            this.layer = a.getString(ResourceIds.StyleableIds.SceneView_Layout_layer);
            a.recycle();
        }

        public String getLayer() {
            return this.layer;
        }
    }
}
