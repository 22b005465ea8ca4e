/*
 * Shows a navigable tree of FAQ folders and images in a list and loads each level from the
 * backend. A folder tap records the target id and name and calls getJobFAQList, which posts the
 * request with this adapter as callback. postCallback turns the reply into rows ("B" back row
 * first when a folder id is set, then "F" folders, then "I" images) and hands them to setData.
 * setData keeps idList as a breadcrumb stack, sends the folder name to the handler and refreshes
 * the list. Rows, fields and the stack are shared between clicks and responses.
 */
package com.valvadex.hitcc.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvadex.hitcc.MyApplication;
import com.valvadex.hitcc.discover.ImageDisplayActivity;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.model.ObjJobFAQ;
import com.valvadex.hitcc.model.ObjJobFAQFolder;
import com.valvadex.hitcc.model.ObjJobFAQImage;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.IsNullUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobFAQAdapter extends BaseAdapter implements InterfaceJSONPost {
	private Context mcontext;
	private List<ObjJobFAQFolder> ObjFolderList = new ArrayList<ObjJobFAQFolder>();
	private List<ObjJobFAQImage> ObjImageList = new ArrayList<ObjJobFAQImage>();
	private List<ObjJobFAQ> faqlist;
	/**
	 * Reused for every response and passed to setData, so after the first load faqlist refers to
	 * this same list.
	 */
	private List<ObjJobFAQ> jobfaqList = new ArrayList<ObjJobFAQ>();
	private String folderId;
	private String folderName;
	private ObjJobFAQ tmpjobFAQ = null;
	/**
	 * Breadcrumb stack of folder entries, seeded with a root entry whose id and name are empty;
	 * the back row reads its second-to-last entry.
	 */
	private List idList = new ArrayList<>();
	/**
	 * Set before a request so that the next setData pops the stack instead of pushing.
	 */
	private boolean isBack = false;
	private Message message;
	private Handler handler;

	@Override
	public int getCount() {
		// faqlist stays null until the first setData, so the list shows nothing before data
		// arrives.
		return faqlist == null ? 0 : faqlist.size();
	}

	@Override
	public Object getItem(int position) {
		return faqlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	DisplayImageOptions options = MyApplication.getDisplayOption();

	public JobFAQAdapter(Context context, Handler handler) {
		this.mcontext = context;
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mcontext, R.layout.item_job_faq, null);
			holder = new ViewHolder();
			holder.rl_job_faq = (LinearLayout) convertView
					.findViewById(R.id.rl_job_faq);
			holder.iv_faq_folder = (ImageView) convertView
					.findViewById(R.id.iv_faq_folder);
			holder.iv_faq_image = (ImageView) convertView
					.findViewById(R.id.iv_faq_image);
			holder.iv_back = (ImageView) convertView
					.findViewById(R.id.iv_back);
			holder.tv_faq_name = (TextView) convertView
					.findViewById(R.id.tv_faq_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (faqlist != null && !faqlist.isEmpty()) {
			final ObjJobFAQ obj = faqlist.get(position);
			// Back row: it shows a fixed label and only the back icon reacts to taps; the row
			// listener is cleared so a recycled folder row does not keep its old handler.
			if ("B".equalsIgnoreCase(obj.getIndicate())) {
				holder.iv_back.setVisibility(View.VISIBLE);
				holder.rl_job_faq.setOnClickListener(null);
				holder.iv_faq_folder.setVisibility(View.GONE);
				holder.iv_faq_image.setVisibility(View.GONE);
				holder.tv_faq_name.setText(mcontext.getResources().getString(
						R.string.jobFAQ_back));
				holder.iv_back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// go back to the parent folder
						if (idList != null && idList.size() >= 2) {
							// The last entry is the current folder, so the one before it is the
							// parent; with [root, A, B] the request goes to A.
							ObjJobFAQ obj1 = (ObjJobFAQ) idList.get(idList
									.size() - 2);
							folderId = obj1.getFileId();
							folderName = obj1.getFileContent();
							// Marks the load as a return so setData removes B, leaving [root, A].
							isBack = true;
							getJobFAQList(folderId);

						}

					}
				});

			} else if ("F".equalsIgnoreCase(obj.getIndicate())) {
				holder.iv_back.setVisibility(View.GONE);
				holder.iv_faq_folder.setVisibility(View.VISIBLE);
				holder.iv_faq_image.setVisibility(View.GONE);
				holder.tv_faq_name.setText(obj.getFileContent());
				holder.rl_job_faq.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						isBack = false;
						folderId = obj.getFileId();
						folderName = obj.getFileContent();
						getJobFAQList(obj.getFileId());
					}
				});
			} else {
				// Any indicate other than "B" or "F" is drawn as an image row, which is what
				// postCallback builds with "I".
				holder.iv_back.setVisibility(View.GONE);
				holder.iv_faq_folder.setVisibility(View.GONE);
				holder.iv_faq_image.setVisibility(View.VISIBLE);
				holder.rl_job_faq.setOnClickListener(null);

				holder.tv_faq_name.setText(obj.getImageName());

				// Image paths are relative and are appended to the backend base address.
				if (!IsNullUtils.isNull(obj.getImagePath())) {

					ImageLoader.getInstance().displayImage(
							"http://app.example:10008/Backend"
									+ obj.getImagePath(), holder.iv_faq_image,
							options);
				} else {

					holder.iv_faq_image.setImageResource(R.drawable.imgloading);
				}
				holder.iv_faq_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent it = new Intent(mcontext,
								ImageDisplayActivity.class);
						// The full-screen viewer gets the same combined address used for the
						// thumbnail.
						it.putExtra("imageUrl", "http://app.example:10008/Backend"
								+ obj.getImagePath());
						mcontext.startActivity(it);
					}
				});

			}
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

	}

	/**
	 * Called from postCallback with the rows just built; folderId and folderName describe the
	 * level that was requested.
	 */
	public void setData(List<ObjJobFAQ> folderlist, String folderId, String folderName) {
		this.faqlist = folderlist;
		if (!isBack) {
			ObjJobFAQ tmpJobFAQ = new ObjJobFAQ();
			if (idList.size() > 0) {
				tmpjobFAQ = (ObjJobFAQ) idList.get(idList.size() - 1);
				// Pushes only when the folder differs from the top of the stack, so reloading the
				// current folder does not add a duplicate.
				if (!folderId.equals(tmpjobFAQ.getFileId())) {
					tmpJobFAQ.setFileId(folderId);
					tmpJobFAQ.setFileContent(folderName);
					idList.add(tmpJobFAQ);
				}
			} else if (idList.size() == 0 || "".equals(folderId)) {
				tmpJobFAQ.setFileId("");
				tmpJobFAQ.setFileContent("");
				idList.add(tmpJobFAQ);
			}

		} else {
			idList.remove(idList.size() - 1);
		}
		// A new Message is built for each call, because a sent Message belongs to the queue and
		// cannot be sent again; what 1 carries the folder name as obj.
		message = new Message();
		message.obj = folderName;
		message.what = 1;
		handler.sendMessage(message);
		notifyDataSetChanged();

	}

	private class ViewHolder {
		LinearLayout rl_job_faq;
		ImageView iv_faq_folder;
		ImageView iv_faq_image;
		TextView tv_faq_name;
		ImageView iv_back;
	}

	private void getJobFAQList(String folderId) {
		GlobalVariables vars = new GlobalVariables();
		// Credentials come from the "identity" preferences; company defaults to 2 when it is not
		// stored.
		GlobalSharedPreferences mPrefs = new GlobalSharedPreferences(mcontext,
				"identity");
		String loginID = mPrefs.getString("username", "");
		int company = mPrefs.getInt("company", 2);
		String access_token = mPrefs.getString("token", "");
		String folderListUrl = "http://app.example:10008/Backend/MaintainCategory/get_category.aspx?login_id=" + loginID
				+ "&access_token=" + access_token + "&company_code=" + company
				+ "&file_id=" + folderId + "&user_id=" + GlobalVariables.USER_ID;
		// Posts with no body and result code 0; the reply comes back through postCallback on this
		// adapter.
		HttpUtils.doPostJson(mcontext, mcontext.getString(R.string.pull_to_refresh_footer_refreshing_label), folderListUrl, null,
				0, this);
	}

	@Override
	public void postCallback(int resultCode, String result) {
		// An empty result is treated as a connection failure and only a toast is shown.
		if (!result.equals("")) {
			try {
				JSONObject job = new JSONObject(result);
				String status = job.getString("status");
				// Any status other than OK leaves the list and the stack unchanged.
				if (status.equalsIgnoreCase("OK")) {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray folderArray = jsonObject
							.getJSONArray("file_name");
					JSONArray imageArray = jsonObject
							.getJSONArray("file_image");
					ObjFolderList = new Gson().fromJson(folderArray.toString(),
							new TypeToken<List<ObjJobFAQFolder>>() {
							}.getType());
					ObjImageList = new Gson().fromJson(imageArray.toString(),
							new TypeToken<List<ObjJobFAQImage>>() {
							}.getType());

					ObjJobFAQ jobFAQ = null;
					// folderId is the field set by the click that started the request, so every
					// non-root level gets a back row first.
					if (!IsNullUtils.isNull(folderId)) {
						jobFAQ = new ObjJobFAQ();
						jobFAQ.setIndicate("B");
					}

					// Clearing here also empties the list on screen, since faqlist shares this
					// instance; setData then calls notifyDataSetChanged.
					jobfaqList.clear();

					if (jobFAQ != null) {
						jobfaqList.add(jobFAQ);
					}
					if (ObjFolderList != null) {
						for (int i = 0; i < ObjFolderList.size(); i++) {
							jobFAQ = new ObjJobFAQ();
							jobFAQ.setIndicate("F");
							jobFAQ.setFileId(ObjFolderList.get(i).getFile_id());
							jobFAQ.setFileContent(ObjFolderList.get(i)
									.getFile_content());
							jobfaqList.add(jobFAQ);
						}
					}

					if (ObjImageList != null) {
						for (int i = 0; i < ObjImageList.size(); i++) {
							jobFAQ = new ObjJobFAQ();
							jobFAQ.setIndicate("I");
							jobFAQ.setImageName(ObjImageList.get(i)
									.getImage_name());
							jobFAQ.setImagePath(ObjImageList.get(i)
									.getImage_path());
							jobfaqList.add(jobFAQ);
						}
					}
					this.setData(jobfaqList, folderId, folderName);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mcontext, R.string.dialogErrorInvalidData,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mcontext, mcontext.getString(R.string.connect_fail),
					Toast.LENGTH_LONG).show();
		}
	}
}
