/*
 * Base for objects that feed values to BindingTargets. Each binding ties a target, a name and a
 * kind to a property and indices, and binding or rebinding pushes the value at once through the
 * target's apply callback. notifyDataChanged marks the bindings for a property dirty, forwards the
 * change to registered SubSceneBindings, and then applies dirty bindings either at once or on a
 * Ticker callback. Subclasses supply text and views, and the remaining hooks do nothing by
 * default.
 */
package com.amazon.databinding;

import com.amazon.core.animation.Ticker;
import com.amazon.d.scene.Node;
import com.amazon.d.view.SceneView;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public abstract class BindableDataProvider {
   /**
    * Searched linearly; bind keeps at most one entry per target, name and kind by reusing a match.
    */
   private ArrayList<BindableDataProvider.Binding> m_bindings = new ArrayList<>();
   private ArrayList<SubSceneBindings> m_subSceneBindings = new ArrayList<>();
   /**
    * One Runnable is kept, so every deferred notification hands the Ticker the same callback.
    */
   private final Runnable m_deferUpdate = new Runnable() {
      public void run() {
         BindableDataProvider.this.applyDataChanges();
      }
   };

   /**
    * Only dirty bindings are applied and each flag is cleared afterward, so a binding marked by
    * several notifications is applied once per run.
    */
   private void applyDataChanges() {
      Iterator<BindableDataProvider.Binding> iterator = this.m_bindings.iterator();

      while(iterator.hasNext()) {
         BindableDataProvider.Binding binding = iterator.next();
         if (binding.dirty) {
            this.applyValue(binding);
            binding.dirty = false;
         }
      }

   }

   private void applyValue(BindableDataProvider.Binding binding) {
      this.applyValue(binding.kind, binding.property, binding.indices, binding.target, binding.name, binding.nameHash);
   }

   void applyValue(BindableDataProvider.BindingKind kind, String property, int[] indices, BindingTarget target, String name, int nameHash) {
      target.apply(this, property, indices, name, nameHash, kind);
   }

   public void bind(BindingTarget target, String name, String property, int[] indices, BindableDataProvider.BindingKind kind) {
      Iterator<BindableDataProvider.Binding> iterator = this.m_bindings.iterator();

      BindableDataProvider.Binding binding = null;
      while(iterator.hasNext()) {
         BindableDataProvider.Binding candidate = iterator.next();
         // Targets compare by identity and names by equals; a new property or new indices for the
         // same key replace the old ones instead of adding a binding.
         if (candidate.target == target && candidate.name.equals(name) && candidate.kind == kind) {
            binding = candidate;
            break;
         }
      }

      if (binding == null) {
         binding = new BindableDataProvider.Binding();
         binding.target = target;
         binding.name = name;
         // The hash is computed once and passed to the target on every apply.
         binding.nameHash = name.hashCode();
         binding.kind = kind;
         this.m_bindings.add(binding);
      }

      binding.property = property;
      binding.indices = indices;
      // Applied at once, without going through the dirty flag.
      this.applyValue(binding);
   }

   public void bind(SubSceneBindings bindings) {
      if (bindings != null) {
         this.m_subSceneBindings.add(bindings);
         // A null property makes the sub-scene apply every one of its variable bindings right
         // away.
         bindings.notifyTarget(this, (String)null);
      }

   }

   public void bindError(String property) {
      throw new RuntimeException("Unable to find property " + property + " for data provider " + this);
   }

   public CharSequence getDescription(String property, int[] indices, Node node) {
      return null;
   }

   public abstract CharSequence getTextSpan(String property, int[] indices, Node node);

   public abstract View getView(String property, int[] indices, Node node);

   public void notifyDataChanged(String property) {
      this.notifyDataChanged(property, true);
   }

   public void notifyDataChanged(String property, boolean immediate) {
      boolean changed = false;
      Iterator<BindableDataProvider.Binding> iterator = this.m_bindings.iterator();

      while(iterator.hasNext()) {
         BindableDataProvider.Binding binding = iterator.next();
         // A null property marks every binding; otherwise property names compare by equals.
         if (property == null || binding.property.equals(property)) {
            binding.dirty = true;
            changed = true;
         }
      }

      // Sub-scenes are told at once even when immediate is false; only this provider's own
      // bindings are deferred.
      Iterator<SubSceneBindings> subScenes = this.m_subSceneBindings.iterator();

      while(subScenes.hasNext()) {
         subScenes.next().notifyTarget(this, property);
      }

      // Nothing is applied or scheduled when no binding matched.
      if (changed) {
         if (immediate) {
            this.applyDataChanges();
         } else {
            Ticker.getInstance().addCallback(this.m_deferUpdate);
         }
      }

   }

   public void notifyDataChangedWithExclusions(Set<String> excluded) {
      Iterator<BindableDataProvider.Binding> iterator = this.m_bindings.iterator();

      while(iterator.hasNext()) {
         BindableDataProvider.Binding binding = iterator.next();
         // Applies every binding whose property is not excluded, whatever its dirty flag, and
         // leaves the flags as they are.
         if (!excluded.contains(binding.property)) {
            this.applyValue(binding);
         }
      }

      Iterator<SubSceneBindings> subScenes = this.m_subSceneBindings.iterator();

      while(subScenes.hasNext()) {
         subScenes.next().notifyTarget(this, (String)null);
      }

   }

   public void onProviderBound(SceneView view) {
   }

   public void onProviderUnbound(SceneView view) {
   }

   public View refreshView(View view, String property, int[] indices, Node node) {
      this.updateView(view, property, indices, node);
      return view;
   }

   public void unbind(BindingTarget target) {
      int i = 0;

      // The index advances only when nothing was removed, because a removal shifts the next entry
      // into slot i.
      while(i < this.m_bindings.size()) {
         if (this.m_bindings.get(i).target == target) {
            this.m_bindings.remove(i);
         } else {
            ++i;
         }
      }

   }

   public void unbind(BindingTarget target, String name) {
      Iterator<BindableDataProvider.Binding> iterator = this.m_bindings.iterator();

      while(iterator.hasNext()) {
         BindableDataProvider.Binding binding = iterator.next();
         if (binding.target == target && binding.name.equals(name)) {
            // Removing through the iterator keeps iteration valid, so every match of any kind is removed.
            iterator.remove();
         }
      }

   }

   public void unbind(SubSceneBindings bindings) {
      this.m_subSceneBindings.remove(bindings);
   }

   public void updateView(View view, String property, int[] indices, Node node) {
   }

   /**
    * Identified by target, name and kind; property and indices are the parts that bind updates.
    */
   private static class Binding {
      public boolean dirty;
      public BindingTarget target;
      public String name;
      public int nameHash;
      public BindableDataProvider.BindingKind kind;
      public String property;
      public int[] indices;

      private Binding() {
         this.dirty = false;
      }
   }

   public static enum BindingKind {
      Value,
      Visibility;
   }
}
