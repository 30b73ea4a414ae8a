/*
 * Turns a scene Operator's models into a tree of Nodes for a SceneView, and remembers views, texts
 * and behaviours attached by node key so they are applied again after each inflation. inflate
 * records the style sheet and scene name, then inflateScene detaches pending views, unbinds data,
 * builds the nodes with their animation track, hands them to the SceneView, and reapplies the
 * pending attachments and the data binding. Each attach method records its value first and applies
 * it at once only when the node already exists.
 */
package com.amazon.d.view;

import android.view.View;
import android.view.ViewGroup;

import app.model.Model;
import app.model.Operator;
import app.model.Option;

import com.amazon.animation.AnimationTrack;
import com.amazon.d.cache.CacheReporter;
import com.amazon.databinding.BindableDataProvider;
import com.amazon.cloverleaf.image.ResourceManager;
import com.amazon.cloverleaf.scene.SceneLoader;
import com.amazon.d.scene.ContainerNode;
import com.amazon.d.scene.ContentViewNode;
import com.amazon.d.scene.ListNode;
import com.amazon.d.scene.Node;
import com.amazon.d.scene.NodeBehavior;
import com.amazon.d.scene.ViewNode2;
import com.amazon.d.scene.SoundNode;
import com.amazon.d.scene.SubSceneNode;
import com.amazon.d.scene.TextNode;
import com.amazon.d.scene.ViewNode;

import java.util.ArrayList;
import java.util.HashMap;

public class SceneInflater
{
	/**
	 * One static Option is passed to every getOption call, shared by all instances.
	 */
	private static Option parser = new Option();

	private static class PendingView {
		public View view;
		public String nodeKey;
	}
	
	private static class PendingText {
		public CharSequence text;
		public String nodeKey;
	}
	
	private static class PendingAction {
		public NodeBehavior action;
		public String nodeKey;
	}

	private SceneLoader styleSheet;
	private ArrayList<PendingView> pendingViews = new ArrayList<PendingView>();
	private ArrayList<PendingText> pendingTexts = new ArrayList<PendingText>();
	private ArrayList<PendingAction> pendingActions = new ArrayList<PendingAction>();
	/**
	 * Handed to each SubSceneNode this inflater creates.
	 */
	private HashMap<String, SceneView> nodeCache = new HashMap<String, SceneView>();
	private String sceneName;
	/**
	 * Key used to fetch the scene's ResourceManager from the style sheet.
	 */
	private String sceneKey;

	private ContainerNode createGroupNode(
		Model model,
		ContainerNode parent,
		AnimationTrack track)
	{
		ContainerNode node;

		Option comp = model.getOption(parser);

		// Only kind 5 may carry children; a group with any other content kind is rejected.
		if (comp != null)
		{
			switch (comp.getKind())
			{
				case 5:
					node = new ListNode(model, parent, track);
					break;
				default:
					throw new RuntimeException("Unexpected content type on group node!");
			}
		}
		else
		{
			node = new ContainerNode(model, parent, track);
		}

		return node;
	}

	private Node createNodeAt(
		Operator scene,
		int index,
		ContainerNode parent,
		AnimationTrack track,
		ResourceManager resourceCache,
		ArrayList<Node> nodeList)
	{
		Model model = scene.getOutput(index);

		int children = model.getExtra();

		Option comp = model.getOption(parser);

		Node newNode;

		// A model with children, or with no content, becomes a group whose children are built
		// recursively; anything else is a leaf.
		if (children > 0 || comp == null)
		{
			ContainerNode newGroup = createGroupNode(model, parent, track);

			newNode = newGroup;
			// Adding before the children makes nodeList pre-order: a root with groups A (holding
			// A1) and B gives root, A, A1, B.
			nodeList.add(newNode);

			buildChildren(
				scene,
				newGroup,
				track,
				resourceCache,
				nodeList);
		}
		else
		{
			newNode = createLeafNode(model, parent, track, resourceCache);
			nodeList.add(newNode);
		}

		return newNode;
	}

	private Node createLeafNode(
		Model model,
		ContainerNode parent,
		AnimationTrack track,
		ResourceManager resourceCache)
	{
		Node newNode = null;

		Option comp = model.getOption(parser);

		if (comp == null)
		{
			throw new RuntimeException("Expected node leaf node with content, found none");
		}

		switch (comp.getKind())
		{
			case 0:
				// Kind 0 becomes a ContentViewNode (a colour fill) when the label names a solid
				// resource. Otherwise it becomes a ViewNode, where a provider's view is attached.
				if (resourceCache.getSolidResource(comp.getLabel()) != null)
				{
					newNode = new ContentViewNode(
						model,
						parent,
						track,
						resourceCache);
				}
				else
				{
					newNode = new ViewNode(
						model,
						parent,
						track);
				}
				break;
			case 1:
				newNode = new ContentViewNode(
					model,
					parent,
					track,
					resourceCache);
				break;
			case 2:
				newNode = new TextNode(
					model,
					parent,
					track,
					resourceCache);
				break;
			case 3:
				newNode = new SubSceneNode(
					model,
					parent,
					track,
					styleSheet,
					nodeCache);
				break;
			case 4:
				newNode = new SoundNode(
					model,
					parent,
					track,
					resourceCache);
				break;
			case 5:
				newNode = new ListNode(
					model,
					parent,
					track);
				break;
			// Any other kind leaves newNode null.
			default:
				break;
		}

		return newNode;
	}

	private ArrayList<Node> buildNodes(
		Operator operator,
		SceneView sceneView,
		ResourceManager resourceCache)
	{
		AnimationTrack newTrack = new AnimationTrack();

		int numNodes = operator.getCount();

		ArrayList<Node> newNodes = new ArrayList<Node>();
		newNodes.ensureCapacity(numNodes);

		// The track loads from the operator before any node exists, and is initialised with the
		// finished list and applied only after the whole tree is built.
		newTrack.load(operator);

		buildRootNode(
				operator,
				newTrack,
				sceneView,
				resourceCache,
				newNodes);

		newTrack.init(operator, newNodes);
		newTrack.apply();

		return newNodes;
	}

	private void buildRootNode(
			Operator operator,
			AnimationTrack newTrack,
			SceneView sceneView,
			ResourceManager resourceCache,
			ArrayList<Node> newNodes)
	{
		// Output 0 is taken as the root model.
		Model model = operator.getOutput(0);

		ViewNode2 node = new ViewNode2(model, newTrack, sceneView);

		newNodes.add(node);

		buildChildren(operator, node, newTrack, resourceCache, newNodes);

		// all the children are attached now
		node.onAttached();
	}

	private void buildChildren(Operator scene,
				    ContainerNode parent,
				    AnimationTrack track,
				    ResourceManager resourceCache,
				    ArrayList<Node> nodeList)
	{
		int numChildren = parent.getDefinition().getExtra();

		for (int j = 0; j < numChildren; j++)
		{
			// The definition's values are operator output indices, not positions in the tree.
			int newFd = parent.getDefinition().getValue(j);

			Node node = createNodeAt(
				scene,
				newFd,
				parent,
				track,
				resourceCache,
				nodeList);

			parent.addChild(node);
		}

		// A second pass calls onAttached only after every sibling is added. A nested group's own
		// children get onAttached before that group is added to its parent.
		for (int j = 0; j < numChildren; j++)
		{
			parent.getChild(j).onAttached();
		}
	}

	private void unbindView(
		String nodeKey,
		SceneView sceneView)
	{
		ViewNode textNode = findTextNode(nodeKey, sceneView);

		for (PendingView pending : pendingViews)
		{
			// Only the first pending view with this key is removed; breaking right after remove
			// keeps the iterator from failing.
			if (pending.nodeKey.equals(nodeKey))
			{
				pendingViews.remove(pending);

				break;
			}
		}

		if (textNode != null)
		{
			// The node is refreshed even when no pending view matched.
			textNode.refresh();
		}
	}

	private ViewNode findTextNode(
		String nodeKey,
		SceneView sceneView)
	{
		Node viewNode = sceneView.findNode(nodeKey);

		ViewNode viewNode2 = viewNode != null && viewNode instanceof ViewNode
			? (ViewNode)viewNode
			: null;

		return viewNode2;
	}

	private boolean bindView(
		View view,
		String nodeKey,
		SceneView sceneView)
	{
		ViewNode viewNode = findTextNode(nodeKey, sceneView);

		boolean bound;

		// No ViewNode has this key, so nothing is bound, but attachView has already kept the
		// pending entry for the next inflation.
		if (viewNode == null)
		{
			bound = false;
		}
		else
		{
			viewNode.replaceView(view);

			bound = true;
		}

		return bound;
	}

	public SceneLoader getStyleSheet()
	{
		return styleSheet;
	}

	public Node createNode(
		Model model,
		ContainerNode parent)
	{
		// The parent's root reference must yield a SceneView, whose source selects the resources.
		// The node gets no animation track.
		ResourceManager cache = styleSheet.getResources(((SceneView)parent.getRootRef().get()).getSource());
		Node node = createLeafNode(model, parent, null, cache);

		parent.addChild(node);

		return node;
	}

	public void inflate(
		Operator operator,
		SceneLoader styleSheet,
		String key,
		SceneView sceneView)
	{
		this.styleSheet = styleSheet;

		sceneName = operator.getName();

		inflateScene(operator, key, sceneView);
	}

	public void inflateScene(
		Operator newScene,
		String key,
		SceneView sceneView)
	{
		sceneKey = key;

		try
		{
			// Load and count reports are paired through the finally block, so the count is
			// reported even when building throws.
			CacheReporter.reportLoad("Inflate Scene " + sceneName, 1);

			for (PendingView pendingView :  pendingViews)
			{
				// Pending views may still sit in the old tree; removing them from their parents
				// first lets binding place them in the new one.
				ViewGroup parent = (ViewGroup)pendingView.view.getParent();

				if (parent != null)
				{
					parent.removeView(pendingView.view);
				}
			}

			BindableDataProvider dataSource = sceneView.getDataSource();

			if (dataSource != null)
			{
				// The data source is unbound from the old nodes here and bound to the new root at
				// the end.
				dataSource.unbind(sceneView);
			}

			sceneView.setScene(newScene);

			ResourceManager resourceCache = styleSheet.getResources(sceneKey);

			ArrayList<Node> nodes = buildNodes(
				newScene,
				sceneView,
				resourceCache);

			sceneView.setNodes(nodes);

			// Pending attachments are replayed as views, then texts, then actions, each list in
			// its stored order.
			for (PendingView pendingView :  pendingViews)
			{
				bindView(pendingView.view, pendingView.nodeKey, sceneView);
			}

			for (PendingText pendingText :  pendingTexts)
			{
				attachText(pendingText.text,  pendingText.nodeKey, sceneView);
			}

			for (PendingAction pendingAction : pendingActions)
			{
				attachAction(pendingAction.action, pendingAction.nodeKey, sceneView);
			}

			if (dataSource != null)
			{
				sceneView.getRootNode().bindData(dataSource);
			}
		}
		finally
		{
			CacheReporter.reportCount(1);
		}
	}

	public boolean attachView(View view, String nodeKey, SceneView sceneView)
	{
		// Any earlier view for this key is dropped first, so this method keeps at most one pending
		// view per key.
		unbindView(nodeKey, sceneView);

		boolean bound;

		if (view != null)
		{
			PendingView pendingView = new PendingView();
			pendingView.view = view;
			pendingView.nodeKey = nodeKey;
			pendingViews.add(pendingView);

			bound = bindView(view, nodeKey, sceneView);
		}
		else
		{
			// A null view only clears the key and counts as success.
			bound = true;
		}

		return bound;
	}

	public boolean attachAction(NodeBehavior action, String nodeKey, SceneView sceneView)
	{
		PendingAction pendingAction = null;

		// Reuses the entry for this key, so a later action replaces the earlier one.
		for (PendingAction pending : pendingActions)
		{
			if (pending.nodeKey.equals(nodeKey))
			{
				pendingAction = pending;
				break;
			}
		}

		if (pendingAction == null)
		{
			pendingAction = new PendingAction();
			pendingAction.nodeKey = nodeKey;
			pendingActions.add(pendingAction);
		}

		// Recorded before the lookup, so an action for a missing node still applies after the next
		// inflation.
		pendingAction.action = action;

		Node node = sceneView.findNode(nodeKey);

		boolean success;

		if (node == null)
		{
			success = false;
		}
		else
		{
			node.setBehavior(action);
			success = true;
		}

		return success;
	}

	public boolean attachText(CharSequence text, String nodeKey, SceneView sceneView)
	{
		PendingText pendingText = null;

		for (PendingText pending : pendingTexts)
		{
			if (pending.nodeKey.equals(nodeKey))
			{
				pendingText = pending;
				break;
			}
		}

		if (pendingText == null)
		{
			pendingText = new PendingText();
			pendingText.nodeKey = nodeKey;
			pendingTexts.add(pendingText);
		}

		pendingText.text = text;

		Node node = sceneView.findNode(nodeKey);

		boolean success;

		// A node that exists but is not a TextNode returns false, though the text stays pending.
		if (node == null || node instanceof TextNode == false)
		{
			success = false;
		}
		else
		{
			TextNode textNode = (TextNode)node;

			textNode.setText(text);

			success = true;
		}

		return success;
	}

	public String getSceneName()
	{
		return sceneName;
	}
}
