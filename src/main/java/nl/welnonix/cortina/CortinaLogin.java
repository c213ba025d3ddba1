/*
 * Login screen. The button handler reads both fields, rejects an empty one with a toast and
 * otherwise starts a DoPostRequest with the username and password. clearToSend blocks further
 * submissions until handleLoginResult is called with the outcome. On success the submitted
 * credentials are stored in the preferences named MainActivity.PREFS_NAME and the activity
 * finishes; on failure an error toast is shown. UI work there goes through runOnUiThread, because
 * the result may arrive on a background thread.
 */
package nl.welnonix.cortina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class CortinaLogin extends Activity{
    public static String TAG = "PIETER";
    private String sentUsername;
    private String sentPassword;
    private OrderActivity orderActivity;
    /**
     * True while no login request is waiting for its result.
     */
    private boolean clearToSend = true;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        Button button = (Button) findViewById(R.id.button);

        button.setOnClickListener(listener);
    }
    private Button.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            EditText userText = (EditText) findViewById(R.id.userText);
            EditText passText = (EditText) findViewById(R.id.passText);
            String username = userText.getText().toString();
            String password = passText.getText().toString();

            if (username.isEmpty() || password.isEmpty()) {
                Toast toast =
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.nouserpass), Toast.LENGTH_LONG);
                toast.show();
                return;
            }
            if (clearToSend) {
                // Copied when the request is sent, so the saved values match what was submitted
                // even if the fields are edited in the meantime.
                sentUsername = username;
                sentPassword = password;
                setupLoginRequest(username, password);
                clearToSend = false;
            }
        }
    };
    private void setupLoginRequest(String user, String pass) {
        new DoPostRequest(this).execute(user, pass);
    };
    public void handleLoginResult(boolean success) {
        if (success == false) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast toast =
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.loginerror), Toast.LENGTH_LONG);
                    toast.show();
                }
            });
        } else {
            SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putString("username", sentUsername);
            editor.putString("password", sentPassword);
            // commit writes to disk before returning.
            editor.commit(); // Volgende keer hoeft me niet in te loggen

            runOnUiThread(new Runnable() {
                public void run() {
                    orderActivity = new OrderActivity();
                    Intent intent = new Intent(getApplication(), OrderActivity.class);
                    overridePendingTransition(R.anim.flip, 0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Log.e("PIETER", "Switch naar hoofd");
                    finish();
                }
            });
        }
        // Reset after either outcome, so the user can submit again.
        clearToSend = true;
    }
}
