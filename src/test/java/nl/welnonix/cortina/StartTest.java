/*
 * Checks where the start leads by the stored preferences: a new user gets the three-slide
 * tutorial, whose skip and done both lead to the login and clear newUser; otherwise the login
 * without a stored login, the order screen with one; and each start registers for push and reports
 * the id.
 */
package nl.welnonix.cortina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import nl.welnonix.cortina.host.OrderServer;
import nl.welnonix.cortina.host.StartApp;

import org.junit.Test;

public class StartTest extends AppTestBase {
    private static final int SKIP = com.github.paolorotolo.appintro.R.id.skip;
    private static final int DONE = com.github.paolorotolo.appintro.R.id.done;

    @Test
    public void newUserSeesThreeSlidesAndSkipOrDoneLeadsToTheLogin() {
        for (int button : new int[] {SKIP, DONE}) {
            prefs().edit().putBoolean("newUser", true).commit();
            Activity tutorial = StartApp.launch();
            assertTrue(tutorial instanceof CortinaTutorial);
            ViewPager slides = tutorial.findViewById(com.github.paolorotolo.appintro.R.id.view_pager);
            assertEquals(3, slides.getAdapter().getCount());
            // Done is pressed on the last slide, index 2, and skip on the first.
            slides.setCurrentItem(button == DONE ? 2 : 0);
            StartApp.settle();
            tutorial.findViewById(button).performClick();
            assertTrue(StartApp.settle() instanceof CortinaLogin);
            assertFalse(prefs().getBoolean("newUser", true));
        }
    }

    @Test
    public void startOpensLoginWithoutStoredLoginAndOrderScreenWithOne() {
        prefs().edit().putBoolean("newUser", false).commit();
        assertTrue(StartApp.launch() instanceof CortinaLogin);
        assertTrue(orderScreen("bakker") instanceof OrderActivity);
    }

    @Test
    public void startRegistersForPushAndSendsTheIdToTheServer() {
        // regIds is static and the server outlives each test, so it is emptied first.
        OrderServer.regIds.clear();
        StartApp.launch();
        String id = prefs().getString(MainActivity.PROPERTY_REG_ID, "");
        assertFalse(id.isEmpty());
        assertEquals(1, prefs().getInt("appVersion", 0));
        // No username is stored here, so the server files the id under the empty key.
        StartApp.await(() -> id.equals(OrderServer.regIds.get("")));
    }
}
