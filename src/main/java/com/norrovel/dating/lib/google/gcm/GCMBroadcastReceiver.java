/*
 * Receives push broadcasts, looks up the page class registered as "Main" and hands it, with the
 * intent, to GCMIntentService; the result code is set to OK only when that page class exists.
 */
package com.norrovel.dating.lib.google.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrovel.dating.lib.corepage.CorePageManager;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Class<?> pageClazz = CorePageManager.getInstance().getPageByName("Main");
            if (pageClazz != null) {
                GCMIntentService.runIntentInService(context, intent, pageClazz);
                setResult(Activity.RESULT_OK, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
