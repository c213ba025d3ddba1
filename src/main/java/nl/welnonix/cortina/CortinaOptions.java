/*
 * Portrait settings screen with an offline switch and a button that opens the saved-orders list.
 * Turning the switch on starts a new product sync, whose result comes back to handleFullSync on
 * the task's background thread; turning it off does nothing.
 */
package nl.welnonix.cortina;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import org.json.JSONArray;
import org.json.JSONObject;

public class CortinaOptions extends Activity implements CortinaOfflineSync {
    private Switch offlineSwitch;
    private Button offlineOrders;
    private CortinaOfflineProductSync syncer;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.options);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        syncer = new CortinaOfflineProductSync(this);
        offlineSwitch = (Switch) findViewById(R.id.switch1);
        offlineOrders = (Button) findViewById(R.id.offlineorders);
        offlineOrders.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                switchToOfflineOrders();
            }
        });
        offlineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                handleOfflineSwitch(isChecked);
            }
        });
    }
    private void handleOfflineSwitch(boolean toggle) {
        // is de switch aan? dan gaan we synchroniseren..
        if (toggle) {
            // A new task is built each time because an AsyncTask can be executed only once.
            CortinaOfflineProductSync productSync = new CortinaOfflineProductSync(this);
            productSync.execute();
        }
    }
    public void handleFullSync(JSONArray jsonarray) {
        Log.e("PIETER", "stuff is in!");
        // Looks at indices 0 to 4 only; each entry is taken as text and parsed as an object.
        // Errors are caught per index, so a shorter array or a null one only logs stack traces and
        // the loop goes on.
        for (int i = 0; i < 5; i++) {
            try {
                String string = jsonarray.getString(i);
                JSONObject jsonObject = new JSONObject(string);
                Log.e("PIETER", "GOT ONE! " + jsonObject.getString("sku"));
            } catch(Exception e) {
                 e.printStackTrace();
            }
        }
    }
    private void switchToOfflineOrders() {
        Intent offline = new Intent(this, CortinaSavedOrders.class);
        startActivity(offline);
    }
}
