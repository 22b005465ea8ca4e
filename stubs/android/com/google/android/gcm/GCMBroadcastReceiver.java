// Stand-in for com.google.android.gcm.GCMBroadcastReceiver (the old GCM client library's receiver,
// declared in the app's manifest for com.google.android.c2dm.intent.RECEIVE and ...REGISTRATION; the
// push service behind it cannot be had here): it hands each such broadcast on to the app's
// GCMBaseIntentService, the service of the app's manifest that extends it.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			ServiceInfo[] services = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
			for (ServiceInfo service : services) {
				if (GCMBaseIntentService.class.isAssignableFrom(Class.forName(service.name))) {
					context.startService(new Intent(intent).setClassName(context, service.name));
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
