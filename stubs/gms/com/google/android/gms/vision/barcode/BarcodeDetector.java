// Stand-in for Google Play services' vision BarcodeDetector (play-services-vision), which no
// registry here serves: it hands the frame's bitmap on to ZXing, limited to the formats asked for.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeDetector {
    private static final int[] FLAGS = {Barcode.CODE_39, Barcode.DATA_MATRIX, Barcode.EAN_13,
            Barcode.EAN_8, Barcode.QR_CODE, Barcode.UPC_A, Barcode.UPC_E};
    private static final BarcodeFormat[] FORMATS = {BarcodeFormat.CODE_39, BarcodeFormat.DATA_MATRIX,
            BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E};
    private final MultiFormatReader reader = new MultiFormatReader();

    private BarcodeDetector(int formats) {
        List<BarcodeFormat> wanted = new ArrayList<>();
        for (int i = 0; i < FLAGS.length; i++) {
            if ((formats & FLAGS[i]) != 0) {
                wanted.add(FORMATS[i]);
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    /**
     * True here in every case; Play services reports false until the detector's native parts are
     * ready.
     */
    public boolean isOperational() {
        return true;
    }

    public SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> barcodes = new SparseArray<>();
        // Reads only the frame's bitmap and ignores its rotation, while Play services also decodes
        // frames built from NV21 image data.
        Bitmap bitmap = frame.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Barcode barcode = new Barcode();
            barcode.rawValue = reader.decodeWithState(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
            // At most one barcode, at key 0, where Play services can return several per frame.
            barcodes.append(0, barcode);
        } catch (NotFoundException e) {
            // no barcode in this frame
        }
        return barcodes;
    }

    public static class Builder {
        private int formats;

        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }
}
