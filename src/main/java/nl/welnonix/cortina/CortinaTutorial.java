/*
 * Shows a three-slide introduction built on the AppIntro2 library: welcome, scanning and placing
 * an order. Pressing either skip or done runs skipToOrder. It stores newUser=false in the shared
 * preferences named by MainActivity.PREFS_NAME, then finishes the activity on the UI thread.
 */
package nl.welnonix.cortina;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntro2Fragment;

public class CortinaTutorial extends AppIntro2 {

    public CortinaTutorial()
    {
        Log.e("DEVLOG","CortinaTutorial() constructor");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("DEVLOG","onCreate() CortinaTutorial");
        super.onCreate(savedInstanceState);

        // Slides appear in the order added; each uses a white background with black title and
        // description colours.
        addSlide(AppIntro2Fragment.newInstance(getString(R.string.label_welcome), getString(R.string.text_welcome), R.drawable.tutorial1, Color.WHITE, Color.BLACK, Color.BLACK));

        addSlide(AppIntro2Fragment.newInstance(getString(R.string.label_scan), getString(R.string.text_scan), R.drawable.tutorial2, Color.WHITE, Color.BLACK, Color.BLACK));

        addSlide(AppIntro2Fragment.newInstance(getString(R.string.label_placeyourorder), getString(R.string.text_placeyourorder), R.drawable.ordermockup, Color.WHITE, Color.BLACK, Color.BLACK));
        Log.e("DEVLOG","onCreate() finished CortinaTutorial");
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        Log.e("DEVLOG","onSkipPressed");
        super.onSkipPressed(currentFragment);
        skipToOrder();
    }

    @Override
    protected void onDestroy() {
        Log.e("DEVLOG","CortinaTutorial:OnDestroy()");
        super.onDestroy();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        Log.e("DEVLOG","onDonePressed");
        super.onDonePressed(currentFragment);
        skipToOrder();
    }

    /**
     * Logs the name of each activity declared for this package, since getPackageInfo with
     * GET_ACTIVITIES lists declared activities.
     */
    private void debugRunningActivities()
    {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            for (int i = 0; i < packageInfo.activities.length; i++) {
                Log.e("DEVLOG", "List of running activities " + packageInfo.activities[i].name);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void skipToOrder()
    {
        Log.e("DEVLOG","skipToOrder()");
        // Mark the user as no longer new
        SharedPreferences sp = getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("newUser", false); // Set the value
        // commit writes synchronously and returns after the value is stored, so the flag is saved
        // before the activity is closed.
        editor.commit(); // Remember

        // Close the tutorial on the UI thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("DEVLOG","FINISH HIM!");
                finish();


                // Runs after finish() has only been requested; the activity still exists while the
                // list is logged.
                debugRunningActivities();


            }
        });

        Log.e("DEVLOG","skipToOrder() end");

    }
}
