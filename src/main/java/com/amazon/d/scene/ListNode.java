/*
 * Lays out a list of sub-scene items, either in a linear layout when fixed or in a recycler view
 * when scrollable, as chosen from the node's properties during init. Items come from two places:
 * sub-scene children collected in onAttached, and scenes built on demand from the ListItem
 * template by addItemScene. bindData turns the definition into a set of sub-scene bindings, copies
 * them into every item, and then either tells the adapter the data changed or binds each item to
 * its own index of the data source. For scrollable lists the adapter reads items, count and data
 * through the ItemSource callbacks, which see this node's live fields.
 */
package com.amazon.d.scene;

import app.model.IntPair;
import app.model.Model;
import app.model.Option;
import app.model.Vec2;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.amazon.animation.AnimationTrack;
import com.amazon.d.cache.optional.Optional;
import com.amazon.databinding.BindableDataProvider;
import com.amazon.databinding.IndexedDataProvider;
import com.amazon.databinding.SubSceneBindings;
import com.amazon.databinding.TextDataProvider;
import com.amazon.cloverleaf.scene.SceneLoader;
import com.amazon.d.view.SceneView;
import com.amazon.cloverleaf.view.NodeAdapter;
import com.amazon.cloverleaf.view.NodeLinearLayout;
import com.amazon.cloverleaf.view.NodeRecyclerView;
import com.google.flatbuffers.FlatBufferBuilder;

import java.util.ArrayList;

public class ListNode extends ContainerNode {

    public enum Orientation {
        Vertical,
        Horizontal
    }

    /**
     * Shared accessor handed to getOutput when reading a matched scene's size.
     */
    private static Model builder = new Model();

    private Orientation orientation;
    private int gridSize;
    private boolean scrollable;
    private int endAlignMinItems;
    /**
     * Key of the item template in the style sheet; absent when the definition has no ListItem
     * property, in which case no items can be created on demand.
     */
    private Optional<String> itemKey;
    private TextDataProvider dataSource;
    private NodeAdapter adapter;
    private ArrayList<SceneView> itemScenes = new ArrayList<SceneView>();
    private SubSceneBindings dataChanges; // The data changes originally registered, used for any new scroller items

    public ListNode(Model def, ContainerNode parent, AnimationTrack resolver) {
        super(def, parent, resolver);
    }

    private int getLayoutHeight() {
        // Looks the template up in the style sheet and returns -1 when it isn't found; callers in
        // this class reach this only with itemKey present.
        SceneLoader.SceneMatch focusScene = getLayoutTree().findScene(itemKey.get());
        return focusScene == null ? -1 : focusScene.sceneData.getOutput(builder, 0).newIntPair().getSecond();
    }

    private SceneView addItemScene() {
        if(itemKey.isPresent()) {
            // If present, add an item based on the template
            String name = Integer.toString(itemScenes.size());
            // Names come from the current item count, so items are numbered 0, 1, 2 in creation
            // order and their templates are named ListItem_0, ListItem_1 and so on.
            Model model = buildItemTemplate(name);
            // The assembler creates the node with this list as parent; the cast assumes the
            // template yields a SubSceneNode.
            SubSceneNode subScene = (SubSceneNode)((SceneView)getRootRef().get()).getAssembler().createNode(model, this);

            SceneView result = subScene.getSubSceneView();
            itemScenes.add(result);
            // Add the changes
            SubSceneBindings bindings = result.getRootNode().getTransform();
            // New items receive the same bindings already pushed to existing ones, so items
            // created later for the scroller match earlier items.
            bindings.copyFrom(dataChanges);
            return result;
        }
        else {
            return null;
        }
    }

    private SceneLoader getLayoutTree() {
        return ((SceneView)getRootRef().get()).getAssembler().getStyleSheet();
    }

    private int getLayoutWidth() {
        SceneLoader.SceneMatch focusScene = getLayoutTree().findScene(itemKey.get());
        return focusScene == null ? -1 : focusScene.sceneData.getOutput(builder, 0).newIntPair().getFirst();
    }

    @Override
    protected void createContainer(Context context) {
        // Runs from init after orientation and scrollable are read, so both are already set here.
        if(!scrollable) {
            viewGroup = new NodeLinearLayout(context, this);
            NodeLinearLayout linearLayout = (NodeLinearLayout)viewGroup;
            switch(orientation) {
                case Vertical:
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    break;
                case Horizontal:
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    break;
            }
        }
        else {
            viewGroup = new NodeRecyclerView(context, this);
        }
    }

    @Override
    public void bindData(BindableDataProvider newSource) {
        // Any other provider type is rejected before any state changes.
        if (newSource instanceof TextDataProvider == false) {
            throw new RuntimeException("List Node only supports DataProviderV2!");
        }
        dataSource = (TextDataProvider)newSource;
        // Bindings are rebuilt from the definition on each call and replace the set held by every
        // existing item.
        dataChanges = new SubSceneBindings();
        SubSceneBindings.loadBindings(dataChanges, getDefinition());
        // Update the existing items, if they ever existed
        for(SceneView item : itemScenes) {
            SubSceneBindings bindings = item.getRootNode().getTransform();
            bindings.copyFrom(dataChanges);
        }

        // When the adapter exists (scrollable lists after onAttached), items are not bound here;
        // the adapter is only told the data changed.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
            // With endalignminitems above zero, the scroller is moved to the item count, the end
            // of the list.
            if(isScrollable() && endAlignMinItems > 0) {
                NodeRecyclerView recyclerView = (NodeRecyclerView)viewGroup;
                recyclerView.setScrollPosition(adapter.getItemCount());
            }
        }
        else {
            // Data source has changed, bind all subscenes to the change
            int bindingCount = dataChanges.maxItemCount(dataSource);
            // Make sure existing scenes are large enough
            int curSize = itemScenes.size();
            // Example: two existing items and a binding count of five add three items from the
            // template and bind indices 0 to 4. Without a template addItemScene adds nothing, so
            // only the first two are bound. When the count drops to one, only item 0 is rebound
            // and the rest keep what they had.
            for(int i = curSize; i < bindingCount; ++i) {
                addItemScene();
            }

            // Bind to every scene we intend to use (items count could be different after update)
            int minCount = Math.min(itemScenes.size(), bindingCount);
            for(int i = 0; i < minCount; ++i) {
                IndexedDataProvider indexedProvider = new IndexedDataProvider(dataSource, i);
                itemScenes.get(i).getRootNode().bindSubSceneData(indexedProvider);
            }
        }
    }

    Model buildItemTemplate(String variable) {
        int width = getLayoutWidth();
        int height = getLayoutHeight();

        // Strings are created before startOption and startModel because a FlatBuffers table can't
        // be built while another object is in progress.
        FlatBufferBuilder builder = new FlatBufferBuilder(0);
        int itemRef = builder.createString(itemKey.get());
        int nameStr = builder.createString("ListItem_" + variable);
        int properties;

        Option.startOption(builder);
        Option.addKind(builder, (byte) 3);
        Option.addValue(builder, itemRef);
        properties = Option.endOption(builder);


        int sceneModel;
        Model.startModel(builder);
        Model.addVersion(builder, nameStr);
        Model.addSubgraphs(builder, Vec2.createVec2(builder, 0.0f, 0.0f));
        // Width and height are -1 when the template isn't found in the style sheet.
        Model.addBuffers(builder, IntPair.createIntPair(builder, width, height));
        Model.addDescription(builder, properties);

        sceneModel = Model.endModel(builder);
        builder.finish(sceneModel);

        // The returned model reads straight from the builder's finished buffer.
        Model model = Model.getRootAs(builder.dataBuffer());
        return model;
    }

    @Override
    protected boolean shouldAddViews() {
        // Scrollable lists leave item views to the recycler adapter, so children are not added to
        // the group directly.
        return !scrollable;
    }

    @Override
    protected void init() {
        // Orientation is stored as an ordinal: 0 is vertical and 1 horizontal; any other value
        // throws on the array access.
        orientation = Orientation.values()[requireInt("Orientation")];
        scrollable = requireBoolean("Scrollable");
        // GridSize defaults to 1 when missing.
        int index = indexOfProperty("GridSize");
        if (index == -1) {
            gridSize = 1;
        } else {
            gridSize = getInt(index);
        }

        int listItemIndex = indexOfProperty("ListItem");
        if(listItemIndex != -1) {
            itemKey = Optional.of(getString(listItemIndex));
        }
        else {
            itemKey = Optional.absent();
        }

        // An empty value leaves endAlignMinItems at 0; non-numeric text throws
        // NumberFormatException.
        index = indexOfProperty("endalignminitems");
        if (index != -1) {
            String alignMinString = getString(index);
            if(!TextUtils.isEmpty(alignMinString)) {
                endAlignMinItems = Integer.parseInt(alignMinString);
            }
        }
        // Must run last because it calls createContainer, which reads orientation and scrollable.
        // Fields assigned here have no initializers: init runs inside the superclass constructor,
        // and an initializer would overwrite them afterwards.
        super.init();
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public int getGridSize() {
        return gridSize;
    }

    public int getEndAlignMinItems() {
        return endAlignMinItems;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Find the scenes
        for(int i = 0; i < getChildCount(); ++i) {
            Node child = getChild(i);
            if(child instanceof SubSceneNode) {
                SubSceneNode subScene = (SubSceneNode)child;
                // Existing sub-scene children become the first items, ahead of any created from
                // the template.
                itemScenes.add(subScene.getSubSceneView());
            }
            else {
                throw new RuntimeException("Non subscene node child of list!");
            }
        }

        if(isScrollable()) {
            NodeRecyclerView recyclerView = (NodeRecyclerView)this.viewGroup;
            // Set up the scroll view
            adapter = new NodeAdapter(new ItemSource() {
                @Override
                public ArrayList<SceneView> getItemScenes() {
                    return itemScenes;
                }

                @Override
                public int getItemCount() {
                    // Zero until bindData has built the bindings.
                    return dataChanges != null ? dataChanges.maxItemCount(dataSource) : 0;
                }

                @Override
                public TextDataProvider getDataSource() {
                    return dataSource;
                }

                @Override
                public SceneView createItemScene() {
                    return addItemScene();
                }
            });

            recyclerView.setAdapter(adapter);
            // Caps the pool at three views of view type 0, and a cache size of 0 sends detached
            // views straight to that pool.
            recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 3);
            recyclerView.setItemViewCacheSize(0);
            if(itemKey.isPresent()) {
                // The item size given to the scroller comes from the template layout when there is
                // one, otherwise from the first existing item; with neither, nothing is set.
                recyclerView.setScrollPosition(getLayoutWidth(), getLayoutHeight());
            }
            else if(itemScenes.size() > 0) {
                recyclerView.setScrollPosition(
                        itemScenes.get(0).getRootNode().getWidth(),
                        itemScenes.get(0).getRootNode().getHeight());
            }
        }
    }

    public interface ItemSource {

        public ArrayList<SceneView> getItemScenes();

        public SceneView createItemScene();

        int getItemCount();

        public TextDataProvider getDataSource();
    }
}
