/*
 * Lists orders stored locally by CortinaOfflineOrder, one block per order with its number, time,
 * remark, product lines and a button that reopens the order in OrderActivity. The list is read
 * once in onCreate and kept in orders so a button can find its order by id later. CortinaInterface
 * is implemented with a null username and an incoming-product handler that does nothing.
 */
package nl.welnonix.cortina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class CortinaSavedOrders extends Activity implements CortinaInterface
{

    private LinearLayout holder;
    private CortinaOfflineOrder sqlite;
    private ArrayList<CortinaOrder> orders;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offlineorders);

        // Every order block is appended to this container, which must exist in the offlineorders
        // layout.
        holder= (LinearLayout) findViewById(R.id.scrollViewInner);
        sqlite = new CortinaOfflineOrder(getApplicationContext());

        Log.e("DEVLOG","que?");
        fetchOrders();
    }

    private void fetchOrders() {
        orders = sqlite.fetchOrders();
        // order is final so each button's listener can capture its own order.
        for (final CortinaOrder order : orders) {
            Log.e("DEVLOG","adding: " + order.getRemark() + "," + order.getId());

            TextView dateLabel = new TextView(this);
            dateLabel.setSingleLine(false);
            dateLabel.setText(getResources().getString(R.string.label_order) + ": #" + order.getId() + " " + order.getDatetime() + "\n" + order.getRemark());
            dateLabel.setTypeface(null, Typeface.BOLD);
            holder.addView(dateLabel);

            TextView productsView = new TextView(this);
            productsView.setSingleLine(false);
            ArrayList<CortinaSavedProduct> items = order.getProducts();
            String itemlist ="";
            for (CortinaSavedProduct item : items) {
                // Each product becomes a line such as 3x sku text; an order with no products
                // leaves the view empty.
                itemlist+=item.getQty()+"x " + item.getSku() + " " + item.getText() + "\n";
            }

            productsView.setText(itemlist);

            Button btn = new Button(this);
            btn.setText(getResources().getString(R.string.label_add));
            btn.setBackgroundColor(Color.parseColor("#bd002b"));
            btn.setTextColor(Color.parseColor("#ffffff"));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 50);
            btn.setLayoutParams(layoutParams);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    readdOrder(order.getId());
                }
            });

            // The addView order sets the on-screen sequence per order: label, product lines, then
            // button.
            holder.addView(productsView);
            holder.addView(btn);

        }
    }

    private void readdOrder(int id)
    {
        Log.e("DEVLOG","ID: "+id);
        Intent orderScreen = new Intent(this, OrderActivity.class);
        Bundle orderBundle = new Bundle();

        // Scans the whole list without stopping, so with duplicate ids the last match is sent;
        // with no match the intent carries no order extra.
        for (CortinaOrder order : orders) {
            if (order.getId() == id) {
                orderBundle.putSerializable("order", order);
            }
        }

        orderScreen.putExtras(orderBundle);
        startActivity(orderScreen);
        finish(); // Close the saved orders list once the order screen is opened
    }

    @Override
    public String getUsername()
    {
        return null;
    }

    @Override
    public void handleIncomingProduct(JSONObject data)
    {

    }
}
