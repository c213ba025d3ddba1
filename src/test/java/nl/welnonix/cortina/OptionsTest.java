/*
 * Covers the options screen reached by tapping the logo: its switch starts a full product sync,
 * seen through the log lines it writes, and its saved-orders list shows sent orders newest first,
 * where tapping an order's entry opens a new order screen filled from it. The last test drives the
 * local order store directly.
 */
package nl.welnonix.cortina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import nl.welnonix.cortina.host.StartApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;

public class OptionsTest extends AppTestBase {
    @Test
    public void switchRunsTheProductSyncIntoFullSync() {
        OrderActivity order = orderScreen("bakker");
        order.findViewById(R.id.cortinaLogo).performClick();
        Activity options = StartApp.settle();
        ((Switch) options.findViewById(R.id.switch1)).setChecked(true);
        // The sync logs "GOT ONE! " plus each SKU under tag PIETER; the wait is on CO-1005, after
        // which CO-1001 to CO-1004 must be logged too.
        StartApp.await(() -> ShadowLog.getLogsForTag("PIETER").stream().anyMatch(log -> log.msg.equals("GOT ONE! CO-1005")));
        for (int i = 1; i <= 4; i++) {
            String sku = "GOT ONE! CO-100" + i;
            assertTrue(ShadowLog.getLogsForTag("PIETER").stream().anyMatch(log -> log.msg.equals(sku)));
        }
    }

    @Test
    public void savedOrdersListNewestFirstAndAddRefetchesThemIntoANewOrderScreen() {
        OrderActivity order = orderScreen("bakker");
        type(order, "8712345678906", 1);
        // The same EAN twice gives one row at quantity 2, which the saved list shows as "2x
        // CO-1001".
        type(order, "8712345678906", 1);
        send(order, "first");
        type(order, "8712345000011", 1);
        send(order, "second");

        order.findViewById(R.id.cortinaLogo).performClick();
        Activity options = StartApp.settle();
        options.findViewById(R.id.offlineorders).performClick();
        Activity saved = StartApp.settle();
        ViewGroup list = saved.findViewById(R.id.scrollViewInner);
        // With one product line per order, order #2 fills children 0 to 2 and order #1 children 3
        // to 5; a header is the number, two fields without spaces and the remark on the next line.
        assertTrue(line(list, 0).matches("Order: #2 \\S+ \\S+\nsecond"));
        assertEquals("1x CO-1002 Ballpoint pens, blue\n", line(list, 1));
        assertTrue(line(list, 3).matches("Order: #1 \\S+ \\S+\nfirst"));
        assertEquals("2x CO-1001 A4 notebook\n", line(list, 4));

        list.getChildAt(5).performClick();
        OrderActivity again = (OrderActivity) StartApp.settle();
        // Order #1 comes back as one row at quantity 2, so the total is 2 × €3.50 = €7.00.
        StartApp.await(() -> rows(again).getChildCount() == 1 && ((CortinaProduct) rows(again).getChildAt(0)).getQty() == 2);
        assertEquals("CO-1001", ((CortinaProduct) rows(again).getChildAt(0)).getSKU());
        assertEquals("€7.00", text(again, R.id.totalView));
    }

    @Test
    public void offlineOrdersKeepTheTenNewestWithTheirLines() {
        CortinaOfflineOrder sqlite = new CortinaOfflineOrder(app);
        for (int i = 1; i <= 11; i++) {
            ArrayList<CortinaProduct> lines = new ArrayList<>();
            lines.add(new CortinaProduct(app, "CO-" + i, "Item " + i, "", i, 1, 1, null));
            // Order i has SKU CO-i and i as the fifth argument, which reads back below as the
            // price 11.0 for order 11.
            sqlite.insertOrder(lines, "order " + i);
        }
        ArrayList<CortinaOrder> orders = sqlite.fetchOrders();
        // Only ten come back, newest first, so "order 1" is the one dropped.
        assertEquals(10, orders.size());
        assertEquals("order 11", orders.get(0).getRemark());
        assertEquals("order 2", orders.get(9).getRemark());
        CortinaSavedProduct line = orders.get(0).getProducts().get(0);
        assertEquals("CO-11 Item 11 1 11.0", line.getSku() + " " + line.getText() + " " + line.getQty() + " " + line.getPrice());
    }

    private static String line(ViewGroup list, int index) {
        return ((TextView) list.getChildAt(index)).getText().toString();
    }

    /** Sends the order with its remarks and waits out the feedback panel, as the user does. */
    private static void send(OrderActivity order, String remarks) {
        order.findViewById(R.id.verstuurButton).performClick();
        ((EditText) order.findViewById(R.id.editText)).setText(remarks);
        order.findViewById(R.id.confirmButton).performClick();
        StartApp.await(() -> rows(order).getChildCount() == 0);
        // Two seconds on the main looper let the feedback panel close before the next scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
