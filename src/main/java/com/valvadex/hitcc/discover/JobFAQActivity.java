/*
 * Lists the contents of one job FAQ folder in a grid. `onCreate` reads an optional `folderId`,
 * attaches a `JobFAQAdapter` that is given `handler`, and posts a request. `postCallback` parses
 * the reply and turns folder entries (marked "F") and image entries (marked "I") into `ObjJobFAQ`
 * rows, folders first, then hands them to the adapter. Through `handler`, the adapter can change
 * the screen title.
 */
package com.valvadex.hitcc.discover;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.GridView;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.JobFAQAdapter;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.model.ObjJobFAQ;
import com.valvadex.hitcc.model.ObjJobFAQFolder;
import com.valvadex.hitcc.model.ObjJobFAQImage;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.IsNullUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobFAQActivity extends BaseActivity implements
		InterfaceJSONPost {
	/**
	 * Each successful response replaces these lists with the parsed JSON arrays.
	 */
	private List<ObjJobFAQFolder> ObjFolderList = new ArrayList<ObjJobFAQFolder>();
	private List<ObjJobFAQImage> ObjImageList = new ArrayList<ObjJobFAQImage>();
	/**
	 * Entries are only ever appended, never cleared, so a second callback adds to the rows already
	 * shown.
	 */
	List<ObjJobFAQ> faqList = new ArrayList<ObjJobFAQ>();
	private GridView gvfaqList;
	private GridView faqImgList;
	private JobFAQAdapter jobfaqAdapter;

	private String folderId = "";

	/**
	 * Created on the activity's thread, so title changes run there. `msg.obj` carries the new
	 * title, and a null or empty title (per `IsNullUtils.isNull`) restores the default FAQ title.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			String title = (String) msg.obj;

			if (IsNullUtils.isNull(title))
				setTitle(getResources().getString(R.string.jobFAQ));
			else
				setTitle((String) msg.obj);
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jobfaq);

		setTitle(getResources().getString(R.string.jobFAQ));
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// Set only when the intent has extras; otherwise the empty-string default is sent as
			// `file_id`.
			folderId = b.getString("folderId");

		}
		gvfaqList = (GridView) findViewById(R.id.faq_list);

		jobfaqAdapter = new JobFAQAdapter(this, handler);
		gvfaqList.setAdapter(jobfaqAdapter);

		getJobFAQList();

	}

	/**
	 * Reads the login id, token and company code from the "identity" preferences, with company
	 * defaulting to 2 when unstored. Every parameter goes in the query string and the post body is
	 * null; the reply arrives in `postCallback` with type 0.
	 */
	private void getJobFAQList() {
		GlobalSharedPreferences mPref = new GlobalSharedPreferences(this,
				"identity");
		String loginID = mPref.getString("username", "");
		int company = mPref.getInt("company", 2);
		String access_token = mPref.getString("token", "");
		String url = "http://jms.backend.example:10008/HiTCC_Backend/MaintainCategory/get_category.aspx?"
				+ "login_id=" + loginID
				+ "&access_token=" + access_token + "&company_code=" + company
				+ "&file_id=" + folderId + "&user_id="
				+ GlobalVariables.USER_ID;
		HttpUtils.doPostJson(JobFAQActivity.this,
				getString(R.string.pull_to_refresh_footer_refreshing_label),
				url, null, 0, this);
	}

	@Override
	public void postCallback(int type, String result) {
		if (!result.equals("")) {
			try {
				JSONObject jsonObj = new JSONObject(result);
				String status = jsonObj.getString("status");
				if (status.equalsIgnoreCase("OK")) {
					JSONObject object = new JSONObject(result);
					JSONArray folderJson = object.getJSONArray("file_name");
					JSONArray imageJson = object.getJSONArray("file_image");
					Gson gson = new Gson();
					ObjFolderList = gson
							.fromJson(
									folderJson.toString(),
									new TypeToken<List<ObjJobFAQFolder>>() {
									}.getType());

					ObjImageList = gson.fromJson(imageJson.toString(),
							new TypeToken<List<ObjJobFAQImage>>() {
							}.getType());

					if (ObjFolderList != null) {
						for (int i = 0; i < ObjFolderList.size(); i++) {
							ObjJobFAQ objJobFAQ = new ObjJobFAQ();
							objJobFAQ.setIndicate("F");
							objJobFAQ.setFileId(ObjFolderList.get(i)
									.getFile_id());
							objJobFAQ.setFileContent(ObjFolderList.get(i)
									.getFile_content());
							faqList.add(objJobFAQ);
						}
					}

					if (ObjImageList != null) {
						for (int i = 0; i < ObjImageList.size(); i++) {
							ObjJobFAQ objJobFAQ = new ObjJobFAQ();
							objJobFAQ.setIndicate("I");
							objJobFAQ.setImageName(ObjImageList.get(i)
									.getImage_name());
							objJobFAQ.setImagePath(ObjImageList.get(i)
									.getImage_path());
							faqList.add(objJobFAQ);
						}
					}
					// Passes the combined list with two empty strings as the adapter's other
					// arguments; the grid shows folders before images because of the order they
					// were added.
					jobfaqAdapter.setData(faqList, "", "");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.dialogErrorInvalidData,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.connect_fail),
					Toast.LENGTH_LONG).show();
		}
	}
}
