/*
 * Stand-in for Android-PickerView's wheel adapter (com.contrarywind:wheelview): the items a
 * WheelView shows, by index.
 */
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
