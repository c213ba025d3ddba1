/*
 * Activity that, on creation, builds a Play Services barcode detector limited to Data Matrix and
 * QR codes by OR-ing the two format flags; the detector stays in a local variable.
 */
package nl.welnonix.cortina;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

//barcode detector activity
public class CortinaBarcodeScanner extends Activity {

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(getApplicationContext())
        .setBarcodeFormats(
            Barcode.DATA_MATRIX | Barcode.QR_CODE)
        .build();
  }
}
