/*
 * Packs one float slice per tensor (kind 1) or per input (any other kind) into a single values
 * array, each slice holding getFlags() * getBufferIndex() floats at its own offset. It also keeps
 * eight int slots per entry, where KeyframeInterpolator saves each key point's last keyframe
 * index.
 */
package com.amazon.animation;

import app.model.Subgraph;
import app.model.Tensor;

public class WeightTable {
   static final Tensor EMPTY_TABLE = new Tensor();
   private final int[] offsets;
   private final int[] counts;
   private final int[][] weights;
   private final float[] values;

   // kind 1 reads the tensors, any other kind the inputs
   public WeightTable(Subgraph subgraph, int kind) {
      int count;
      if (kind == 1) {
         count = subgraph.getTensorCount();
      } else {
         count = subgraph.getOutputCount();
      }

      this.offsets = new int[count];
      this.counts = new int[count];
      this.weights = new int[count][];
      int total = 0;

      for(int i = 0; i < count; ++i) {
         Tensor tensor;
         if (kind == 1) {
            tensor = subgraph.getTensor(EMPTY_TABLE, i);
         } else {
            tensor = subgraph.getInput(EMPTY_TABLE, i);
         }

         // Offsets are running totals: slices of 6 and 4 floats get offsets 0 and 6 and a 10-float
         // values array.
         this.offsets[i] = total;
         this.counts[i] = tensor.getFlags() * tensor.getBufferIndex();
         this.weights[i] = new int[8];
         total += tensor.getFlags() * tensor.getBufferIndex();
      }

      this.values = new float[total];
   }

   int getOffset(int index) {
      return this.offsets[index];
   }

   int getWeight(int index, int slot) {
      return this.weights[index][slot];
   }

   void setWeight(int index, int slot, int weight) {
      this.weights[index][slot] = weight;
   }

   final float[] getValues() {
      return this.values;
   }
}
