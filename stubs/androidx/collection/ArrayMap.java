// Stand-in for androidx.collection.ArrayMap (androidx is not served from Maven Central): a plain map.
package androidx.collection;

import java.util.HashMap;

public class ArrayMap<K, V> extends HashMap<K, V> {
}
