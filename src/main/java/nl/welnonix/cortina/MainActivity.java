/*
 * Launcher screen that, on every resume, checks Google Play Services, registers the device with
 * GCM in a background task and then routes to the tutorial, the login screen or the order screen.
 * Startup runs from onResume rather than onCreate, so it repeats each time this activity returns
 * to the foreground. The username, password, newUser flag, registration ID and its app version all
 * live in the one private SharedPreferences file named by PREFS_NAME. A registration ID returned
 * by GCM is first sent to the backend with the stored username, then written back to that file
 * with version 1.
 */
package nl.welnonix.cortina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class MainActivity extends Activity {
    public static String TAG = "DEVLOG";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Shared with the background registration task, which creates it if it is still null.
     */
    public GoogleCloudMessaging gcm;
    Context context;
    /**
     * Written by getRegistrationId on the UI thread and by the registration task on its background
     * thread; sendRegistrationIdToBackend reads it.
     */
    private String regid;
    public static String SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final String EXTRA_MESSAGE = "message";
    /**
     * Preference key for the version number saved next to the registration ID.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";
    public static String PREFS_NAME = "Cortina";
    /**
     * Preference key for the stored registration ID; storeRegistrationId writes it and
     * getRegistrationId reads it.
     */
    public static final String PROPERTY_REG_ID = "geenidee";
    /**
     * Returns true only when Play Services report SUCCESS. A user-recoverable error shows the
     * platform dialog and leaves the activity open, while any other error finishes it; both
     * failure paths return false so GCM setup is skipped.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        // Only the layout is set here; all routing happens in onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

    }

    /**
     * Sets up GCM, then opens the tutorial for new users, the login page if nobody is logged in,
     * or else the order window.
     */
    private void handleStartup() {
        // This is the same file getGCMPreferences and getGcmPreferences open, so login data and
        // the GCM registration share one store.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Missing keys give empty strings and newUser true, so a first launch with an empty store
        // goes to the tutorial.
        String username = settings.getString("username", "");
        String password = settings.getString("password", "");
        boolean isNewUser = settings.getBoolean("newUser", true);
        Log.e("DEVLOG", "isNewUser: " + isNewUser);
        gcm = GoogleCloudMessaging.getInstance(this);
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            // The context field is passed, but preferences are opened through the activity itself,
            // so this argument has no effect on the lookup.
            regid = getRegistrationId(context);
            Log.e("DEVLOG", regid);
            // Registration starts whether or not a stored ID was found, so every startup asks GCM
            // again and re-sends the ID to the backend.
            if (regid.isEmpty()) {
                registerInBackground();
            } else {
                registerInBackground();
            }
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }


        // The tutorial flag takes priority over login state; the login screen is chosen only when
        // both username and password are empty, so a stored username alone reaches the order
        // screen.
        if (isNewUser) {
            Log.e("DEVLOG", "Swapperino naar CortinaTutorial");
            startActivity(new Intent(this, CortinaTutorial.class));
        } else {

            if ("".equals(username) && "".equals(password)) {
                Log.e("DEVLOG", "Swapperino naar Login");
                startActivity(new Intent(this, CortinaLogin.class));

            } else {
                startActivity(new Intent(this, OrderActivity.class));
                // The slide animation applies only to the transition into the order screen.
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

            }
        }

    }


    /**
     * Opens the same file as getGcmPreferences and handleStartup; the context parameter is not
     * used.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        return getSharedPreferences(this.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        // Must match the constant 1 that storeRegistrationId writes, or every stored ID is
        // rejected.
        int currentVersion = 1;
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Runs on the registration task's background thread after gcm.register. The username is read
     * fresh from preferences and is an empty string when nobody has logged in.
     */
    private void sendRegistrationIdToBackend() {
        CortinaSendRegId send = new CortinaSendRegId();
        send.setRegId(regid);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String username = settings.getString("username", "");

        send.setUsername(username);
        send.execute();
    }

    @Override
    protected void onResume(){
        // handleStartup runs before super.onResume on every resume, including returns from the
        // activities it starts.
        handleStartup();
        Log.e("DEVLOG", "Does it resume?");
        super.onResume();
    }

    /**
     * Runs the blocking gcm.register call off the UI thread. On success the ID is sent to the
     * backend and then stored locally; on IOException neither happens, and the error only ends up
     * in the message string, which onPostExecute ignores.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        // Falls back to the context field when gcm was not created on the UI
                        // thread.
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    regid = gcm.register(SENDER_ID);
                    msg = "Device registered, registration ID=" + regid;

                    sendRegistrationIdToBackend();
                    storeRegistrationId(context, regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {

            }
        }.execute(null, null, null);
    }


    /**
     * Same preferences file as getGCMPreferences; the context parameter is unused here as well.
     */
    private SharedPreferences getGcmPreferences(Context context) {
        return getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        // Always 1, the value getRegistrationId expects.
        int appVersion = 1;
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit blocks until the write finishes; this method is only called from the background
        // registration task.
        editor.commit();
    }


}
