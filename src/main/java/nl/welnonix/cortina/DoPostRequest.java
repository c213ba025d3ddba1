/*
 * Checks a username and password against the order server in the background and reports a boolean
 * to the CortinaLogin that created it. execute must be given the username first, then the
 * password. The callback is made from the background thread, with true only when the reply body is
 * exactly YES.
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

public class DoPostRequest extends AsyncTask<String,Void,String> {

    private CortinaLogin source;

    DoPostRequest(CortinaLogin source)
    {
        this.source = source;
    }

    @Override
    protected String doInBackground(String... args) {
        // Returns null; the outcome reaches CortinaLogin only through handleLoginResult.
        postData(args[0],args[1]);
        return null;
    }

    public void postData(String username, String password) {
        // Let's check if account details were correct
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://www.orderserver.example/shop/tmpTest.php");

        try {
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("username", username));
            nameValuePairs.add(new BasicNameValuePair("password", password));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse response = httpClient.execute(httpPost);
            String result = EntityUtils.toString(response.getEntity());
            handleResult(result);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during the request, such as no network, reports false.
            source.handleLoginResult(false);
        }
        httpClient.getConnectionManager().shutdown();
    }

    // Passes the login result back to the source

    private void handleResult(String result){
        Log.e(CortinaLogin.TAG,"handleResult: " + result);
        boolean success;
        // The comparison is exact and case-sensitive, so "YES" followed by whitespace or a newline
        // counts as failure.
        if(result.equals("YES")){
            success=true;
        }else{
            success=false;
        }
        source.handleLoginResult(success);

    }

}
