/*
 * Resolves a tensor's node references into a list of Nodes: each of the tensor's getBufferIndex()
 * entries is read with getShape(i) and used as an index into the supplied node list. An index
 * outside that list makes ArrayList.get throw.
 */
package com.amazon.animation;

import app.model.Tensor;

import com.amazon.d.scene.Node;

import java.util.ArrayList;

public class TrackChannel {
   private ArrayList<Node> items = new ArrayList<>();
   private Tensor source;

   TrackChannel(Tensor tensor, ArrayList<Node> nodes) {
      this.source = tensor;
      int count = tensor.getBufferIndex();
      this.items.ensureCapacity(count);

      for(int i = 0; i < count; ++i) {
         int nodeIndex = tensor.getShape(i);
         this.items.add(nodes.get(nodeIndex));
      }

   }

   ArrayList<Node> getItems() {
      return this.items;
   }
}
