package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview), which no registry serves here:
 * given the picker's custom layout once it is inflated, to wire its own buttons.
 */
public interface CustomListener {
    void customLayout(View v);
}
