package com.alvivo.rfm.lib.graph.util;

import java.util.Map;

/**
 * A key and value pair, as removed from an IndexPeakMap.
 */
public class XYEntry<K, V> implements Map.Entry<K, V> {
	private final K key;
	private V value;

	public XYEntry(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}

	public V setValue(V value) {
		V old = this.value;
		this.value = value;
		return old;
	}
}
