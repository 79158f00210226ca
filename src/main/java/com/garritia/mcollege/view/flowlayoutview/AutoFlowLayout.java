package com.garritia.mcollege.view.flowlayoutview;

import android.content.Context;
import android.util.AttributeSet;

import com.zhy.view.flowlayout.FlowLayout;

/**
 * The tag rows' wrapping layout under the name the app uses; it is the flow layout library's FlowLayout.
 */
public class AutoFlowLayout extends FlowLayout {

    public AutoFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
