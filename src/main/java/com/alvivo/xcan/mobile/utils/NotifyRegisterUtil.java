/*
 * Keeps an ordered list of listeners and adds each object at most once, matched by identity;
 * callers iterate the public list to notify them.
 */
package com.alvivo.xcan.mobile.utils;

import java.util.ArrayList;

public class NotifyRegisterUtil<T> {
    public ArrayList<T> mObserver = new ArrayList<>();

    public void registerListener(T obj) {
        boolean isRegisteredListener = false;
        for (T listener : this.mObserver) {
            if (listener == obj) {
                isRegisteredListener = true;
                break;
            }
        }
        if (!isRegisteredListener) {
            this.mObserver.add(obj);
        }
    }

    public void unregisterListener(T obj) {
        for (T listener : this.mObserver) {
            if (listener == obj) {
                this.mObserver.remove(obj);
                // Returning right after remove stops the for-each from continuing over the
                // modified list, which would throw ConcurrentModificationException.
                return;
            }
        }
    }

    public void unregisterAll() {
        this.mObserver.clear();
    }
}
