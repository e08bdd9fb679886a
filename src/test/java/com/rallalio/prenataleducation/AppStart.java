package com.rallalio.prenataleducation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The app's start here, not a test: Robolectric is the host. It starts the stand-in server, launches
 * the manifest's launcher activity, lets the replies arrive and prints the screen's texts.
 * Run by: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Started before launch so the first screen's requests find it.
        System.out.println("stand-in server at " + StandInServer.start());
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup runs create, start and resume, so the screen is laid out before it is printed.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // 200 rounds of 10 ms, about 2 s, with real sleeps so replies from other threads can land
        // and be run.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(screen, screen.getWidth());
    }

    /**
     * Shown texts only: pages of the tab pager that lie beside the screen are left out.
     */
    private static void print(View view, int width) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // A hidden or off-screen view is skipped with all its children: left edge at or past width
        // is to the right, right edge at or before 0 is to the left.
        if (view.getVisibility() != View.VISIBLE || at[0] >= width || at[0] + view.getWidth() <= 0) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), width);
            }
        }
    }
}
