package com.contrarywind.adapter;

/**
 * Stand-in for Android-PickerView 4.1.x's wheel (com.contrarywind), which no registry serves here:
 * the items a WheelView shows.
 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
