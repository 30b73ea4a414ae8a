/*
 * Links scene views to provider properties through named scopes. Variable bindings map each scope
 * to a property and indices and can be parsed from a model by loadBindings. Scene bindings attach
 * a SceneView and a name to a scope with a binding kind. When a provider notifies a property, each
 * variable binding on that property pushes its value through BindableDataProvider.applyValue to
 * every scene binding in the same scope. BindingPath is a list of scope names that can be extended
 * with another instance's scene-binding scopes.
 */
package com.amazon.databinding;

import app.model.Model;
import app.model.Setting;

import com.amazon.d.view.SceneView;

import java.util.ArrayList;
import java.util.Iterator;

public class SubSceneBindings {
   /**
    * Static, so one Setting is reused for every lookup by every loadBindings call.
    */
   private static final Setting ITEM_INDEX_PARSER = new Setting();
   private ArrayList<SubSceneBindings.SceneBinding> bindings = new ArrayList<>();
   private ArrayList<SubSceneBindings.VarBinding> subScenes = new ArrayList<>();

   private void applyBinding(BindableDataProvider provider, String property, int[] indices, SubSceneBindings.SceneBinding binding) {
      provider.applyValue(binding.kind, property, indices, binding.view, binding.name, binding.nameHash);
   }

   // Values look like "scope:property" or "scope:property:index"
   public static void loadBindings(SubSceneBindings target, Model model) {
      int count = model.getCount();

      for(int i = 0; i < count; ++i) {
         Setting setting = model.getSetting(ITEM_INDEX_PARSER, i);
         // Settings with any other name are skipped; the match ignores case.
         if (setting.getName().equalsIgnoreCase("subscene_varbind")) {
            String value = setting.getDescription();
            // 58 is the character ':'; the first and last colons split the value.
            int first = value.indexOf(58);
            int last = value.lastIndexOf(58);
            int[] indices = TextDataProvider.NO_INDEX;
            String scope = value.substring(0, first);
            String property;
            // One colon: "menu:title" gives scope "menu", property "title" and NO_INDEX. More
            // colons: "menu:title:2" gives indices [2], and any middle colons stay in the
            // property. A value with no colon makes substring throw, and a non-numeric index
            // throws NumberFormatException.
            if (first == last) {
               property = value.substring(first + 1);
            } else {
               String index = value.substring(last + 1);
               property = value.substring(first + 1, last);
               indices = new int[]{Integer.parseInt(index)};
            }

            target.addVarBinding(scope, property, indices);
         }
      }

   }

   /**
    * Returns 0 when there are no variable bindings.
    */
   public int maxItemCount(TextDataProvider provider) {
      int max = 0;
      Iterator<SubSceneBindings.VarBinding> iterator = this.subScenes.iterator();

      while(iterator.hasNext()) {
         SubSceneBindings.VarBinding varBinding = iterator.next();
         int itemCount = provider.getItemCount(varBinding.property, varBinding.indices);
         max = Math.max(itemCount, max);
      }

      return max;
   }

   /**
    * Removes scene bindings only; variable bindings stay.
    */
   public void clear() {
      this.bindings.clear();
   }

   public void notifyTarget(BindableDataProvider provider, String property) {
      Iterator<SubSceneBindings.VarBinding> iterator = this.subScenes.iterator();

      while(iterator.hasNext()) {
         SubSceneBindings.VarBinding varBinding = iterator.next();
         // A null property applies every variable binding.
         if (property == null || varBinding.property.equals(property)) {
            Iterator<SubSceneBindings.SceneBinding> sceneIterator = this.bindings.iterator();

            while(sceneIterator.hasNext()) {
               SubSceneBindings.SceneBinding binding = sceneIterator.next();
               // Each scene binding in the scope gets the variable binding's property and indices,
               // not values of its own.
               if (binding.scope.equals(varBinding.scope)) {
                  this.applyBinding(provider, varBinding.property, varBinding.indices, binding);
               }
            }
         }
      }

   }

   /**
    * Replaces this instance's variable bindings with the other's objects themselves, so later
    * updates to a scope made through addVarBinding on either instance show in both.
    */
   public void copyFrom(SubSceneBindings other) {
      this.subScenes.clear();
      Iterator<SubSceneBindings.VarBinding> iterator = other.subScenes.iterator();

      while(iterator.hasNext()) {
         SubSceneBindings.VarBinding varBinding = iterator.next();
         this.subScenes.add(varBinding);
      }

   }

   public void addBinding(String scope, SceneView view, String name, BindableDataProvider.BindingKind kind) {
      Iterator<SubSceneBindings.SceneBinding> iterator = this.bindings.iterator();

      SubSceneBindings.SceneBinding binding;
      SubSceneBindings.SceneBinding found;
      while(true) {
         found = null;
         if (iterator.hasNext()) {
            binding = iterator.next();
            // Scene bindings are keyed by view identity and name; a match has its scope and kind
            // overwritten instead of a duplicate being added.
            if (binding.view != view || !binding.name.equals(name)) {
               continue;
            }

            found = binding;
            break;
         }

         binding = found;
         break;
      }

      if (binding == null) {
         binding = new SubSceneBindings.SceneBinding();
         binding.view = view;
         binding.name = name;
         binding.nameHash = name.hashCode();
         this.bindings.add(binding);
      }

      binding.scope = scope;
      binding.kind = kind;
   }

   public void addVarBinding(String scope, String property, int[] indices) {
      Iterator<SubSceneBindings.VarBinding> iterator = this.subScenes.iterator();

      SubSceneBindings.VarBinding varBinding;
      SubSceneBindings.VarBinding found;
      while(true) {
         found = null;
         if (iterator.hasNext()) {
            varBinding = iterator.next();
            // One variable binding per scope: a later call for the same scope replaces its
            // property and indices.
            if (!varBinding.scope.equals(scope)) {
               continue;
            }

            found = varBinding;
            break;
         }

         varBinding = found;
         break;
      }

      if (varBinding == null) {
         varBinding = new SubSceneBindings.VarBinding();
         varBinding.scope = scope;
         this.subScenes.add(varBinding);
      }

      varBinding.property = property;
      varBinding.indices = indices;
   }

   private class VarBinding {
      public String scope;
      public String property;
      public int[] indices;

      private VarBinding() {
      }
   }

   private class SceneBinding {
      public BindableDataProvider.BindingKind kind;
      public String name;
      public int nameHash;
      public String scope;
      public SceneView view;

      private SceneBinding() {
      }
   }

   public static class BindingPath {
      private final ArrayList<String> names;

      public BindingPath() {
         this.names = new ArrayList<>();
      }

      /**
       * The name list is copied, so the new path can grow without changing the original.
       */
      public BindingPath(SubSceneBindings.BindingPath other) {
         this.names = new ArrayList<>(other.names.size());
         Iterator<String> iterator = other.names.iterator();

         while(iterator.hasNext()) {
            String name = iterator.next();
            this.names.add(name);
         }

      }

      public boolean contains(String name) {
         return this.names.contains(name);
      }

      /**
       * Returns a new path and leaves this one unchanged; scopes are appended in list order,
       * duplicates included.
       */
      public SubSceneBindings.BindingPath withBindings(SubSceneBindings bindings) {
         SubSceneBindings.BindingPath path = new SubSceneBindings.BindingPath(this);
         Iterator<SubSceneBindings.SceneBinding> iterator = bindings.bindings.iterator();

         while(iterator.hasNext()) {
            SubSceneBindings.SceneBinding binding = iterator.next();
            path.names.add(binding.scope);
         }

         return path;
      }
   }
}
