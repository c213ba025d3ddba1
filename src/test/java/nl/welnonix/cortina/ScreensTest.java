package nl.welnonix.cortina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class ScreensTest extends AppTestBase {
    @Test
    public void barcodeScannerStartsAndFragmentInflatesItsLayout() {
        assertFalse(Robolectric.buildActivity(CortinaBarcodeScanner.class).setup().get().isFinishing());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CortinaFragment fragment = new CortinaFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertNotNull(fragment.getView());
    }

    @Test
    public void offlineOrdersKeepTheTenNewestWithTheirLines() {
        CortinaOfflineOrder sqlite = new CortinaOfflineOrder(app);
        for (int i = 1; i <= 11; i++) {
            ArrayList<CortinaProduct> lines = new ArrayList<>();
            lines.add(new CortinaProduct(app, "CO-" + i, "Item " + i, "", i, 1, 1, null));
            sqlite.insertOrder(lines, "order " + i);
        }
        ArrayList<CortinaOrder> orders = sqlite.fetchOrders();
        assertEquals(10, orders.size());
        assertEquals("order 11", orders.get(0).getRemark());
        assertEquals("order 2", orders.get(9).getRemark());
        CortinaSavedProduct line = orders.get(0).getProducts().get(0);
        assertEquals("CO-11 Item 11 1 11.0", line.getSku() + " " + line.getText() + " " + line.getQty() + " " + line.getPrice());
    }
}
