/*
 * The start (stubs/, part of the Robolectric host that stands in for the phone): launches the app's
 * MAIN/LAUNCHER activity as the launcher does, follows the screens that it opens and closes until the
 * app settles, and prints the screen that shows with its texts. Run: mvn -B test -Dtest=StartApp
 * The tests drive the app through the same launch, open and settle.
 */
package nl.welnonix.cortina.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

@RunWith(CortinaRunner.class)
public class StartApp {
    private static final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Test
    public void start() {
        Activity shown = launch();
        System.out.println("Showing: " + shown.getClass().getSimpleName());
        printTexts(shown.getWindow().getDecorView());
    }

    /** Starts the app from its launcher intent and returns the screen that shows once it settles. */
    public static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        screens.clear();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Opens the activity that the intent names on top of the others, then settles. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!screens.isEmpty()) {
                screens.peek().pause();
            }
            screens.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return settle();
    }

    /**
     * Runs the main looper and waits for the app's background tasks, opening each of its own activities
     * that the app starts (the system's camera permission request is left unanswered) and closing each
     * that finishes, until nothing is left to do; returns the top screen.
     */
    public static Activity settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                return open(started);
            }
            if (screens.size() > 1 && screens.peek().get().isFinishing()) {
                screens.pop().pause().stop().destroy();
                screens.peek().resume();
                quiet = 0;
            } else if (pool.getTaskCount() > pool.getCompletedTaskCount()) {
                quiet = 0;
            } else {
                quiet++;
            }
            pause(50);
        }
        return screens.peek().get();
    }

    /** Settles the app until the condition holds, for at most ten seconds. */
    public static Activity await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there within ten seconds");
            }
            settle();
        }
        return screens.peek().get();
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
