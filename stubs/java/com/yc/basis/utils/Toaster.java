/*
 * Stand-in for the base library's toast helper (com.yc.basis, not served).
 */
package com.yc.basis.utils;

import android.widget.Toast;

import com.yc.basis.base.BasisApp;

public class Toaster {

    public static void toast(String msg) {
        Toast.makeText(BasisApp.context, msg, Toast.LENGTH_SHORT).show();
    }
}
