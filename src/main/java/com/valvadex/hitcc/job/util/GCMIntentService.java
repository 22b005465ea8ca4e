/*
 * Receives push messaging events and passes them on. The base class gets the sender id through the
 * constructor, registration results go to the listener taken from GlobalFunctions.mListener, and
 * each incoming message is handed to GlobalFunctions to build a notification.
 */
package com.valvadex.hitcc.job.util;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.valvadex.hitcc.util.GlobalVariables;

public class GCMIntentService extends GCMBaseIntentService {

    /**
     * Must be static because it is called in the super(...) argument, before the instance exists.
     */
    private static String[] senderIds() {

        return new String[] { new GlobalVariables().GCM_SENDER_ID };
    }

    /**
     * The listener is copied once when the service is created, so GlobalFunctions.mListener must
     * be set before then; later reassignments do not reach this instance.
     */
    GCMCallbackListener mListener = GlobalFunctions.mListener;

    
    public GCMIntentService() {
        super(senderIds());
    }

    @Override
    protected void onRegistered(Context ctxt, String regId) {
        mListener.GCMCallback(regId);
    }

    @Override
    protected void onUnregistered(Context ctxt, String regId) {
        // An empty string tells the listener that the device no longer has a registration id.
        mListener.GCMCallback("");
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        GlobalFunctions global_functions = new GlobalFunctions();
        // Each message gets a new GlobalFunctions instance and is passed on as the raw intent.
        global_functions.generateNotification(context, intent,true);
    }

    @Override
    protected void onError(Context ctxt, String errorMsg) {
    }

    @Override
    protected boolean onRecoverableError(Context ctxt, String errorMsg) {
        // The listener is told there is no id, while the true return value asks the base class to
        // retry.
        mListener.GCMCallback("");
        return true;
    }
}
