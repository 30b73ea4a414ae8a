/*
 * Abstract provider of string values for indexed properties. getTextSpan resolves through
 * getTextWithScope to the two-argument getText, and getView through createView; both end in null
 * unless a subclass overrides a step, while getItemCount must be supplied. NO_INDEX is an empty
 * index array.
 */
package com.amazon.databinding;

import android.view.View;

import com.amazon.d.scene.Node;

public abstract class TextDataProvider extends BindableDataProvider {
   public static final int[] NO_INDEX = new int[0];

   public String getText(String property, int[] indices) {
      return null;
   }

   public String getTextWithScope(String property, int[] indices, Node node) {
      return this.getText(property, indices);
   }

   public View createView(String property, int[] indices) {
      return null;
   }

   public abstract int getItemCount(String property, int[] indices);

   public CharSequence getTextSpan(String property, int[] indices, Node node) {
      return this.getTextWithScope(property, indices, node);
   }

   public View getView(String property, int[] indices, Node node) {
      return this.createView(property, indices);
   }

   public void updateView(View view, String property, int[] indices, Node node) {
   }
}
