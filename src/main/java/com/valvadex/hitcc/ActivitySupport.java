package com.valvadex.hitcc;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.valvadex.hitcc.util.GlobalVariables;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of BaseActivity and MainActivity: runtime permission checks, and
 * GlobalVariables.IS_RUNNING_BACKEND (true once none of these screens is visible any more, so
 * the chat listeners raise notifications; set back to false in onResume).
 */
public abstract class ActivitySupport extends FragmentActivity {
	public static final int REQUEST_CODE_PERMISSIONS = 100;

	protected String[] checkPhotoAlbumPermissions = new String[] {
			Manifest.permission.READ_EXTERNAL_STORAGE };
	protected String[] checkTakePhotoPermissions = new String[] {
			Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/** Number of these screens between onStart and onStop. */
	private static int startedCount = 0;

	@Override
	protected void onStart() {
		super.onStart();
		startedCount++;
	}

	@Override
	protected void onResume() {
		GlobalVariables.IS_RUNNING_BACKEND = false;
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		startedCount--;
		if (startedCount <= 0) {
			startedCount = 0;
			GlobalVariables.IS_RUNNING_BACKEND = true;
		}
	}

	/**
	 * True when every permission is granted; otherwise asks the user for the missing ones and
	 * returns false (the caller tries again on the next click).
	 */
	public boolean checkPermission(String[] permissions) {
		if (Build.VERSION.SDK_INT < 23) {
			return true;
		}
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			return true;
		}
		requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE_PERMISSIONS);
		return false;
	}
}
