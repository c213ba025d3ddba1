/*
 * Background task that sends an empty POST to the product sync endpoint, reads the first line of
 * the response as a JSON array of products and hands it to the CortinaOfflineSync given to the
 * constructor. handleFullSync is called from the background thread, not the UI thread, and gets
 * null if the request, read or parse fails. The arguments passed to execute are ignored.
 */
package nl.welnonix.cortina;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONTokener;

public class CortinaOfflineProductSync extends AsyncTask<String, Void, String> {
    private CortinaOfflineSync sync;
    public CortinaOfflineProductSync(CortinaOfflineSync sync) {
        this.sync = sync;
    }
    @Override
    protected String doInBackground(String... data) {
        fetchProducts();
        return null;
    }
    private void fetchProducts() {
        // plot post request
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://www.webshop.example/shop/import-test/productSync.php");
        JSONArray jsonArray = null;
        try {
            HttpResponse response = httpClient.execute(httpPost);
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            // Only the first line is read, so the whole array must arrive on a single line.
            String json = reader.readLine();
            reader.close();
            JSONTokener tokener = new JSONTokener(json);
            jsonArray = new JSONArray(tokener); // array of product objects..
        } catch (Exception e) {
            Log.e("PIETER", "whoops!");
            e.printStackTrace();
        }
        // Runs after success or failure, closing the client's connections before the result is
        // handed on.
        httpClient.getConnectionManager().shutdown();
        Log.e("PIETER", "jobs done!?");
        sync.handleFullSync(jsonArray);
        return;
    }
}
