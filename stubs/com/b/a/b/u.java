// Stand-in for guava's collect.ImmutableMap under its obfuscated name com.b.a.b.u: a map that hands
// every call on to the com.google.common.collect.ImmutableMap it wraps (ImmutableMap cannot be
// subclassed outside its package).
package com.b.a.b;

import java.util.Map;

import com.google.common.collect.ForwardingMap;
import com.google.common.collect.ImmutableMap;

public final class u<K, V> extends ForwardingMap<K, V> {
    private final ImmutableMap<K, V> map;

    u(ImmutableMap<K, V> map) {
        this.map = map;
    }

    @Override
    protected Map<K, V> delegate() {
        return map;
    }

    /** ImmutableMap.Builder. */
    public static final class a_2<K, V> {
        private final ImmutableMap.Builder<K, V> builder = ImmutableMap.builder();

        /** put. */
        public a_2<K, V> a(K key, V value) {
            builder.put(key, value);
            return this;
        }

        /** build. */
        public u<K, V> a() {
            return new u<>(builder.build());
        }
    }
}
