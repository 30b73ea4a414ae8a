/*
 * Forwards text, item count and view requests to a delegate TextDataProvider, putting a fixed
 * prefix value in front of every index array it passes on.
 */
package com.amazon.databinding;

import android.view.View;

import com.amazon.d.scene.Node;

public class IndexedDataProvider extends TextDataProvider {
   private final TextDataProvider delegate;
   private int[] cachedIndices;
   private final int prefix;

   public IndexedDataProvider(TextDataProvider delegate, int prefix) {
      this.cachedIndices = null;
      this.prefix = prefix;
      this.delegate = delegate;
   }

   public String getTextWithScope(String property, int[] indices, Node node) {
      return this.delegate.getTextWithScope(property, this.withPrefix(indices), node);
   }

   // Prepends the prefix to the indices, reusing the cached array when its size fits
   int[] withPrefix(int[] indices) {
      int length = indices.length;
      int[] result;
      // The returned array is overwritten by the next call with the same length, so callers must
      // not keep it. For prefix 3, [5, 7] becomes [3, 5, 7] and an empty array becomes [3].
      if (this.cachedIndices != null && this.cachedIndices.length == length + 1) {
         result = this.cachedIndices;
      } else {
         result = new int[length + 1];
         this.cachedIndices = result;
      }

      for(int i = 0; i < length; ++i) {
         result[i + 1] = indices[i];
      }

      result[0] = this.prefix;
      return result;
   }

   public int getItemCount(String property, int[] indices) {
      return this.delegate.getItemCount(property, this.withPrefix(indices));
   }

   public View getView(String property, int[] indices, Node node) {
      return this.delegate.getView(property, this.withPrefix(indices), node);
   }

   public void updateView(View view, String property, int[] indices, Node node) {
      this.delegate.updateView(view, property, this.withPrefix(indices), node);
   }
}
