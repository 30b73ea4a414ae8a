// Stand-in for guava's collect.ImmutableSortedMap under its obfuscated name com.b.a.b.af; hands on
// to com.google.common.collect.ImmutableSortedMap.
package com.b.a.b;

import java.util.SortedMap;

import com.google.common.collect.ImmutableSortedMap;

public final class af {
    private af() {
    }

    /** copyOfSorted. */
    public static <K, V> ImmutableSortedMap<K, V> a(SortedMap<K, ? extends V> map) {
        return ImmutableSortedMap.copyOfSorted(map);
    }
}
