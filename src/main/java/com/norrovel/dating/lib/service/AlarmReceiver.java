/*
 * Broadcast receiver that starts UpdateNoticeService on every broadcast it gets, ignoring the
 * intent's contents.
 */
package com.norrovel.dating.lib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent i = new Intent(context, UpdateNoticeService.class);
        context.startService(i);
    }

}
