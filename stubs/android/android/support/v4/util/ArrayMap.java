package android.support.v4.util;

/**
 * Stand-in for the old support library's ArrayMap (not in the registries), which the
 * AsymmetricGridView 2.0.1 library still uses: the AndroidX ArrayMap under the old name.
 */
public class ArrayMap<K, V> extends androidx.collection.ArrayMap<K, V> {
    public ArrayMap() {
        super();
    }
}
