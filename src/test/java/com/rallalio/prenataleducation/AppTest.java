/*
 * Base for the screen tests. The server starts before each test. Every activity made through
 * launch() or opened(), and every service made through service(), is recorded so endAll() can tear
 * it down. Robolectric does not start or stop components on its own, so opened() and stopped()
 * turn the intents the app handed over into real lifecycle steps. The main looper only runs when
 * asked: click() and idle() run pending tasks, and waitFor() keeps running them while server
 * replies arrive.
 */
package com.rallalio.prenataleducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallalio.prenataleducation.service.PlayService;
import com.rallalio.prenataleducation.ui.DataListTjActivity;
import com.rallalio.prenataleducation.ui.DetailsTjActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in server; what a test starts it also ends, and
 * the process-wide state the app keeps (play queue, list caches) is cleared as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Kept in launch order. Activities built directly with Robolectric.buildActivity are not
     * listed and are not ended here.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void startServer() {
        StandInServer.start();
    }

    @After
    public void endAll() throws Exception {
        // Ends screens in reverse, so a screen opened from another goes first. Screens a test
        // already destroyed are skipped, so none is destroyed twice.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).get().isDestroyed()) {
                activities.get(i).pause().stop().destroy();
            }
        }
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        // These static fields outlive a test. Resetting the queue, state 1, index -1 and an empty
        // url keeps one test's playback from reaching the next.
        PlayService.mData.clear();
        PlayService.state = 1;
        PlayService.playIndex = -1;
        PlayService.url = "";
        // Both list screens keep a static map named caheEntityMap. It is reached by reflection and
        // emptied, so a later test cannot see albums an earlier test cached.
        for (Class<?> cls : new Class<?>[]{DataListTjActivity.class, DetailsTjActivity.class}) {
            Field cache = cls.getDeclaredField("caheEntityMap");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        }
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and are laid out when this returns.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    /**
     * Opens the screen that the given one asked for, as the system would.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T opened(Activity from, Class<T> cls) {
        // Takes the next intent the app asked to start and removes it from the queue. Calls must
        // therefore follow the order in which screens were started.
        Intent intent = shadowOf(from.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        if (!cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        // Launching with the recorded intent passes its extras, such as the album or tag, to the
        // new screen.
        return launch(cls, intent);
    }

    /**
     * Ends the service that the given screen's app stopped, as the system would.
     */
    protected void stopped(Activity from, Class<? extends android.app.Service> cls) {
        Intent intent = shadowOf(from.getApplication()).getNextStoppedService();
        assertNotNull("nothing was stopped", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Every recorded service of that class is destroyed and dropped from the list, so endAll
        // does not destroy it again.
        for (int i = services.size() - 1; i >= 0; i--) {
            if (cls.isInstance(services.get(i).get())) {
                services.remove(i).destroy();
            }
        }
    }

    protected <T extends android.app.Service> T service(Class<T> cls) {
        // Only onCreate runs. No start command is delivered.
        ServiceController<T> controller = Robolectric.buildService(cls).create();
        services.add(controller);
        return controller.get();
    }

    /**
     * Runs the main looper until the condition holds, as replies from the server arrive.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // The 15-second deadline is wall-clock time, because replies arrive on other threads in
        // real time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Replies are posted to the main looper, so each round runs them, then sleeps 10 ms to
            // let more arrive.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more run after the condition holds, so tasks posted by the reply that satisfied it
        // also take effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void click(View view) {
        view.performClick();
        // Runs what the click posted, such as dialog shows and started screens, before the caller
        // checks.
        idle();
    }

    /**
     * The texts of the shown TextViews under a view, in layout order.
     */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree. Texts come depth-first, children in
        // index order.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.add(((TextView) view).getText().toString());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }
}
