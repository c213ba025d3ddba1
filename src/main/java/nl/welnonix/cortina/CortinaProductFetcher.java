/*
 * Looks up one product on the order server off the UI thread and passes the parsed JSON, or null,
 * to the CortinaInterface given at construction. The task expects two arguments: the code to look
 * up and a mode string. A mode equal to the text of MODE_SKU sends the code as sku, anything else
 * as ean. The endpoint is chosen from the username the interface supplies.
 */
package nl.welnonix.cortina;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

// Class to fetch products and return them through the CortinaInterface method
// implemented in the origin of CortinaProductFetcher
public class CortinaProductFetcher extends AsyncTask<String,Void,String> {

    /**
     * Mode constants, compared as numbers in fetchProduct and in their text form, "1" or "2", in
     * doInBackground.
     */
    public static int MODE_EAN = 1;
    public static int MODE_SKU = 2;
    private OrderActivity origin;
    private int mode;
    private CortinaInterface cortinaInterface;

    public CortinaProductFetcher(CortinaInterface cortinaInterface)
    {
        this.mode = MODE_EAN; // default to EAN
        this.cortinaInterface = cortinaInterface;

    }

    /**
     * args[1] must be present or this throws before any request; e.g. execute(code, "2") selects
     * SKU mode.
     */
    @Override
    protected String doInBackground(String... args) {
        Log.e("DEVLOG","arg length:" + args.length);
        Log.e("DEVLOG","volgens mij..." + args[1]);
        // The branches differ only in the mode field; both call fetchProduct with args[0].
        if(args[1].equalsIgnoreCase(MODE_SKU + "")){
            // We are in SKU mode
            this.mode = MODE_SKU;
            fetchProduct(args[0]);
        }else{
            fetchProduct(args[0]);
        }
        // Results go through the interface callback rather than onPostExecute, so
        // handleIncomingProduct runs on the background thread.
        return null;
    }

    public void fetchProduct(String value)
    {
        // The CortinaInterface implemented in CortinaProductFetcher's origin
        Log.e("DEVLOG","getting " + cortinaInterface.getUsername());
        String username = cortinaInterface.getUsername();
        // Any occurrence of the pattern inside the username, not only a full match, selects the
        // alternate endpoint.
        Pattern pattern = Pattern.compile("nieuwsmaastricht");
        //now create matcher object.
        Matcher match = pattern.matcher(username);
        boolean found = match.find();
        JSONObject response = null;
        Log.e("DEVLOG","Fetching: "+value);
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost;

        if(found){
            Log.e("DEVLOG","maastricht :((");
            httppost = new HttpPost("https://www.orderserver.example/app/maastricht.php");
        }else{
            httppost = new HttpPost("https://www.orderserver.example/app/fetchProduct.php");
        }

        try {
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            if(mode==MODE_EAN){
                nameValuePairs.add(new BasicNameValuePair("ean", value));
            }else if(mode==MODE_SKU){
                Log.e("DEVLOG","log is ok");
                nameValuePairs.add(new BasicNameValuePair("sku", value));
            }
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse resp = httpclient.execute(httppost);
            String result = EntityUtils.toString(resp.getEntity());
            Log.e("DEVLOG", "result: " + result);
            // An empty body leaves response null; a body that is not valid JSON throws into the
            // catch and also leaves it null.
            if(!"".equals(result)){
                // Convert to JSON
                response = new JSONObject(result);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The connection manager is shut down and the callback fires even after a failed request,
        // with null in place of data.
        httpclient.getConnectionManager().shutdown();
        cortinaInterface.handleIncomingProduct(response);
    }

}
