/*
 * Drives the order screen as a user would: typed or camera-scanned EANs become product rows with a
 * price line, image and running total, the row controls change quantities, and sending stores the
 * order on the order server and in the local store. Camera frames are synthetic NV21 images drawn
 * here with ZXing; one test swaps in a camera that cannot be opened.
 */
package nl.welnonix.cortina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import nl.welnonix.cortina.host.OrderServer;
import nl.welnonix.cortina.host.StartApp;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

public class OrderTest extends AppTestBase {
    @Test
    public void typedCodeAddsARowOrRaisesItsQuantityAndUnknownCodeIsRefused() {
        OrderActivity order = orderScreen("bakker");
        type(order, "8712345678906", 1);
        CortinaProduct row = (CortinaProduct) rows(order).getChildAt(0);
        ViewGroup info = (ViewGroup) row.getChildAt(1);
        assertEquals("A4 notebook", ((TextView) info.getChildAt(0)).getText().toString());
        assertEquals("€ 3.50 (per piece, sold per 1) (CO-1001)", ((TextView) info.getChildAt(1)).getText().toString());
        ImageView image = (ImageView) ((ViewGroup) row.getChildAt(0)).getChildAt(0);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals("€3.50", text(order, R.id.totalView));

        // Scanning the same EAN again raises the existing row instead of adding one: quantity 2,
        // total 2 × €3.50 = €7.00.
        type(order, "8712345678906", 1);
        assertEquals(2, row.getQty());
        assertEquals("€7.00", text(order, R.id.totalView));

        ((EditText) order.findViewById(R.id.debugScanner)).setText("8711253000038");
        StartApp.await(() -> "No product found or active".equals(toast()));
        assertEquals(1, rows(order).getChildCount());
    }

    @Test
    public void maastrichtUserFetchesFromItsOwnCatalogue() {
        // The username picks the catalogue: 8711253000038, refused for bakker, is found here as
        // MA-2001.
        OrderActivity order = orderScreen("nieuwsmaastricht");
        type(order, "8711253000038", 1);
        assertEquals("MA-2001", ((CortinaProduct) rows(order).getChildAt(0)).getSKU());
    }

    @Test
    public void upAndDownChangeTheQuantityAndDownAtOneRemovesTheRow() {
        OrderActivity order = orderScreen("bakker");
        type(order, "8712345000011", 1);
        // The row's third child holds the controls: index 0 raises, index 1 shows the quantity,
        // index 2 lowers.
        ViewGroup controls = (ViewGroup) ((CortinaProduct) rows(order).getChildAt(0)).getChildAt(2);
        controls.getChildAt(0).performClick();
        StartApp.settle();
        assertEquals("2", ((TextView) controls.getChildAt(1)).getText().toString());
        assertEquals("€14.40", text(order, R.id.totalView));
        // Two at €14.40 means €7.20 each; the first down goes to 1, the second removes the row at
        // 1, leaving €0.00.
        controls.getChildAt(2).performClick();
        controls.getChildAt(2).performClick();
        StartApp.settle();
        assertEquals(0, rows(order).getChildCount());
        assertEquals("€0.00", text(order, R.id.totalView));
    }

    @Test
    public void sendingStoresTheOrderClearsItAndARefusedOneIsSaved() {
        OrderActivity order = orderScreen("bakker");
        type(order, "8712345678906", 1);
        order.findViewById(R.id.verstuurButton).performClick();
        assertEquals(View.VISIBLE, order.findViewById(R.id.sendText).getVisibility());
        ((EditText) order.findViewById(R.id.editText)).setText("Deliver Monday");
        order.findViewById(R.id.confirmButton).performClick();
        // A second confirm while the first is in flight is turned away with a toast instead of
        // sending twice.
        order.findViewById(R.id.confirmButton).performClick();
        assertEquals("Still processing old order", toast());
        StartApp.await(() -> order.findViewById(R.id.orderFeedback).getVisibility() == View.VISIBLE);
        // The server records username, SKU list, amount list, total and remarks, so this string
        // checks what the app posted.
        assertTrue(OrderServer.orders.contains("bakker: [CO-1001] x [1], total 3.5, remarks: Deliver Monday"));
        assertEquals(0, rows(order).getChildCount());
        assertEquals("", text(order, R.id.editText));
        CortinaOrder saved = new CortinaOfflineOrder(app).fetchOrders().get(0);
        assertEquals("Deliver Monday", saved.getRemark());
        assertEquals("CO-1001", saved.getProducts().get(0).getSku());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, order.findViewById(R.id.orderFeedback).getVisibility());

        order.findViewById(R.id.verstuurButton).performClick();
        // The list is empty now, so this order has no lines, which the order server refuses; the
        // app shows label_ordersaved and keeps it, making two saved orders.
        order.findViewById(R.id.confirmButton).performClick();
        StartApp.await(() -> app.getString(R.string.label_ordersaved).equals(toast()));
        assertEquals(2, new CortinaOfflineOrder(app).fetchOrders().size());
    }

    @Test
    public void cameraScanReadsAnEanInTheMiddleThirdAndTheButtonStopsIt() throws Exception {
        OrderActivity order = orderScreen("bakker");
        // Read from the private field so its shadow can feed preview frames.
        Camera camera = ReflectionHelpers.getField(order, "mCamera");
        Button scan = order.findViewById(R.id.scanButton);
        scan.performClick();
        assertEquals(app.getString(R.string.label_stopscan), scan.getText().toString());
        // An all-white frame holds no barcode, so the preview keeps running.
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        StartApp.settle();
        assertTrue(shadowOf(camera).isPreviewing());
        scan.performClick();
        assertFalse(shadowOf(camera).isPreviewing());
        assertEquals(View.GONE, order.findViewById(R.id.cameraLayout).getVisibility());
        assertEquals(app.getString(R.string.label_scanproduct), scan.getText().toString());

        scan.performClick();
        // With EAN 5901234123457 in the frame the CO-1003 row appears and the preview stops after
        // the hit.
        shadowOf(camera).invokePreviewCallback(frame(camera, "5901234123457"));
        StartApp.await(() -> rows(order).getChildCount() == 1);
        assertEquals("CO-1003", ((CortinaProduct) rows(order).getChildAt(0)).getSKU());
        assertFalse(shadowOf(camera).isPreviewing());
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void scanWithoutACameraSaysSo() {
        OrderActivity order = orderScreen("bakker");
        order.findViewById(R.id.scanButton).performClick();
        assertEquals("No camera available", toast());
    }

    /** A camera that another app holds, or that the user gave no permission for: opening it fails. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /** An NV21 preview frame, white, with the EAN-13 in the middle third when one is given. */
    private static byte[] frame(Camera camera, String ean) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds one luminance byte per pixel, then half as many chroma bytes: 640 × 480 needs
        // 307200 + 153600 = 460800.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        // Chroma 128 carries no colour, so with luminance 255 the frame is white.
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        if (ean != null) {
            // A third of the width less 10 keeps the symbol inside the middle third; left then
            // centres it across.
            BitMatrix bars = new EAN13Writer().encode(ean, BarcodeFormat.EAN_13, size.width / 3 - 10, size.height / 2);
            int left = (size.width - bars.getWidth()) / 2;
            for (int y = 0; y < bars.getHeight(); y++) {
                for (int x = 0; x < bars.getWidth(); x++) {
                    if (bars.get(x, y)) {
                        // Only luminance is written, 0 per bar pixel, from a quarter of the height
                        // down so the bars sit centred vertically.
                        nv21[(size.height / 4 + y) * size.width + left + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }
}
