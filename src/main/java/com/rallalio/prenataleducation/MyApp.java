package com.rallalio.prenataleducation;

import android.app.Application;
import android.content.Context;

import com.yc.basis.base.BasisApp;

/**
 * Holds the application context, never an activity, so keeping it in a static field ties up no
 * screen.
 */
public class MyApp extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The base library's helpers (toasts, settings, drawables) work on the application context.
        BasisApp.context = context;
    }
}
