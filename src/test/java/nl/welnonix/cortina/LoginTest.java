/*
 * Walks one login screen through each case in turn: a username alone gives the nouserpass toast, a
 * wrong password or an unreachable server gives the loginerror toast and stores nothing, and the
 * right password opens the order screen and stores both fields.
 */
package nl.welnonix.cortina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import nl.welnonix.cortina.host.OrderServer;
import nl.welnonix.cortina.host.StartApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {
    @Test
    public void loginAsksForBothFieldsChecksTheAccountAndStoresIt() throws Exception {
        prefs().edit().putBoolean("newUser", false).commit();
        Activity login = StartApp.launch();
        ((EditText) login.findViewById(R.id.userText)).setText("bakker");
        login.findViewById(R.id.button).performClick();
        StartApp.settle();
        assertEquals(app.getString(R.string.nouserpass), toast());

        ((EditText) login.findViewById(R.id.passText)).setText("wrong");
        login.findViewById(R.id.button).performClick();
        StartApp.await(() -> app.getString(R.string.loginerror).equals(toast()));
        assertEquals("", prefs().getString("username", ""));

        OrderServer.stop();
        try {
            // The latest toast already reads loginerror from the wrong password, so it is cleared
            // first; otherwise the wait below would pass at once.
            ShadowToast.reset();
            login.findViewById(R.id.button).performClick();
            StartApp.await(() -> app.getString(R.string.loginerror).equals(toast()));
        } finally {
            // The server is shared by every test in the JVM, so it comes back even if the wait
            // fails.
            OrderServer.start();
        }

        ((EditText) login.findViewById(R.id.passText)).setText("geheim");
        login.findViewById(R.id.button).performClick();
        StartApp.await(() -> StartApp.settle() instanceof OrderActivity);
        assertEquals("bakker", prefs().getString("username", ""));
        assertEquals("geheim", prefs().getString("password", ""));
    }
}
