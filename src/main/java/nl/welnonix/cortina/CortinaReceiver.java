/*
 * Forwards each received broadcast to CortinaIntentService by retargeting the same intent and
 * starting it as a wakeful service, which keeps the device awake until that service releases the
 * wake lock, then reports RESULT_OK.
 */
package nl.welnonix.cortina;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class CortinaReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("DEVLOG","we received something");


        startWakefulService(context,
                (intent.setComponent(new ComponentName(context.getPackageName(),
                        CortinaIntentService.class.getName()))));
        setResultCode(Activity.RESULT_OK);
    }
}
