/*
 * Wraps insertion-ordered map storage behind a mutable flag: put, putAll, remove, clear and
 * copyFrom first call ensureMutable and throw UnsupportedOperationException once makeImmutable has
 * run, and put and putAll also reject null keys and values. Equality and hashing treat byte[]
 * values by content. The shared EMPTY map is frozen in the static initializer, and mutableCopy is
 * the way to get an editable map from a frozen one.
 */
package app.protocol;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A {@link LinkedHashMap} that can be made immutable; {@code byte[]} values are compared and
 * hashed by content. The shared {@link #EMPTY} instance is immutable.
 */
public final class ControlledMap<K, V> extends LinkedHashMap<K, V> {

    @SuppressWarnings("rawtypes")
    public static final ControlledMap EMPTY;

    static {
        EMPTY = new ControlledMap<>();
        // Frozen right after construction, so a put on the shared instance returned by emptyMap
        // throws.
        EMPTY.makeImmutable();
    }

    /**
     * True until makeImmutable runs; ensureMutable checks it before each overridden mutation.
     */
    public boolean mutable;

    @SuppressWarnings("unchecked")
    public static <K, V> ControlledMap<K, V> emptyMap() {
        return EMPTY;
    }

    public ControlledMap() {
        this.mutable = true;
    }

    // Copies the given entries; the copy is mutable.
    public ControlledMap(Map<K, V> other) {
        super(other);
        this.mutable = true;
    }

    public final void makeImmutable() {
        this.mutable = false;
    }

    public final boolean isMutable() {
        return this.mutable;
    }

    public final void copyFrom(ControlledMap<K, V> map) {
        ensureMutable();
        // ensureMutable runs first, so a frozen target throws even when the source is empty.
        if (!map.isEmpty()) {
            putAll(map);
        }
    }

    public final ControlledMap<K, V> mutableCopy() {
        // Always returns a fresh mutable map, even when this one is frozen or is EMPTY.
        return isEmpty() ? new ControlledMap<K, V>() : new ControlledMap<>(this);
    }

    @Override
    public final void clear() {
        ensureMutable();
        super.clear();
    }

    @Override
    public final Set<Map.Entry<K, V>> entrySet() {
        return isEmpty() ? Collections.<Map.Entry<K, V>>emptySet() : super.entrySet();
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof Map)) {
            return false;
        }
        Map<?, ?> that = (Map<?, ?>) object;
        if (this == that) {
            return true;
        }
        // Sizes must match first, so checking that each of this map's keys is present in the other
        // map is enough to rule out extra keys there.
        if (size() != that.size()) {
            return false;
        }
        for (Map.Entry<K, V> entry : entrySet()) {
            if (!that.containsKey(entry.getKey())) {
                return false;
            }
            Object v1 = entry.getValue();
            Object v2 = that.get(entry.getKey());
            // byte[] pairs compare with Arrays.equals, so two distinct arrays {1,2} match; any
            // other pairing uses equals on this map's value.
            if (v1 instanceof byte[] && v2 instanceof byte[]
                    ? !Arrays.equals((byte[]) v1, (byte[]) v2)
                    : !v1.equals(v2)) {
                return false;
            }
        }
        return true;
    }

    public static int hashCodeOf(Object obj) {
        if (obj instanceof byte[]) {
            return ProtoChecks.hashBytes((byte[]) obj);
        }
        if (obj instanceof EnumValue) {
            throw new UnsupportedOperationException();
        }
        return obj.hashCode();
    }

    @Override
    public final int hashCode() {
        int h = 0;
        for (Map.Entry<K, V> entry : entrySet()) {
            // Adds key-hash XOR value-hash per entry, so the total does not depend on iteration
            // order and content-equal byte arrays hash alike.
            h += hashCodeOf(entry.getKey()) ^ hashCodeOf(entry.getValue());
        }
        return h;
    }

    public final void ensureMutable() {
        if (!this.mutable) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public final V put(K key, V value) {
        ensureMutable();
        ProtoChecks.checkNotNull(key);
        ProtoChecks.checkNotNull(value);
        return super.put(key, value);
    }

    @Override
    public final void putAll(Map<? extends K, ? extends V> map) {
        ensureMutable();
        // All pairs are checked before super.putAll, so a null key or value leaves this map
        // unchanged.
        for (K key : map.keySet()) {
            ProtoChecks.checkNotNull(key);
            ProtoChecks.checkNotNull(map.get(key));
        }
        super.putAll(map);
    }

    @Override
    public final V remove(Object key) {
        ensureMutable();
        return super.remove(key);
    }
}
