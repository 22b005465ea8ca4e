/*
 * Lets the user write a post, with or without a photo, and upload it. When the screen closes, it
 * tells the calling screen whether a post was made through the "isNoti" result extra. The
 * "isStatu" extra picks the mode: "text" hides the image and requires typed text, while "photo"
 * takes the image path from "ImgaePath". That image is decoded on a worker thread and shown
 * through the handler. Send runs confirm, which builds the request and hands it to HttpUtils with
 * this activity as callback, and onSuccess or onFailure then close the screen or show a message.
 */
package com.valvadex.hitcc.discover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.ImageUtil;
import com.valvadex.hitcc.util.IsNullUtils;
import com.valvadex.hitcc.util.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkActivity extends BaseActivity implements HttpUtils.HttpCallBack {
	private EditText talkEdit;
	private ImageView talkImage;
	/**
	 * Path of the photo to post. It stays empty in text mode, and its emptiness decides both
	 * whether a bitmap is decoded and whether a file is attached.
	 */
	private String ImgaePath = "";
	private File file;
	private List<File> imagesFileList = new ArrayList<File>();
	private Bitmap bm;
	private String statu;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bitmap bmp = (Bitmap) msg.obj;
			int degree = ImageUtil.getBitmapDegree(ImgaePath);
			Bitmap photoBitmap = ImageUtil.rotateBitmapByDegree(bmp, degree);
			talkImage.setImageBitmap(photoBitmap);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_talk);

		setRightVisible();
		setRightResource(R.string.send, "");

		initView();

		Bundle bundle = getIntent().getExtras();
		// The extra must be present, because the string compared below is read straight from it.
		statu = bundle.getString("isStatu");
		if (statu.equals("text")) {
			talkImage.setVisibility(View.INVISIBLE);
		} else if (statu.equals("photo")) {
			ImgaePath = bundle.getString("ImgaePath");
		}
		setTitle("");
		if (!IsNullUtils.isNull(ImgaePath)) {
			// Decoding happens off the main thread so a large photo does not stall the UI; the
			// bitmap is passed back through the handler with what 0.
			new Thread() {
				public void run() {
					bm = BitmapFactory.decodeByteArray(
							ImageUtil.decodeBitmap(ImgaePath), 0,
							ImageUtil.decodeBitmap(ImgaePath).length);
					Message msg = handler.obtainMessage(0, bm);
					handler.sendMessage(msg);
				};
			}.start();
		}
	}

	private void initView() {
		talkEdit = (EditText) findViewById(R.id.talkEdit);
		talkImage = (ImageView) findViewById(R.id.talkImage);
	}

	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		bundle.putString("isNoti", "no");
		intent.putExtras(bundle);
		// -1 is the value of Activity.RESULT_OK; "no" marks that the screen closed without a
		// successful post.
		setResult(-1, intent);
		finish();
	}

	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		// Text mode refuses empty content with a toast; any other mode sends even when the text
		// box is empty.
		if (statu.equals("text")) {
			if (!IsNullUtils.isNull(talkEdit.getText().toString())) {
				confirm();
			} else {
				MyToast.showToast(TalkActivity.this, getResources().getString(R.string.content_null));
			}
		} else {
			confirm();
		}

	}

	private void confirm() {
		if (!IsNullUtils.isNull(ImgaePath)) {
			file = new File(ImgaePath);
			// Each call appends another entry, so a repeated send adds the same file to
			// imagesFileList again.
			imagesFileList.add(file);
		}
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("login_id", GlobalVariables.LOGIN_USERNAME);
			jObj.put("post_content", talkEdit.getText().toString());
			jObj.put("share_post_id", "");
			jObj.put("post_photo_path", "");
			jObj.put("action", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, File> hashMapImg = new HashMap<String, File>();
		// file keeps whatever value it last had, and is null if no path was ever set; that value
		// is put under this key as is.
		hashMapImg.put("post_photo", file);

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("post", jObj.toString());
		hashMap.put("access_token", GlobalVariables.LOGIN_TOKEN);
		hashMap.put("login_id", GlobalVariables.LOGIN_USERNAME);
		hashMap.put("user_id", GlobalVariables.USER_ID);

		// Text posts use the overload without a file map; other modes send hashMapImg as well,
		// with 0 passed through to HttpUtils.
		if (statu.equals("text")) {
			HttpUtils.doPost(TalkActivity.this, getResources().getString(R.string.uploading), "http://api.example:10008/HiTCC_Backend/HappeningManagement/update_post.aspx", hashMap, this);
		} else {
			HttpUtils.doPost(TalkActivity.this, getResources().getString(R.string.uploading), "http://api.example:10008/HiTCC_Backend/HappeningManagement/update_post.aspx", hashMap, hashMapImg, 0, this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putString("isNoti", "no");
			intent.putExtras(bundle);
			setResult(-1, intent);
			finish();
		}
		// Returning false for every key, back included, leaves the event to default handling; back
		// has already finished the activity with "isNoti" set to "no".
		return false;
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		try {
			JSONObject jObj = new JSONObject(content);
			String status = jObj.getString("status");

			// Only a status of "OK", in any case, counts as success: the result carries "yes"
			// before finish, and the soft keyboard is hidden so it does not stay up after the
			// screen closes.
			if (status.equalsIgnoreCase("OK")) {
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putString("isNoti", "yes");
				intent.putExtras(bundle);
				setResult(-1, intent);

				finish();
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			} else if (status.equalsIgnoreCase("FAIL")) {
				String message = jObj.getString("description");
				// Only this exact description is acted on, through tokenWrong; any other FAIL
				// description leaves the screen open with no message.
				if (message.equalsIgnoreCase("Your token is wrong!")) {
					tokenWrong(message);
				}
			}
		} catch (Exception e) {
			// Unparsable content or a missing key lands here and shows the generic error toast.
			e.printStackTrace();
			MyToast.showToast(TalkActivity.this, getResources().getString(R.string.error));
		}
	}

	@Override
	public void onFailure(int statusCode, int errorNo, String strMsg) {
		// Network-level failures show the message HttpUtils passes back and keep the screen open.
		MyToast.showToast(TalkActivity.this, strMsg);
	}
}
