// Stand-in for the platform: a key and a value.
package kd.sdk.hr.common.bean;

public class KeyValueDTO<K, V> {
    private final K key;
    private final V value;

    public KeyValueDTO(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
