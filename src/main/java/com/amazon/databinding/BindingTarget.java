/*
 * Callback interface through which a provider delivers one bound value.
 */
package com.amazon.databinding;

public interface BindingTarget {
   void apply(BindableDataProvider provider, String property, int[] indices, String name, int nameHash, BindableDataProvider.BindingKind kind);
}
