// Stand-in for the GCM client library's intent service (not served): dispatches registration and message intents.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String EXTRA_REGISTRATION_ID = "registration_id";

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onDeletedMessages(Context context, int total);

    public abstract void onError(Context context, String errorId);

    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Unlike the GCM library, which also handles unregistration, error extras and
        // deleted-messages notices, this stub only ever calls onRegistered or onMessage.
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            onRegistered(this, intent.getStringExtra(EXTRA_REGISTRATION_ID));
        } else {
            onMessage(this, intent);
        }
    }
}
