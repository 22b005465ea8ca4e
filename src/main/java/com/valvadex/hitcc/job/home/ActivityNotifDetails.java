/*
 * Shows the details of one notification and lets the user delete it. A caller stores the
 * notification with setObj before the activity starts. onCreate then fills in the image, time,
 * content and map button, and builds the delete confirmation dialog. Confirming the dialog removes
 * the notification from the local database and sends its status to the backend. postCallback then
 * clears pending records and closes the screen when the server reports success.
 */
package com.valvadex.hitcc.job.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.job.model.ObjNotif;
import com.valvadex.hitcc.job.util.GlobalFunctions;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class ActivityNotifDetails extends BaseActivity implements InterfaceJSONPost {
	/**
	 * Static, so its value is shared by every instance and stays set after the screen closes. If
	 * it is still null at onCreate, setContent is skipped, dialog stays null, and the delete
	 * button does nothing.
	 */
	static ObjNotif obj;
	ProgressDialog preDialog;
	private AlertDialog.Builder dialog;
	JobDBAdapter db;
	
	GlobalFunctions functions = new GlobalFunctions();
	GlobalVariables vars = new GlobalVariables();

	
	final int DEFAULT_COMPANY = 2;
	final String DEFAULT_ID = "S0000000A";
	final boolean isTesting = false;

	/**
	 * Indexed by type minus one, so type 3 selects job_notification_3 and type 9 selects
	 * job_notification_0. Type 0 keeps the layout's default background.
	 */
	int[] img = {
			R.drawable.job_notification_1, R.drawable.job_notification_2,
			R.drawable.job_notification_3, R.drawable.job_notification_4,
			R.drawable.job_notification_5, R.drawable.job_notification_6,
			R.drawable.job_notification_7, R.drawable.job_notification_8,
			R.drawable.job_notification_0 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
		setTitle(R.string.titleJobNotifDetails);
		setRightVisible();
		setRightResource(R.string.delete,"");
		setContentView(R.layout.com_notif_details);

		db = new JobDBAdapter(this);
		if (obj != null) {
			setContent();
		}
	}

	public static void setObj(ObjNotif obj_notif) {
		obj = obj_notif;
	}

	@Override
	public void onRightClick(View view) {
		// dialog is only built inside setContent, which only runs when obj was set.
		if (obj == null || dialog == null)
			return;
		// The confirm handler deletes only when this flag is set.
		obj.setDelete(true);
		dialog.show();
	}

	/**
	 * Reads the login name, token and company from the identity preferences, with company
	 * defaulting to 2. It changes the local database before the request is sent, so the local
	 * change stands whatever the server answers.
	 */
	public void updateStatus(ObjNotif obj) {
		GlobalVariables vars = new GlobalVariables();
		GlobalSharedPreferences mPrefs = new GlobalSharedPreferences(this,
				"identity");
		String loginID = mPrefs.getString("username", "");
		int company = mPrefs.getInt("company",
				2);
		String access_token = mPrefs.getString("token", "");
		String notifID = obj.getID();
		String status = obj.getStatus();
		// call notification_update api
		String url = "http://api.example:10008/HiTCC_Backend/SettingManagement/notification_update.aspx?login_id="
				+ loginID + "&company=" + company + "&notification_id="
				+ notifID + "&status=" + status + "&access_token="
				+ access_token + "&user_id=" + GlobalVariables.USER_ID;
		final JobDBAdapter db = new JobDBAdapter(this);
		db.open();
		// Status "d" removes the row entirely; any other status is written back to the stored row.
		if (obj.getStatus().equalsIgnoreCase("d"))
			db.deleteNotif(obj);
		else
			db.updateNotifStatus(obj);
		db.close();
		
		// Passing this as the callback routes the server reply to postCallback.
		HttpUtils.doPostJson(this, null, url, null, 0, this);

	}
	
	public void setContent() {
		GlobalVariables vars = this.vars;
		String text = null;
		// Renders epoch milliseconds as day, short month and 24-hour time, for example "05 Mar,
		// 14:30".
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, HH:mm");
		ImageView textImg = (ImageView) findViewById(R.id.notifDetailsImg);
		TextView textTime = (TextView) findViewById(R.id.notifDetailsTime);
		TextView textContent = (TextView) findViewById(R.id.notifDetailsContent);
		if (obj.getType() != 0)
			textImg.setBackgroundResource(img[obj.getType() - 1]);

		long time = obj.getTime();
		text = sdf.format(new Date(time));
		textTime.setText(text);

		text = obj.getContent();
		textContent.setText(text);

		Button btnMap = (Button) findViewById(R.id.notifDetailsMap);
		btnMap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GlobalVariables vars = ActivityNotifDetails.this.vars;
				ActivityJobList.JobList(0);
				Intent intent = new Intent(ActivityNotifDetails.this,
						ActivityJobList.class);
				startActivity(intent);
			}
		});
		
		dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.titleAlert));
		dialog.setMessage(getString(R.string.AlerMessage));
		dialog.setPositiveButton(getString(R.string.confirm),
				new DeleteConfirm());
		dialog.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
	

		// Only type 1 notifications offer the button that opens the job list.
		if (obj.getType() == 1)
			btnMap.setVisibility(View.VISIBLE);
		else
			btnMap.setVisibility(View.GONE);
	}

	/**
	 * Runs when the user confirms deletion. The status is set to "d" before updateStatus is
	 * called, so the request carries status=d.
	 */
	private class DeleteConfirm implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			try {
				JSONArray jArray = new JSONArray();
				JobDBAdapter db = new JobDBAdapter(
						ActivityNotifDetails.this);
				db.open();
				ArrayList<ObjNotif> alPending = new ArrayList<ObjNotif>();
				if (obj.getDelete()) {
					JSONObject tempObj = new JSONObject();
					tempObj.put("notification_id", obj.getID());
					tempObj.put("status", "d");
					jArray.put(tempObj);
					ObjNotif pendingNotif = new ObjNotif();
					pendingNotif.setStatus("d");
					pendingNotif.setID(obj.getID());
					alPending.add(pendingNotif);
					obj.setStatus("d");
					db.deleteNotif(obj);
				}
				db.close();
				updateStatus(obj);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ActivityNotifDetails.this,
						R.string.dialogErrorInvalidData, Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	

	@Override
	public void postCallback(int resultCode, String result) {
		// A null or empty reply is treated as a connection failure.
		if (result != null && !result.equals("")) {
			// A reply whose text contains "Updated" counts as success even before it is parsed as
			// JSON.
			if (result.contains("Updated")) {
				db.open();
				db.deleteAllPending();
				db.close();
				onBackPressed();
			}
		
			try {
				JSONObject jObj = new JSONObject(result);
				// A JSON reply with status OK clears pending records and leaves the screen.
				// Otherwise the description is checked for the token error text, and a match is
				// passed to tokenWrong.
				if (jObj.getString("status").equalsIgnoreCase("OK")) {
					db.open();
					db.deleteAllPending();
					db.close();
					this.onBackPressed();
				} else {
					String string = jObj.getString("description");
					if (string.equalsIgnoreCase("Your token is wrong!"))
						tokenWrong(string);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, this.getString(R.string.connect_fail),
					Toast.LENGTH_LONG).show();
		}
	}
}
