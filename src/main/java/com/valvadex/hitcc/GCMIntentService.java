/*
 * Registration service that forwards results to the listener held in GlobalFunctions.mListener. It
 * passes the new id on registration and an empty string on unregistration or a recoverable error.
 * Messages and plain errors are ignored.
 */
package com.valvadex.hitcc;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.valvadex.hitcc.util.GlobalFunctions;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Read when the service instance is created, so GlobalFunctions.mListener must be set before
	 * registration callbacks arrive.
	 */
	GCMCallbackListener mListener = GlobalFunctions.mListener;
	
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context ctxt, String regId) {
		mListener.GCMCallback(regId);
		
	}

	@Override
	protected void onUnregistered(Context ctxt, String regId) {
		mListener.GCMCallback("");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		
	}

	@Override
	protected void onError(Context ctxt, String errorMsg) {
		
	}

	@Override
	protected boolean onRecoverableError(Context ctxt, String errorMsg) {
		mListener.GCMCallback("");
		// Returning true asks the GCM library to retry after the listener has been given an empty
		// token.
		return true;
	}

}
