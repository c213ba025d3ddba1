/*
 * Order screen where products are added by scanning barcodes with the camera or by typing into a
 * debug field, then collected into a running order that is sent and saved. Each code passes
 * through processEAN to a CortinaProductFetcher, and handleIncomingProduct receives the product
 * JSON, merges duplicates by SKU, adds a CortinaProduct view and recomputes the total. Sending
 * builds a CortinaSendOrder from the product list, remarks and total. handleOrderFeedback then
 * stores the order in the local CortinaOfflineOrder database and, on OK, clears the screen. The
 * camera is opened in onCreate or onResume and released in onPause, and a new CameraPreview is
 * built on each resume; a saved order passed as the "order" extra is rebuilt by refetching its
 * products by SKU.
 */
package nl.welnonix.cortina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class OrderActivity extends Activity implements CortinaInterface {



    private CortinaOfflineOrder sqlite;
    /**
     * When true, isDouble skips its "already in order" toast; orderFromSavedOrder sets it.
     */
    private boolean suppressWarnings = false;
    private TextView totalView;
    private ArrayList<CortinaProduct> products;
    private BarcodeDetector detector;
    /**
     * True while a scan session runs; the scan button starts a session only when this is false,
     * and detection or a stop tap clears it.
     */
    private boolean barcodeScanned = false;
    /**
     * Gates the autofocus loop: doAutoFocus does nothing once this is false.
     */
    private boolean previewing = false;
    private Camera mCamera;
    private ImageView logo;
    private RelativeLayout sendText;
    /**
     * Set after sendOrder and cleared by handleOrderFeedback, so a confirm tap while a send is
     * pending only shows a toast.
     */
    private boolean isBlocked = false;
    private Button scanButton;
    private Button sendButton;
    private Handler delayer;
    private CameraPreview cp;
    private CortinaProductFetcher productFetcher;
    private String username;
    /**
     * Last product built by handleIncomingProduct; the UI-thread runnable reads this field when it
     * adds the view.
     */
    private CortinaProduct newProduct;
    private FrameLayout preview;
    private String latestScan;
    private Toast toast;
    /**
     * Last sum from calculateTotal; sendOrder passes it along with the order.
     */
    private double total;
    private EditText editText;
    private EditText debugScanner;
    /**
     * Debounce timer for the debug field, replaced on every text change.
     */
    private Timer debugTimer;
    private Button orderConfirmButton;
    private Button orderCancelButton;
    private RelativeLayout orderWindow;
    private Handler autoFocusHandler;

    private static int MY_PERMISSIONS_REQUEST_CAMERA = 1;

    /**
     * Any exception from Camera.open is logged and becomes a null return; the scan button checks
     * mCamera for null before starting a preview.
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        Log.e("DEVLOG", "getCameraInstance()");
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            Log.e("DEVLOG", "GEEN CAMERA" + e.getMessage());
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    @Override
    public String getUsername() {
        return username;
    }

    /**
     * Can be called from any thread. The previous toast is cancelled at once, and the new one is
     * created and shown on the UI thread, so rapid calls replace each other instead of queueing.
     */
    public void toastIt(final String message){

        if (toast != null){
            toast.cancel();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast = Toast.makeText(getApplicationContext(), message,
                        Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    /**
     * Stops the preview, drops the frame callback and detaches cp's surface callback before
     * releasing; clearing previewing also ends the autofocus loop. Does nothing when no camera is
     * held.
     */
    private void releaseCamera(){
        if (mCamera != null){
            previewing = false;
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            cp.getHolder().removeCallback(cp);
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
    }
    @Override
    public void onBackPressed(){
        Log.e("DEVLOG", "halt!");
    }

    @Override
    public void handleIncomingProduct(JSONObject product){

        if (product == null){
            toastIt("No product found or active");
            return;
        }
        else{
            Log.e("DEVLOG", "incoming!");
        }

        String title = "";
        String sku = "";
        String img = "";
        double price = 0.00;
        int salesunit = 0;
        int stock = 0;
        // All fields are read in one try block, so the first missing or mistyped key stops parsing
        // and later fields keep their defaults. For example, a missing price leaves price,
        // salesunit and stock at 0.
        try{
            title = product.getString("title");
            sku = product.getString("sku");
            img = "https://www.webshop.example/shop/images/T/" + product.getString("img");
            price = product.getDouble("price");
            salesunit = product.getInt("salesunit");
            stock = product.getInt("stock");
            Log.e("DEVLOG", "Price: "+ price);
            Log.e("DEVLOG", "ve: "+ salesunit);
        }
        catch (Exception ignored){

        }

        // Also covers a missing title, which aborts parsing before sku is read; such products are
        // never added.
        if ("".equals(sku)){
            toastIt("No SKU in product.");
            return;
        }
        newProduct = new CortinaProduct(getApplicationContext(), sku, title, img, price, stock, salesunit, this);
        // A product whose SKU is already listed is not added; isDouble raises the quantity of the
        // existing entry instead, and this new object is dropped.
        if (!isDouble(newProduct)){
            products.add(newProduct);
            // The view is added on the UI thread whichever thread delivers the product.
            runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  LinearLayout myLayout = (LinearLayout) findViewById(R.id.productHolder);
                                  // Each row is full width and 200 px high, with 50 px side
                                  // margins and 20 px top and bottom margins.
                                  LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                          LinearLayout.LayoutParams.MATCH_PARENT,
                                          200
                                  );
                                  lp.setMargins(50,20,50,20);

                                  newProduct.setLayoutParams(lp);
                                  myLayout.addView(newProduct);
                              }
                          }
            );

        }

        // Runs in both cases, because a merge also changes a quantity.
        calculateTotal();
    }

    /**
     * Removes the view and its list entry, matched by reference rather than by SKU, and then
     * updates the total.
     */
    public void removeProduct(CortinaProduct product){

        LinearLayout productHolder = (LinearLayout) findViewById(R.id.productHolder);
        productHolder.removeView(product);

        for (int i = 0; i < products.size(); i++){
            if (products.get(i) == product){
                products.remove(i);
            }
        }

        calculateTotal();
    }

    /**
     * Besides testing, this also changes state: on the first case-insensitive SKU match it raises
     * that product's quantity, refreshes its view on the UI thread and returns true. With no match
     * it returns false and changes nothing.
     */
    private boolean isDouble(final CortinaProduct product){

        for (final CortinaProduct refresh : products){
            if (refresh.getSKU().equalsIgnoreCase(product.getSKU())){
                refresh.increaseQty();
                if (!suppressWarnings){
                    toastIt("Product al in order.");
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh.refreshQty();
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Sums price × quantity over all products, stores the result in total and shows it with a euro
     * sign and two decimals. Example: 2.50 × 3 plus 1.00 × 1 gives 8.5, shown as €8.50, or €8,50
     * because DecimalFormat uses the default locale's separator. Callers include background
     * callbacks, so the text is set on the UI thread.
     */
    public void calculateTotal(){
        double price = 0.00;
        for (CortinaProduct cp : products){
            price += cp.getPrice()*cp.getQty();
        }

        final String priceString = "\u20ac" + new DecimalFormat("0.00").format(price);
        this.total = price;
        runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              totalView.setText(priceString);
                          }
                      }
        );
    }

    /**
     * Starts a CortinaProductFetcher lookup with the code and the username read in onCreate; a new
     * fetcher is created for each code.
     */
    private void processEAN(String barcode){
        CortinaProductFetcher cpf = new CortinaProductFetcher(this);
        cpf.execute(barcode, username);
    }

    /**
     * Hides the keyboard attached to the window of the currently focused view.
     */
    public void hideSoftKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    private void hideOrderButtons(){
        scanButton.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
    }

    private void showOrderButtons(){
        scanButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the confirmation window and restores the scan and send buttons; runs 2 s after a
     * successful send.
     */
    private void removeFeedback(){
        orderWindow.setVisibility(View.GONE);
        showOrderButtons();

    }

    /**
     * Receives the server reply, trimmed so that only an exact OK counts as success. isBlocked is
     * cleared first, so a new send is possible whatever the outcome. Both outcomes save the order
     * locally; only OK clears the remarks, products, total and product views and shows the
     * confirmation window for 2000 ms.
     */
    public void handleOrderFeedback(String result){
        result = result.trim();
        Log.e("DEVLOG", "FEEDBACK: "+ result);
        isBlocked = false;
        if (result.equals("OK")){
            sendText.setVisibility(View.GONE);
            orderWindow.setVisibility(View.VISIBLE);
            // Stored before products.clear(), which would otherwise leave an empty order to save.
            sqlite.insertOrder(products, editText.getText().toString());
            editText.setText("");
            products.clear();
            calculateTotal();
            LinearLayout productContainer = (LinearLayout) findViewById(R.id.productHolder);
            productContainer.removeAllViews();
            final Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeFeedback();
                }
            }, 2000);

        }
        else{
            sqlite.insertOrder(products, editText.getText().toString());
            toastIt(getResources().getString(R.string.label_ordersaved));
        }


    }

    /**
     * Called for each preview frame while a scan runs. It decodes only the middle third of the
     * frame width at full height and stops the scan at the first barcode found.
     */
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Create a bitmap


            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();

            // only the middle third of the preview is scanned
            int width = size.width / 3;
            int height = size.height;
            int left = width;
            int top = 0;

            // The raw bytes are wrapped as an NV21 Frame so the grayscale data can be taken out,
            // then re-wrapped as a YuvImage for cropping.
            Frame frame = new Frame.Builder()
                    .setImageData(ByteBuffer.wrap(data), size.width, size.height, ImageFormat.NV21)
                    .build();
            YuvImage yuvImageTemp = new YuvImage(
                    frame.getGrayscaleImageData().array(),
                    ImageFormat.NV21, size.width, size.height,
                    null
            );


            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG encoding at quality 100 does the cropping, since only the Rect is encoded; the
            // result is decoded back into a Bitmap for the detector.
            yuvImageTemp.compressToJpeg(
                    new Rect(left, top, left+width, height),
                    100, baos
            );
            byte[] rawImage = baos.toByteArray();

            Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);

            // Rotation from the original frame's metadata is carried over, so the detector sees
            // the same orientation.
            Frame outputFrame = new Frame.Builder()
                    .setBitmap(bitmap)
                    .setRotation(frame.getMetadata().getRotation())
                    .build();
            SparseArray<Barcode> barcodes = detector.detect(outputFrame);
            String value;
            // With no barcode, the preview keeps running and the next frame is tried.
            if (barcodes.size() == 0) {
                return;
            } else {


                // Only the first detected barcode is used when several are in view.
                value = barcodes.valueAt(0).rawValue;
            }

            Log.e("DEVLOG", "OK!");
            if (value != null) {
                Log.e("DEVLOG", "SUPER OK!");
                // Same tear-down as the scan button's stop branch: clearing previewing ends the
                // autofocus loop, and clearing barcodeScanned lets the next tap start a new scan.
                previewing = false;
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
                preview.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
                barcodeScanned = false;
                processEAN(value);
                scanButton.setText("Scan product");
                }
        }
    };

    /**
     * Each finished focus attempt, successful or not, schedules doAutoFocus again after 2500 ms,
     * so focusing repeats until previewing is cleared or the camera is released.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean b, Camera camera) {
            autoFocusHandler.postDelayed(doAutoFocus, 2500);
        }
    };
    /**
     * Starts one autofocus only while a scan is active, the camera exists and the preview surface
     * is ready. Otherwise, or when autoFocus throws, no callback arrives to reschedule, and the
     * loop ends.
     */
    private Runnable doAutoFocus = new Runnable() {
        @Override
        public void run() {
            if (previewing && mCamera != null) {
                Log.e("DEVLOG", "going for af");
                if (cp.isReady()) {
                    Log.e("DEVLOG", "cp is ready, lets go!");
                        try{
                            mCamera.autoFocus(autoFocusCallback);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }


                }
            }
        }
    };

    /**
     * Rebuilds a saved order by fetching each saved SKU once per unit of quantity. For example, a
     * quantity of 3 sends three lookups: the first adds the product and the next two raise its
     * quantity through isDouble, with the duplicate toast suppressed.
     */
    private void orderFromSavedOrder(CortinaOrder savedOrder){
        // A new list empties the order before refetching, and the total shows zero until products
        // arrive.
        products = new ArrayList<>();
        calculateTotal();
        for (CortinaSavedProduct product : savedOrder.getProducts()){
            int qty = product.getQty();
            suppressWarnings = true;
            for (int i = 0; i < qty; i++) {
                Log.e("DEVLOG", "readding product");
                CortinaProductFetcher cpf = new CortinaProductFetcher(this);
                cpf.execute(product.getSku(), CortinaProductFetcher.MODE_SKU +"");
            }
        }
        // The extra is removed so later resumes with this same intent do not load the order again.
        getIntent().removeExtra("order");
        suppressWarnings = true;
    }

    /**
     * Username is read fresh from preferences at send time, and the total is whatever
     * calculateTotal last stored; this activity is handed to the task through setOrder.
     */
    private void sendOrder() {
        CortinaSendOrder order = new CortinaSendOrder();
        order.setProducts(products);
        order.setRemarks(editText.getText().toString());
        order.setOrder(this);
        SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);
        String username = settings.getString("username", "");
        order.setUsername(username);
        order.setTotal(total);
        order.execute();
    }


    @Override
    public void onResume(){
        super.onResume();
        Log.e("DEVLOG", "resuming..");
        // onPause releases and nulls the camera, so it is reopened here; on first start onCreate
        // has already opened it, and the check prevents a second open.
        if (mCamera == null){
            mCamera = getCameraInstance();
        }

        Bundle b = getIntent().getExtras();
        if (b != null){
            // Checked on every resume; orderFromSavedOrder removes the extra afterwards.
            orderFromSavedOrder((CortinaOrder) b.getSerializable("order"));
        }
        Log.e("DEVLOG", "CREATING NEW CAMERA IN ONRESUME");
        // A new CameraPreview is built around the current camera on each resume and replaces any
        // old view; it stays hidden until a scan starts.
        cp = new CameraPreview(this, mCamera, previewCallback, autoFocusCallback);
        preview = (FrameLayout) findViewById(R.id.cameraLayout);
        preview.removeAllViews();
        preview.setVisibility(View.GONE);
        preview.addView(cp);


    }
    @Override
    public void onPause(){
        super.onPause();
        Log.e("DEVLOG", "onPause");
        // Must run before cp is set to null, because releaseCamera uses cp to detach its surface
        // callback.
        releaseCamera();
        preview.removeAllViews();
        cp = null;


    }

    /**
     * Opens the options screen after a tap on the logo, using the flip animations.
     */
    private void swapToOptions() {
        Intent i = new Intent(this, CortinaOptions.class);
        startActivity(i);
        overridePendingTransition(R.anim.flip, R.anim.flip_out);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.order);
        // Starts empty; handleIncomingProduct and removeProduct keep it in step with the
        // productHolder views.
        products = new ArrayList<CortinaProduct>();
        toast = Toast.makeText(getApplicationContext(), "",Toast.LENGTH_SHORT);


        // Requests the camera permission when it is not granted; the request is asynchronous, and
        // the code below continues at once.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);

            // MY_PERMISSIONS_REQUEST_CAMERA is an
            // app-defined int constant. The callback method gets the
            // result of the request.
        }

        debugScanner = (EditText) findViewById(R.id.debugScanner);
        // Text typed into this field goes through the same lookup as camera scans, via the
        // debounce in watcher.
        debugScanner.addTextChangedListener(watcher);
        debugScanner.setOnFocusChangeListener(focusCheck);
        // Only Code 39, EAN-13, EAN-8, UPC-A and UPC-E are recognised; other symbologies are
        // ignored.
        detector = new BarcodeDetector.Builder(getApplicationContext())
                .setBarcodeFormats(Barcode.CODE_39 | Barcode.EAN_13 | Barcode.EAN_8
                        | Barcode.UPC_A | Barcode.UPC_E)
                .build();

        if (!detector.isOperational()) {
            Log.e("DEVLOG", "GEEN DETECTOR NOOOO");
        }
        SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);
        // Read once here for product lookups; sendOrder reads it again at send time.
        username = settings.getString("username", "");

        sendText = (RelativeLayout) findViewById(R.id.sendText);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        autoFocusHandler = new Handler();
        orderWindow = (RelativeLayout) findViewById(R.id.orderFeedback);
        logo = (ImageView) findViewById(R.id.cortinaLogo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swapToOptions();
            }
        });

        sqlite = new CortinaOfflineOrder(this);
        sqlite.debugDatabase();

        // Create an instance of Camera

        mCamera = getCameraInstance();
        Log.e("DEVLOG", "CREATING NEW CAMERA IN ONCREATE");
        // This first preview is replaced by the one onResume builds, which clears the layout
        // before adding its own.
        cp = new CameraPreview(this, mCamera, this.previewCallback, this.autoFocusCallback);

        preview = (FrameLayout) findViewById(R.id.cameraLayout);
        preview.setVisibility(View.GONE);
        preview.addView(cp);

        totalView = (TextView) findViewById(R.id.totalView);
        // This starting text uses a different format than calculateTotal, which replaces it on the
        // first product change.
        totalView.setText("\u20AC 0,-");
        totalView.setTypeface(null, Typeface.BOLD);

        scanButton = (Button) findViewById(R.id.scanButton);
        sendButton = (Button) findViewById(R.id.verstuurButton);
        orderCancelButton = (Button) findViewById(R.id.cancelButton);
        orderConfirmButton = (Button) findViewById(R.id.confirmButton);

        // Opens the remarks and confirm panel and hides scan and send; the order itself is sent
        // only from the confirm button.
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                sendText.setVisibility(View.VISIBLE);

                hideOrderButtons();

            }


        });

        editText = (EditText) findViewById(R.id.editText);

        orderConfirmButton.setOnClickListener(new View.OnClickListener(){

            @Override

            public void onClick(View v){
                if (isBlocked){
                    toastIt("Still processing old order");
                    return;
                }
                sendOrder();
                isBlocked = true;

            }

        });

        // Closes the panel without sending and keeps the product list.
        orderCancelButton.setOnClickListener(new View.OnClickListener(){
            @Override

            public void onClick(View v){

                sendText.setVisibility(View.GONE);

                showOrderButtons();

            }
        });





        // Touching the panel hides the keyboard; returning false leaves the touch unconsumed, so
        // other handlers still receive it.
        sendText.setOnTouchListener(new View.OnTouchListener(){

            @Override


            public boolean onTouch(View v,MotionEvent event) {

                hideSoftKeyboard();

                return false;

            }




        });


        // Toggles scanning. While previewing, a tap stops the camera and restores the send button,
        // and without a camera it only shows a toast. Otherwise it shows the preview and, unless a
        // scan is already active, installs the frame callback, starts the preview and schedules
        // the first autofocus 750 ms later, after which autoFocusCallback keeps the loop going.
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewing) {
                    Log.e("DEVLOG", "already previewing");
                    previewing = false;
                    barcodeScanned = false;
                    mCamera.stopPreview();
                    mCamera.setPreviewCallback(null);
                    preview.setVisibility(View.GONE);
                    scanButton.setText(getResources().getString(R.string.label_scanproduct));
                    sendButton.setVisibility(View.VISIBLE);
                }
                else if (mCamera == null) {
                    toastIt("No camera available");
                }
                else {
                    preview.setVisibility(View.VISIBLE);

                    if (!barcodeScanned) {

                        delayer = new Handler();
                        previewing = true;
                        sendButton.setVisibility(View.GONE);
                        barcodeScanned = true;
                        mCamera.setPreviewCallback(previewCallback);
                        delayer.postDelayed(doAutoFocus, 750);
                        mCamera.startPreview();
                        scanButton.setText(getResources().getString(R.string.label_stopscan));
                    }
                }
            }
        });

    }

    /**
     * Colours the debug field green when it gains focus; the colour is not reset when focus is
     * lost.
     */
    private View.OnFocusChangeListener focusCheck = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus){
                Log.e("DEVLOG", "focsu?");
                debugScanner.setBackgroundColor(Color.GREEN);
            }
            else{
                Log.e("DEVLOG", "lost focus");
            }
        }
    };


    /**
     * Runs on the Timer's thread once typing has paused for 500 ms: it sends the whole field text
     * to the lookup and clears the field on the UI thread. Clearing fires the watcher again, but
     * the empty text makes it return without scheduling.
     */
    private void sendEAN(){
        debugTimer.cancel();
        Log.e("DEVLOG", "SEND THAT EAN: "+ debugScanner.getText().toString());
        processEAN(debugScanner.getText().toString());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                debugScanner.setText("");
            }
        });

    }
    /**
     * Debounces typing in the debug field: every change cancels the pending timer and, while text
     * remains, starts a new 500 ms timer. Example: thirteen characters typed 50 ms apart keep
     * resetting the timer, so a single lookup with all thirteen runs about 500 ms after the last
     * one.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (debugTimer != null){
                debugTimer.cancel();
            }
        }


        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0){
                return;
            }
            Log.e("DEVLOG", "afterTextChanged() " + s.length());

            debugTimer = new Timer();
            debugTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendEAN();
                }
            }, 500);

        }


        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
    };



}
