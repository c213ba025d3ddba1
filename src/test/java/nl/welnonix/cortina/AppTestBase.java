package nl.welnonix.cortina;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.welnonix.cortina.host.CortinaRunner;
import nl.welnonix.cortina.host.StartApp;

import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The setup that the tests share: the app on the Robolectric host, against the stand-ins in stubs/. */
@RunWith(CortinaRunner.class)
public abstract class AppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();

    protected SharedPreferences prefs() {
        return app.getSharedPreferences(MainActivity.PREFS_NAME, 0);
    }

    /** Starts the app as a user who has seen the tutorial and logged in: the order screen. */
    protected OrderActivity orderScreen(String username) {
        prefs().edit().putBoolean("newUser", false).putString("username", username).putString("password", "geheim").commit();
        return (OrderActivity) StartApp.launch();
    }

    /** Types a code into the order screen's scanner field and waits until the screen has the rows. */
    protected static void type(OrderActivity order, String code, int rows) {
        ((EditText) order.findViewById(R.id.debugScanner)).setText(code);
        StartApp.await(() -> rows(order).getChildCount() == rows && ((EditText) order.findViewById(R.id.debugScanner)).length() == 0);
    }

    protected static LinearLayout rows(Activity order) {
        return order.findViewById(R.id.productHolder);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
