/*
 * Stand-in for PercentLinearLayout of the com.zhy.android.percent.support library (not served by any
 * registry here): the vip_wardrob_item layouts inflate it and VipWardrobeAdapter reads its ImageView
 * children, so a plain LinearLayout with the XML constructor is all that is used. Percent sizes are
 * not supported; children are laid out with ordinary LinearLayout parameters.
 */
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
