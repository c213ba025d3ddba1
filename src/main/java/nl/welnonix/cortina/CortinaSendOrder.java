/*
 * Posts an order to the order server in the background and hands the raw reply to
 * OrderActivity.handleOrderFeedback on the UI thread. All setters must be called before execute:
 * products and order are dereferenced without checks, and the other fields are sent as given. Each
 * product contributes one productcode[] and one amount[] pair in the same order, so the two arrays
 * line up by position.
 */
package nl.welnonix.cortina;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class CortinaSendOrder extends AsyncTask {

    private OrderActivity order;
    private ArrayList<CortinaProduct> products;
    private double total;
    private String remarks;
    private String username;

    public void setOrder(OrderActivity order)
    {
        this.order = order;
    }

    public void setProducts(ArrayList<CortinaProduct> products)
    {
        this.products = products;
    }

    public void setTotal(double total)
    {
        this.total = total;
    }

    public void setRemarks(String remarks)
    {
        this.remarks = remarks;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    @Override
    protected String doInBackground(Object[] args) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost;
        httppost = new HttpPost("https://www.orderserver.example/app/sendOrder.php");

        try {
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            for(CortinaProduct pr : products){
                nameValuePairs.add(new BasicNameValuePair("productcode[]", pr.getSKU()));
                nameValuePairs.add(new BasicNameValuePair("amount[]", pr.getQty() + ""));
            }

            nameValuePairs.add(new BasicNameValuePair("username", username));
            nameValuePairs.add(new BasicNameValuePair("opmerkingen", remarks));
            // The total is sent as Java's default double text, e.g. 12.5 becomes "12.5", not a
            // two-decimal amount.
            nameValuePairs.add(new BasicNameValuePair("grandtotal", total + ""));

            Log.e("DEVLOG", "skus" + nameValuePairs.toString());

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse resp = httpclient.execute(httppost);
            String result = EntityUtils.toString(resp.getEntity());
            Log.e("DEVLOG", "result: " + result);
            return result;
        }catch (Exception e) {
            e.printStackTrace();
        }

        // A failed request returns an empty string, so onPostExecute still calls back, with ""
        // instead of a reply.
        return "";
    }

    @Override
    protected void onPostExecute(Object result)
    {
        super.onPostExecute(result);
        // Runs on the UI thread, so handleOrderFeedback is called there.
        String rsp = result.toString();
        order.handleOrderFeedback(rsp);
    }
}
