/*
 * Single confirm-or-cancel dialog built in onCreateDialog; confirm tries to open the store listing
 * for this app's own package name and falls back to a toast when that fails.
 */
package com.valvadex.hitcc.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.util.MyToast;

/**
 * Tells that a newer app version exists (MainActivity, after GetLatestVersion); confirm opens the
 * app's market page, cancel closes the dialog.
 */
public class UpdateDIalogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.update)
				.setMessage(R.string.updateContent)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
							startActivity(new Intent(Intent.ACTION_VIEW, uri));
						} catch (Exception e) {
							MyToast.showToast(getActivity(), getResources().getString(R.string.unlaunchmarket));
						}
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
	}
}
