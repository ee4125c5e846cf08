/*
 * Keeps entries sorted by key, as a TreeMap does, while indexList records each distinct key in the
 * order it was first put, so entries can also be reached by that insertion index. put and the
 * three index methods lock on the map object.
 */
package com.alvivo.rfm.lib.graph.util;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class IndexPeakMap<K, V> extends TreeMap<K, V>{
    public final List<K> indexList = new ArrayList<K>();

    public IndexPeakMap(){
        super();
    }

    @Override
    synchronized public V put(K key, V value){
        // A key already in the map keeps its one index; only its value is replaced.
        if (!containsKey(key))
            indexList.add(key);
        return super.put(key, value);
    }

    @Override
    public void clear(){
        super.clear();
        indexList.clear();
    }

    synchronized public K getXValueByIndex(int index){
        return indexList.get(index);
    }

    synchronized public V getYValueByIndex(int index){
        K Key = indexList.get(index);
        return get(Key);
    }

    /**
     * Removing from indexList shifts every later index down by one.
     */
    synchronized public XYEntry<K, V> removeByIndex(int index){
        K Key = indexList.remove(index);
        return new XYEntry<K, V>(Key, remove(Key));
    }
}
