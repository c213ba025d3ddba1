/*
 * SQLite store for orders kept on the device. Each order is one row in orders (autoincrement id,
 * remarks, timestamp text), and its lines are rows in order_products that point back to it through
 * orderid. insertOrder writes the order row first so that its new row id can be stamped on each
 * product row. fetchOrders reads the ten newest orders and loads each one's product rows into a
 * CortinaOrder. A schema version change drops both tables and rebuilds them, so saved orders are
 * lost.
 */
package nl.welnonix.cortina;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CortinaOfflineOrder extends SQLiteOpenHelper {
    // contains saved orders..
    private static final String databaseName = "cortina";
    private static final String orderTable = "orders"; // most of the info
    private static final String orderProductsTable = "order_products"; // list of products
    private static final String productsTable = "products"; // products.. whee
    /**
     * Raising this number runs onUpgrade on existing installs, which deletes all stored orders.
     */
    private static final int version = 10;

    public CortinaOfflineOrder(Context context) {
        super(context, databaseName, null, version);
        Log.e("PIETER", "CortinaOfflineOrder");
    }
    public void onCreate(SQLiteDatabase db) {
        // fetchOrders reads columns by position, so this order has to stay: 0 id, 1 remarks, 2
        // orderdate.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+orderTable+" (id INTEGER PRIMARY KEY AUTOINCREMENT, remarks TEXT, orderdate DATETIME)");
        // Positions that the readers rely on: 2 sku, 3 title, 4 qty, 5 price.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+orderProductsTable+" (id INTEGER PRIMARY KEY AUTOINCREMENT, orderid INTEGER, sku TEXT, title TEXT, qty INTEGER, price REAL)");
        Log.e("PIETER", "New db set up ");
    }
    public boolean fetchProducts() {
        return false;
    }
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("PIETER", "WE UPDATE");
        db.execSQL("DROP TABLE "+orderTable+"");
        db.execSQL("DROP TABLE "+orderProductsTable+"");
        onCreate(db);
    }
    public ArrayList<CortinaOrder> fetchOrders() {
        Log.e("PIETER", "fetching orders..");
        SQLiteDatabase db = getReadableDatabase();
        // LIMIT 0,10 means offset 0 and at most 10 rows; autoincrement ids only grow, so ordering
        // by id descending gives the newest orders, for example ids 15 down to 6 when 15 exist.
        Cursor orders = db.rawQuery("SELECT * FROM "+orderTable+" ORDER BY id DESC LIMIT 0,10", null);
        ArrayList<CortinaOrder> cortinaOrders = new ArrayList<>();
        while(orders.moveToNext()) {
            String remark = orders.getString(1);
            int id = orders.getInt(0);
            String datetime = orders.getString(2);
            CortinaOrder order = new CortinaOrder(remark, id, datetime);
            Log.e("PIETER", "read order with remark: " + remark);
            // One query runs per order; the id comes from an integer column, so the concatenated
            // SQL holds a plain number.
            Cursor products = db.rawQuery("SELECT * FROM "+orderProductsTable+" WHERE orderid = " + id, null);
            while(products.moveToNext()) {
                String productSKU = products.getString(2);
                String productTitle = products.getString(3);
                int productQty = products.getInt(4);
                double productPrice = products.getDouble(5);
                CortinaSavedProduct product = new CortinaSavedProduct(productSKU, productTitle, productQty, productPrice);
                order.addProduct(product);
            }
            products.close();
            cortinaOrders.add(order);
        }
        orders.close();
        return cortinaOrders;
    }
    public void insertOrder(ArrayList<CortinaProduct> products, String remarks) {
        // first save the order object
        SQLiteDatabase db = getWritableDatabase();
        // Local time as year-month-day hour:minute:second, a form that sorts as text in time
        // order.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();


        ContentValues orderValues = new ContentValues();
        orderValues.put("remarks", remarks);
        orderValues.put("orderdate", dateFormat.format(date));
        // The returned row id links each product row below to this order.
        long insertedRowId = db.insert(orderTable, null, orderValues);

        // An empty product list still stores the order row, with no lines.
        for(CortinaProduct product : products) {
            ContentValues productValues = new ContentValues();
            productValues.put("sku", product.getSKU());
            productValues.put("orderid", insertedRowId);
            productValues.put("title", product.getTitle());
            productValues.put("qty", product.getQty());
            productValues.put("price", product.getPrice());
            db.insert(orderProductsTable, null, productValues);
        }
        // lets debug
        debugDatabase();
    }
    /**
     * Logs every stored order and its product lines, with no row limit.
     */
    public void debugDatabase() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor orders = db.rawQuery("SELECT * FROM "+orderTable+"", null);
        while (orders.moveToNext()) {
            String remark = orders.getString(1);
            int id = orders.getInt(0);
            Log.e("PIETER", "DEBUG. ORDER: " + id + ", REMARKS: " + remark);
            Cursor products = db.rawQuery("SELECT * FROM "+orderProductsTable+" WHERE orderid = " + id, null);
            while(products.moveToNext()) {
                String sku = products.getString(2);
                String title = products.getString(3);
                int qty = products.getInt(4);
                double price = products.getDouble(5);
                Log.e("PIETER", "___ SKU: " + sku + ", " + title + ", qty:" + qty + ", price:" + price);
            }
            products.close();
        }
        orders.close();
    }
}
