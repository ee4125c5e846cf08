/*
 * Serves an array's elements to a wheel: the count is the array's length, each item's text is its
 * toString(), and the longest text's length sizes the wheel's width.
 */
package com.alvivo.lib.wheel.vertical;

/**
 * Wheel adapter over an array; each item shows as its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private final T[] mItems;

    public ArrayWheelAdapter(T[] items) {
        mItems = items;
    }

    @Override
    public int getItemsCount() {
        return mItems.length;
    }

    @Override
    public String getItem(int index) {
        // Indices outside the array give null rather than an exception.
        if (index < 0 || index >= mItems.length) return null;
        return mItems[index].toString();
    }

    @Override
    public int getMaximumLength() {
        int max = 0;
        for (T item : mItems) {
            max = Math.max(max, item.toString().length());
        }
        return max;
    }
}
