/*
 * Drives keyframe animation for scene nodes built from an Operator's subgraph. init must run
 * before blend or apply: it creates the subgraph, two WeightTables and two channel arrays that map
 * each tensor or output to its Nodes. blend evaluates the tensors at the queued key points into
 * baseTable through KeyframeInterpolator, then hands each channel's slice to its nodes with
 * processEvent. apply writes each input's keyframe 0 at full weight into weightTable and passes it
 * on with dispatchEvent. load separately turns the operator's labels into Layer targets.
 */
package com.amazon.animation;

import app.model.Label;
import app.model.Operator;
import app.model.Subgraph;
import app.model.Tensor;

import com.amazon.cloverleaf.layer.CachedLayer;
import com.amazon.cloverleaf.layer.Layer;
import com.amazon.cloverleaf.layer.Property;
import com.amazon.cloverleaf.layer.ValueLayer;
import com.amazon.cloverleaf.layer.VisibilityLayer;
import com.amazon.d.scene.Node;

import java.util.ArrayList;

public class AnimationTrack {
   /**
    * Static, so one Tensor is handed to every subgraph lookup made by every AnimationTrack
    * instance.
    */
   private static final Tensor scratchTable = new Tensor();
   private static final Label scratchKey = new Label();
   private Subgraph subgraph;
   private TrackChannel[] channels;
   private Layer[] targets;
   private TrackChannel[] stageChannels;
   private WeightTable weightTable;
   private WeightTable baseTable;
   private KeyPointBuffer keyPoints = new KeyPointBuffer();

   public final void blend() {
      // Every tensor's slice must be filled before any channel reads from the table, so this runs
      // first; it also clears the queued key points.
      KeyframeInterpolator.blendAll(this.subgraph, this.keyPoints, this.baseTable);

      for(int i = 0; i < this.channels.length; ++i) {
         this.applyWeights(i, this.baseTable, this.channels[i]);
      }

   }

   /**
    * Item i of the channel reads from values starting at i * stride + offset, where stride is the
    * tensor's getFlags() and offset is the channel's start in the table; for example, stride 3 and
    * offset 12 send item 2 to index 18.
    */
   private final void applyWeights(int index, WeightTable table, TrackChannel channel) {
      Tensor tensor = this.subgraph.getTensor(scratchTable, index);
      ArrayList<Node> items = channel.getItems();
      int size = items.size();
      int stride = tensor.getFlags();
      int offset = table.getOffset(index);
      int rank = tensor.getRank();
      int type = tensor.getType();
      float[] values = table.getValues();

      for(int i = 0; i < size; ++i) {
         items.get(i).processEvent(rank, type, values, i * stride + offset);
      }

   }

   // kind 2 builds channels from the outputs, any other kind from the tensors
   private TrackChannel[] createChannels(int kind, ArrayList<Node> nodes) {
      int count;
      if (kind == 2) {
         count = this.subgraph.getOutputCount();
      } else {
         count = this.subgraph.getTensorCount();
      }

      TrackChannel[] result = new TrackChannel[count];

      for(int i = 0; i < count; ++i) {
         Tensor tensor = kind == 2 ? this.subgraph.getOutput(i) : this.subgraph.getTensor(i);
         result[i] = new TrackChannel(tensor, nodes);
      }

      return result;
   }

   private final void applyTargets(int index, WeightTable table, TrackChannel channel) {
      // Same layout as applyWeights, but the stride comes from the subgraph's input at index while
      // the items come from the channel built on the matching output.
      Tensor tensor = this.subgraph.getInput(scratchTable, index);
      ArrayList<Node> items = channel.getItems();
      int size = items.size();
      int stride = tensor.getFlags();
      int offset = table.getOffset(index);
      int rank = tensor.getRank();
      int type = tensor.getType();
      float[] values = table.getValues();

      for(int i = 0; i < size; ++i) {
         items.get(i).dispatchEvent(rank, type, values, i * stride + offset);
      }

   }

   public float valueAt(Property property, float[] values, int row, int column) {
      return values[property.getIndex() + row + column];
   }

   public Layer getTarget(int index) {
      return this.targets[index];
   }

   public final void apply() {
      KeyframeInterpolator.applyUnblended(this.subgraph, this.weightTable);

      for(int i = 0; i < this.stageChannels.length; ++i) {
         this.applyTargets(i, this.weightTable, this.stageChannels[i]);
      }

   }

   public final void addKeyPoint(float x, float y) {
      // A ninth point is dropped, because KeyPointBuffer.add returns false when full and the
      // result is not checked here.
      this.keyPoints.add(x, y);
   }

   public void load(Operator operator) {
      // The array length comes from operator.getIndex(), and slot i takes the label at i.
      this.targets = new Layer[operator.getIndex()];

      for(int i = 0; i < this.targets.length; ++i) {
         String name = operator.getLabel(scratchKey, i).getText();
         // Names matching a shared layer reuse its singleton instance; any other name gets a new
         // ValueLayer.
         if (name.equals(CachedLayer.instance.getName())) {
            this.targets[i] = CachedLayer.instance;
         } else if (name.equals(VisibilityLayer.instance.getName())) {
            this.targets[i] = VisibilityLayer.instance;
         } else {
            this.targets[i] = new ValueLayer(name);
         }
      }

   }

   public void init(Operator operator, ArrayList<Node> nodes) {
      this.subgraph = operator.createSubgraph();
      // Kind 2 sizes weightTable by the output count and fills it from input tensors, matching
      // stageChannels; kind 1 sizes baseTable from the tensors, matching channels.
      this.weightTable = new WeightTable(this.subgraph, 2);
      this.baseTable = new WeightTable(this.subgraph, 1);
      this.stageChannels = this.createChannels(2, nodes);
      this.channels = this.createChannels(1, nodes);
   }
}
