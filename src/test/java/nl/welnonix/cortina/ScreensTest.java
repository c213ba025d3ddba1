/*
 * Checks that the barcode scanner activity starts without finishing and that CortinaFragment,
 * added to a bare FragmentActivity, inflates a view.
 */
package nl.welnonix.cortina;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreensTest extends AppTestBase {
    @Test
    public void barcodeScannerStartsAndFragmentInflatesItsLayout() {
        assertFalse(Robolectric.buildActivity(CortinaBarcodeScanner.class).setup().get().isFinishing());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CortinaFragment fragment = new CortinaFragment();
        // commitNow adds the fragment at once, so its view exists for the check.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertNotNull(fragment.getView());
    }
}
