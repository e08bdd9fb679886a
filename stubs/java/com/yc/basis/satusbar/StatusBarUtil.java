/*
 * Stand-in for the base library's status bar helper (com.yc.basis, not served): pads a title view
 * below the status bar.
 */
package com.yc.basis.satusbar;

import android.content.res.Resources;
import android.view.View;

public class StatusBarUtil {

    public static void setStatusBarHeight(View view) {
        Resources res = view.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? res.getDimensionPixelSize(id) : 0;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }
}
