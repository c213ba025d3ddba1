/*
 * Builds one horizontal order row for a product: a thumbnail downloaded from the image URL, a
 * title tinted by stock status, a per-unit price line, and up and down buttons around a quantity.
 * The constructor stores the data, derives the unit price and builds every child view before it
 * returns, so the quantity methods can rely on those views existing. Quantity changes go through
 * refreshQty, which redraws the count on the main looper and asks the owning OrderActivity to
 * recalculate its total. Lowering the quantity from 1 hands the row to OrderActivity.removeProduct
 * instead.
 */
package nl.welnonix.cortina;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

public class CortinaProduct extends LinearLayout {

    private TextView infoView;
    private TextView textView;
    private LinearLayout controlHolder;

    private ImageView imageView;
    private LinearLayout imageHolder;

    private ImageView upButton;
    private TextView qtyView;
    private ImageView downButton;

    private Context context;

    private LinearLayout infoHolder;

    private String title;
    private String imgURL;
    private String ean;

    private double price;
    private double pricePer;
    private int salesunit;

    private int stockstatus;

    /**
     * Number of sales units ordered; it starts at 1 and is never lowered below 1 here, because
     * decreaseQty removes the row instead.
     */
    private int qty;

    /**
     * Owning screen; it receives the removeProduct and calculateTotal calls made by the quantity
     * methods.
     */
    private OrderActivity order;

    public CortinaProduct(Context context, String ean, String title, String imgurl, double price, int stockstatus, int salesunit, OrderActivity order) {
        super(context);

        this.context = context;
        this.title = title;
        this.imgURL = imgurl;
        this.ean = ean;
        this.order = order;
        this.price = price;
        this.salesunit = salesunit;
        this.stockstatus = stockstatus;

        // Price of a single item within the sales unit, e.g. price 12.00 with salesunit 6 gives
        // 2.00. The division is done in double, so a salesunit of 0 yields Infinity (or NaN when
        // price is also 0) instead of throwing.
        this.pricePer = price/salesunit;

        Log.e("DEVLOG","EAN is: " + ean);

        this.qty = 1; // Default to 1

        // Must come after every field is set, since building reads title, imgURL, pricePer,
        // salesunit, ean, stockstatus and qty.
        buildProduct();
    }

    public int getQty()
    {
        return qty;
    }

    /**
     * Returns the price of the whole sales unit as passed in, not pricePer.
     */
    public double getPrice()
    {
        return price;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Returns the ean passed to the constructor; CortinaSendOrder posts this value as the product
     * code.
     */
    public String getSKU()
    {
        return ean;
    }

    private void decreaseQty()
    {
        // At 1 the row leaves the order entirely rather than showing 0; qty itself is left
        // unchanged in that case.
        if(qty==1){
            Log.e("DEVLOG","REMOVE DIZ");
            order.removeProduct(this);
        }else{
            qty--;
            refreshQty();
        }

    }

    /**
     * No upper bound is enforced; each call adds one and triggers a total recalculation.
     */
    public void increaseQty()
    {
        qty++;
        refreshQty();
    }

    public void refreshQty()
    {
        // The TextView update is posted to the main looper so the view is touched only on the UI
        // thread; the posted code reads qty when it runs, not when it was posted.
        Handler mHandler = new Handler(context.getMainLooper());

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Change the qty
                qtyView.setText(qty+"");
                qtyView.setTypeface(null, Typeface.BOLD);
                qtyView.setTextColor(Color.BLACK);

            }
        });

        // Called right away on the calling thread, so it can run before the posted text update is
        // drawn.
        order.calculateTotal();
    }

    /**
     * Field initializers run before the constructor body, so both listeners already exist when
     * buildProduct attaches them to the buttons.
     */
    private OnClickListener upListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            increaseQty();
                    Log.e("DEVLOG","clicky");
        }
    };

    private OnClickListener downListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e("DEVLOG","get down!");
            decreaseQty();
        }
    };

    /**
     * Assembles three children left to right: the image holder, the info column and the control
     * column.
     */
    private void buildProduct()
    {
        this.setOrientation(LinearLayout.HORIZONTAL);

        // Load the image
        Bitmap bmp = null;

        // Downloads and decodes the image synchronously; any failure is swallowed and leaves bmp
        // null, so the ImageView then shows no image.
        try {
            URL imageFetch = new URL(imgURL);
            URLConnection connection = imageFetch.openConnection();
            InputStream inputStream = connection.getInputStream();
            bmp = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception ex){

        }

        // Two-decimal pattern, e.g. 2.5 becomes 2.50, using the device locale's decimal separator.
        DecimalFormat df = new DecimalFormat("0.00");
        df.format(this.price);

        imageHolder = new LinearLayout(context);
        imageView = new ImageView(context);
        imageView.setImageBitmap(bmp);
        imageView.setMaxHeight(125);
        imageView.setMaxWidth(125);
        imageView.setAdjustViewBounds(true);

        if(bmp!=null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(125, 125);
            layoutParams.setMargins(0, 0, 40, 0);
        }

        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        parms.weight = 1;
        parms.setMargins(0, 0, 10, 0);
        imageView.setLayoutParams(parms);

        LinearLayout.LayoutParams innerHolderParms = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        parms.weight = 1;
        imageHolder.addView(imageView);
        imageHolder.setLayoutParams(innerHolderParms);
        addView(imageHolder);

        infoHolder = new LinearLayout(context);

        infoHolder.setOrientation(LinearLayout.VERTICAL);
        // The info column gets a fixed pixel width: screen width minus 80 and two 125 allowances,
        // e.g. 1080 - 80 - 125 - 125 = 750 pixels.
        int screenwidth = context.getResources().getDisplayMetrics().widthPixels;
        Log.e("DEVLOG","OK HERE WE GO" + screenwidth);
        LinearLayout.LayoutParams infoHolderParms = new LinearLayout.LayoutParams(screenwidth-80-125-125, LinearLayout.LayoutParams.WRAP_CONTENT);
        infoHolder.setLayoutParams(infoHolderParms);

        textView = new TextView(context);
        textView.setText(title);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextColor(Color.BLACK);

        // Values other than 1, 2 and 4 match no case and keep the title's default background.
        switch(stockstatus){
            case 4: // red
                textView.setBackgroundColor(0xFFFF0000); // Note: Do not omit AA otherwise it's see through!
                break;
            case 1: // green
                textView.setBackgroundColor(0xFF00FF00);
                break;
            case 2: // yellow
                textView.setBackgroundColor(0xFFFFFF00);
                break;
        }

        infoHolder.addView(textView);

        infoView = new TextView(context);
        String pricePerString = df.format(this.pricePer);
        // Produces text such as € 2.00 (label 6) (ean), using pricePer rather than the sales-unit
        // price.
        infoView.setText("€ " + pricePerString + " (" + getResources().getString(R.string.label_soldper) + " " + salesunit + ") (" + ean + ")");
        infoView.setTextColor(Color.BLACK);
        infoHolder.addView(infoView);
        infoHolder.setWeightSum(4);

        controlHolder = new LinearLayout(context);
        LinearLayout.LayoutParams controlHolderparms = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        controlHolder.setLayoutParams(controlHolderparms);
        controlHolder.setGravity(Gravity.RIGHT);
        controlHolder.setOrientation(LinearLayout.VERTICAL);

        upButton = new ImageView(context);
        upButton.setImageResource(R.drawable.up);
        upButton.setOnClickListener(upListener);

        // One params object is shared by both buttons; the width and height set after
        // setLayoutParams still apply because the view holds a reference to the same object, so
        // both buttons end up 63 by 70 pixels.
        LinearLayout.LayoutParams buttonParms = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParms.gravity = Gravity.RIGHT;
        upButton.setLayoutParams(buttonParms);
        buttonParms.width = 63;
        buttonParms.height = 70;
        controlHolder.addView(upButton);

        qtyView= new TextView(context);
        qtyView.setText(qty+"");
        qtyView.setTypeface(null, Typeface.BOLD);
        qtyView.setTextColor(Color.BLACK);

        LinearLayout.LayoutParams qtyParms= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        qtyParms.gravity = Gravity.RIGHT;
        qtyParms.setMargins(0,0,28,0);
        qtyView.setLayoutParams(qtyParms);
        controlHolder.addView(qtyView);

        downButton= new ImageView(context);
        downButton.setImageResource(R.drawable.down);
        downButton.setOnClickListener(downListener);
        downButton.setLayoutParams(buttonParms);
        controlHolder.addView(downButton);

        addView(infoHolder);

        // Added last so the controls sit at the right end of the row, after the info column's
        // fixed width.
        addView(controlHolder,controlHolderparms);

        Log.e("DEVLOG","Generated product: "+title + ", " + ean );
    }


}
