/*
 * Stand-in for the app's base library com.yc.basis (its maker's, not served): holds the application
 * context that the library's helpers use. MyApp hands it over at start.
 */
package com.yc.basis.base;

import android.content.Context;

public class BasisApp {
    public static Context context;
}
