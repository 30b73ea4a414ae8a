/*
 * Abstract provider for properties that report an item count. Text and view requests fall through
 * from the three-argument forms to the two-argument getText and getView, which return null unless
 * a subclass overrides them. NO_INDEX is an empty index array for properties without indices.
 */
package com.amazon.databinding;

import android.view.View;

import com.amazon.d.scene.Node;

public abstract class CollectionDataProvider extends BindableDataProvider {
   public static final int[] NO_INDEX = new int[0];

   public abstract int getItemCount(String property, int[] indices);

   public CharSequence getText(String property, int[] indices) {
      return null;
   }

   public CharSequence getText(String property, int[] indices, Node node) {
      return this.getText(property, indices);
   }

   public CharSequence getTextSpan(String property, int[] indices, Node node) {
      return this.getText(property, indices, node);
   }

   public View getView(String property, int[] indices) {
      return null;
   }

   public View getView(String property, int[] indices, Node node) {
      return this.getView(property, indices);
   }

   public void updateView(View view, String property, int[] indices, Node node) {
   }
}
