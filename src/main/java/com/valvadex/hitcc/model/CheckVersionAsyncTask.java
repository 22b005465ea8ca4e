/*
 * Checks a remote page for a newer app version and, if one is found, offers to open this package's
 * store listing. The constructor shows a cancelable progress dialog immediately. execute() must be
 * given the URL as its first argument. doInBackground scans the response for a "softwareVersion"
 * number and compares it with the version passed in. onPostExecute closes the progress dialog and
 * prompts only when the result is true. Any failure leaves the result false and triggers a
 * load-failed toast.
 */
package com.valvadex.hitcc.model;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.util.MyToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CheckVersionAsyncTask extends AsyncTask<String, Void, Boolean> {
	Context context;
	String oldVersion;
	String currentVersion;
	Dialog pDialog;
	/**
	 * The handler is created in a field initializer, so it binds to the looper of the thread that
	 * constructs the task. doInBackground posts to it so that the toast is not shown from the
	 * worker thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			MyToast.showToast(
					context,
					context.getResources().getString(
							(R.string.load_failed)));
		}

	};

	public CheckVersionAsyncTask(Context context, String oldVersion) {
		this.context = context;
		this.oldVersion = oldVersion;
		String dialog_loadMsg = context.getResources().getString(
				R.string.loading);
		pDialog = ProgressDialog.show(context, "", dialog_loadMsg);
		pDialog.setCancelable(true);
		pDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String value = params[0];
		// Creating HTTP client
		Integer timeoutConnection = 5000;
		HttpClient client = null;
		boolean flag = false;
		HttpPost httpPost = new HttpPost(value);
		client = new DefaultHttpClient();
		HttpParams httpParameters = client.getParams();
		// 设置超时时间
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		// Both the connect timeout and the read timeout are 5000 ms, so a stalled server ends the
		// attempt after about five seconds per stage instead of hanging.
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutConnection);
		// Making HTTP Request
		BufferedReader reader = null;
		try {
			HttpResponse reponse = client.execute(httpPost);
			System.out.println(reponse.getStatusLine());
			reader = new BufferedReader(new InputStreamReader(reponse
					.getEntity().getContent()));
			String line;
			String multiLine = "";
			Pattern p = Pattern.compile("\"softwareVersion\"\\W*([\\d\\.]+)");
			Matcher m;
			// Each matching line overwrites currentVersion, so when several lines match, the last
			// one wins. multiLine only collects the body for the log call.
			while ((line = reader.readLine()) != null) {
				m = p.matcher(line);
				if (m.find()) {
					Log.v("ids", "ver.: " + m.group(1));
					currentVersion = m.group(1);
				}
				multiLine += line;
			}
			// If no line matched, currentVersion is still null and compareVersions throws. The
			// exception lands in the catch below, leaving flag false.
			if (compareVersions(currentVersion, oldVersion) > 0) {// 版本号
				flag = true;
			} else {
				flag = false;
			}
			Log.v("ids", multiLine);
			// catch any errors
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		} finally {
			Log.v("ids", "close reader");
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The connection manager is shut down after the reader is closed, which frees the
			// client's connections whether or not the request succeeded.
			client.getConnectionManager().shutdown();
		}
		return flag;
	}

	/**
	 * Compares dotted versions part by part, numerically where both parts are digits.
	 */
	private static int compareVersions(String a, String b) {
		// Missing parts count as "0", and the sign of the first differing part decides. For
		// example, "1.10" vs "1.9" is positive because 10 > 9, and "1.2" vs "1.2.0" gives 0. An
		// empty part, as in "1..2", is compared as a string.
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String s = i < x.length ? x[i] : "0";
			String t = i < y.length ? y[i] : "0";
			int c = (s.matches("\\d+") && t.matches("\\d+"))
					? new BigInteger(s).compareTo(new BigInteger(t))
					: s.compareTo(t);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		pDialog.dismiss();
		super.onPostExecute(result);
		// Only a strictly newer remote version shows the prompt. Equal versions and failures show
		// nothing.
		if (result) {
			shwoDialog();
		}
	}

	private void shwoDialog() {
		String title = context.getResources().getString(R.string.update);
		String msg = context.getResources().getString(R.string.updateContent);
		final AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								try {
									Uri uri = Uri.parse("market://details?id="
											+ context.getPackageName());
									Intent it = new Intent(Intent.ACTION_VIEW,
											uri);
									// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when
									// context is not an Activity.
									it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(it);
								} catch (Exception e) {

									// If no app handles the market URI, startActivity throws and
									// this toast is shown instead.
									MyToast.showToast(
											context,
											context.getResources().getString(
													R.string.unlaunchmarket));
								}
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							// This listener is empty, so Cancel only closes the dialog through
							// AlertDialog's default dismiss.
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		alertDialog.show();
	}
}
