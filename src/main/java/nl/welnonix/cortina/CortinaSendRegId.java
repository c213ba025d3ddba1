/*
 * Posts a device registration id together with a username to the order server in the background.
 * Callers set both values before execute. The reply is only logged and every exception is
 * swallowed, so nothing reports success or failure back to the caller.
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

// This class sends the registration I.D of the mobile device to the server, associated with the account
public class CortinaSendRegId extends AsyncTask
{

    private String username;
    private String regId;

    public void setRegId(String regId)
    {
        this.regId = regId;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    /**
     * Returns null in every case, and there is no onPostExecute, so the task's result is not used.
     */
    @Override
    protected Object doInBackground(Object[] objects)
    {
        // Let's send the regId
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://www.orderserver.example/app/regidMatch.php");

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("username", username));
            nameValuePairs.add(new BasicNameValuePair("regId", regId));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse response = httpClient.execute(httpPost);
            String result = EntityUtils.toString(response.getEntity());
            Log.e("DEVLOG", "Result from regId:" + result);
        } catch (Exception e) {

        }
        return null;
    }
}
