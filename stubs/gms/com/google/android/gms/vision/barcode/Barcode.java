// Stand-in for Google Play services' vision Barcode (play-services-vision), which no registry here
// serves: the format flags that the app asks for and the value read.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public static final int CODE_39 = 2;
    public static final int DATA_MATRIX = 16;
    public static final int EAN_13 = 32;
    public static final int EAN_8 = 64;
    public static final int QR_CODE = 256;
    public static final int UPC_A = 512;
    public static final int UPC_E = 1024;

    public String rawValue;
}
