/*
 * Stand-in for the base library's drawable helpers (com.yc.basis, not served).
 */
package com.yc.basis.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yc.basis.base.BasisApp;

public class DrawableUtil {

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(BasisApp.context, id);
    }

    public static void drawableTop(TextView view, Drawable drawable) {
        view.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    public static void drawableLeft(TextView view, int id) {
        view.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
    }
}
