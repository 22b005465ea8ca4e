/*
 * Shows a paged, pull-to-refresh list of posts and lets the user like, comment on, delete and open
 * them, or start a new text or photo post. The "flag" extra picks one of three feeds: the friend
 * feed, the user's own posts, or one friend's posts. onCreate, onRefresh and onLoadMore set the
 * paging fields OFFSET, COUNT_REFRESH, REQUEST_ID and TYPE, which getUpdate reads to build its
 * request; getCallBack then parses the reply into ObjHappeningList, the list shared with
 * HappeningAdapter. Row taps arrive through OnClickListen, which sends like, delete and comment
 * requests whose replies update that same list. New posts are written in TalkActivity, started
 * with request code 101; a reply of "isNoti" = "yes" makes onResume reload the feed.
 */
package com.valvadex.hitcc.discover;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.adapter.HappeningAdapter;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.http.PostCallBackWithMessageId;
import com.valvadex.hitcc.model.ObjComment;
import com.valvadex.hitcc.model.ObjHappening;
import com.valvadex.hitcc.model.ObjTalk;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.BitmapUtilsHelp;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.ImageUtil;
import com.valvadex.hitcc.util.IsNullUtils;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.job.util.XListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
@SuppressWarnings("deprecation")
public class HappeningActivity extends BaseActivity implements GetCallBack,
		HttpUtils.HttpCallBack, View.OnClickListener, XListView.IXListViewListener,
		PostCallBackWithMessageId {
	/**
	 * Rows shown by the list. This same instance is handed to HappeningAdapter, so it is only
	 * changed in place (clear, add, remove, set), and each change is followed by
	 * notifyDataSetChanged.
	 */
	private List<ObjHappening> ObjHappeningList = new ArrayList<>();

	/**
	 * Request codes passed to HttpUtils and checked in the reply handlers. getCallBack acts on
	 * CODE_LIKE and CODE_UPDATE, postCallBack on CODE_DELETE, and onSuccess on CODE_SEND_COMMENT.
	 */
	private final int CODE_DELETE = 1;
	private final int CODE_UPDATE = 3;
	private final int CODE_SEND_COMMENT = 5;
	private final int CODE_LIKE = 7;
	ArrayList<ObjComment> ObjCommentList;
	ObjComment objcomment;
	ObjTalk objtalk;
	ObjHappening objhappening;
	/**
	 * Page length sent as "length". After each feed reply it is overwritten with the number of
	 * posts received, so a value below 20 tells onLoadMore that the last page was short. It is
	 * also raised by one when TalkActivity reports a new post.
	 */
	private int COUNT_REFRESH = 20;
	/**
	 * Index of the first post to request. onRefresh resets it to 0, and onLoadMore advances it by
	 * the size of the last page.
	 */
	private int OFFSET = 0;
	/**
	 * Whose posts are requested: "" for the friend feed, the login username for the user's own
	 * posts, or the friend's id.
	 */
	private String REQUEST_ID = "";
	/**
	 * Holds the "description" text of the last successful like reply; it is set just before the
	 * adapter is refreshed.
	 */
	public static String statusLike = "";
	/**
	 * Set to "yes" from a TalkActivity result, then consumed once in onResume to trigger a reload.
	 */
	private String notiInfo = "";
	private XListView happening_list;
	private View view;
	private RoundedImageView user_image;
	private RelativeLayout happening_left, happening_right, text_pop,
			picture_pop, photo_pop, edit_comment_rela;
	/**
	 * Static flag that the overlay touch, the back key and the comment-sent reply all check. Each
	 * of them clears it when it hides the comment bar.
	 */
	public static boolean isEditShow = false;
	private Button sendcomment;
	/**
	 * Index of the row being commented on. -1 means no row is selected, and then the send button
	 * does nothing. It is static, so onCreate resets it to -1 for each new screen.
	 */
	public static int itemPosition = -1;
	private TextView happening_title_text, username;
	private RelativeLayout happening_title;
	private EditText edit_comment;
	private View addHappeningPopWindow;
	private PopupWindow popupWindow;
	private WindowManager.LayoutParams lp;
	private HappeningAdapter happeningAdapter;
	public static BitmapUtils bitmapUtils;
	public static String user_nikeName, user_name;// 获取登录用户的别名和用户名
	private DBAdapter db;
	private String user_imgUrl;
	private String mflag;
	private View headView;
	/**
	 * Sent as "type": "friend" for the friend feed and "" for single-user feeds.
	 */
	private String TYPE = "friend";
	private Bundle bundle;
	final int CODE_CHOOSER = 100;
	/**
	 * 写真
	 */
	public static final int PHOTOHRAPH = 3;
	/**
	 * 相册选图
	 */
	public static final int PHOTOZOOM = 2;
	/**
	 * 没有
	 */
	public static final int NONE = 0;
	public static final String IMAGE_UNSPECIFIED = "image/*"; // 相册
	/**
	 * Folder under external storage where images picked from the album are re-encoded before
	 * posting.
	 */
	private static final String filePath = Environment
			.getExternalStorageDirectory().getPath().toString()
			+ "/HiTcc/Image";
	/**
	 * Fixed camera target at the root of external storage, so each capture overwrites the previous
	 * one; mUriPhoto is the URI for it that is handed to the camera.
	 */
	private File mPhotoFile;
	private String ImageName;
	private Uri mUriPhoto;
	String path = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters. headerView must run before initView, because initView looks up
		// user_image and username inside the header. The flag branch needs the title views that
		// initView found, and initProfile needs mflag and bundle. No data is requested here. Any
		// exception is printed, and the screen keeps whatever was set up before it.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_happening);
		try {
			setHeaderGone();
			// Static field that can still hold a row index from an earlier instance, so it is
			// reset here.
			itemPosition = -1;
			lp = getWindow().getAttributes();
			bitmapUtils = BitmapUtilsHelp
					.getBitmapUtils(getApplicationContext());
			bitmapUtils.configMemoryCacheEnabled(true);

			ObjHappeningList.clear();
			happening_list = (XListView) findViewById(R.id.happening_list);
			happening_list.setPullLoadEnable(true);
			headerView();
			initView();
			bundle = getIntent().getExtras();
			mflag = bundle.getString("flag");

			// An unmatched flag keeps the defaults, "" and "friend", and sets no title.
			if (mflag.equals("happening")) {
				REQUEST_ID = "";
				TYPE = "friend";
				happening_title_text.setText(R.string.happening);
			} else if (mflag.equals("myhappening")) {
				REQUEST_ID = GlobalVariables.LOGIN_USERNAME;
				TYPE = "";
				happening_title_text.setText(R.string.myHappening);
			} else if (mflag.equals("friendhappening")) {
				REQUEST_ID = bundle.getString("friendId");
				TYPE = "";
				// In a friend's feed, hides the button that opens the new-post popup.
				happening_right.setVisibility(View.GONE);
				happening_title_text.setText(bundle.getString("friendNickName"));
			}
			initProfile();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the avatar-and-name header as the list's first row.
	 */
	private void headerView() {
		headView = LayoutInflater.from(this).inflate(
				R.layout.happening_headview, null);
		happening_list.addHeaderView(headView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After TalkActivity reports a new post, clears the rows and fetches again with the
		// current OFFSET and COUNT_REFRESH, which are not reset here. The flag is then cleared, so
		// the reload happens only once per result. autoRefresh runs on every resume either way.
		if (notiInfo.equals("yes")) {
			ObjHappeningList.clear();
			if (mflag.equals("happening")) {
				REQUEST_ID = "";
				TYPE = "friend";
				getUpdate();
			} else if (mflag.equals("myhappening")) {
				REQUEST_ID = GlobalVariables.LOGIN_USERNAME;
				TYPE = "";
				getUpdate();
			} else if (mflag.equals("friendhappening")) {
				REQUEST_ID = bundle.getString("friendId");
				TYPE = "";
				getUpdate();
			}
			notiInfo = "";
		}
		happening_list.autoRefresh();
	}

	private void initView() {
		// The popup layout is inflated once and reused by every PopupWindow that happening_right
		// creates.
		addHappeningPopWindow = getLayoutInflater().inflate(
				R.layout.happening_add_popwindow, null);
		photo_pop = (RelativeLayout) addHappeningPopWindow
				.findViewById(R.id.photo);
		picture_pop = (RelativeLayout) addHappeningPopWindow
				.findViewById(R.id.picture);
		text_pop = (RelativeLayout) addHappeningPopWindow
				.findViewById(R.id.text);
		user_image = (RoundedImageView) headView
				.findViewById(com.makeramen.R.id.image);
		happening_left = (RelativeLayout) findViewById(R.id.happening_left);
		happening_right = (RelativeLayout) findViewById(R.id.happening_right);
		happening_title_text = (TextView) findViewById(R.id.happening_title_text);
		happening_title = (RelativeLayout) findViewById(R.id.happening_title);
		view = (View) findViewById(R.id.view);
		edit_comment_rela = (RelativeLayout) findViewById(R.id.edit_comment_rela);
		edit_comment = (EditText) findViewById(R.id.edit_comment);
		sendcomment = (Button) findViewById(R.id.sendcomment);
		username = (TextView) headView.findViewById(R.id.username);
		sendcomment.setOnClickListener(this);
		photo_pop.setOnClickListener(this);
		text_pop.setOnClickListener(this);
		picture_pop.setOnClickListener(this);
		happening_left.setOnClickListener(this);
		happening_right.setOnClickListener(this);
		// xUtils listener that pauses image loading while the list is flung but not during a
		// normal scroll.
		happening_list.setOnScrollListener(new PauseOnScrollListener(
				bitmapUtils, false, true));
		// Tapping the transparent overlay hides an open comment bar and the keyboard. It returns
		// false, so the touch still reaches the views underneath.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (isEditShow == true) {
					isEditShow = false;
					edit_comment_rela.setVisibility(View.GONE);
					GlobalFunctions.hideSoftKeyboard(HappeningActivity.this);
					happeningAdapter.notifyDataSetChanged();
				}
				return false;
			}
		});
		sethappeningAdapter();
		ImageName = "/HappeningTemp.jpg";
		String path = Environment.getExternalStorageDirectory().getPath()
				+ ImageName;
		mPhotoFile = new File(path);

	}

	private void sethappeningAdapter() {
		// The adapter gets the shared list and an OnClickListen for row actions; the activity
		// itself receives pull-to-refresh and load-more events.
		happeningAdapter = new HappeningAdapter(HappeningActivity.this,
				ObjHappeningList, new OnClickListen());
		happening_list.setAdapter(happeningAdapter);
		happening_list.setXListViewListener(this);
	}

	private void initProfile() {
		// Reads the logged-in user's nickname, name and avatar from the local database. In friend
		// mode, the header shows the friend's nickname and avatar taken from the extras instead.
		db = new DBAdapter(this);
		db.open();
		String string = bundle.getString("friendNickName");
		user_nikeName = db.userGet(GlobalVariables.LOGIN_USERNAME)
				.getNickName();
		user_name = db.userGet(GlobalVariables.LOGIN_USERNAME).getName();
		if (mflag.equals("friendhappening")) {
			user_imgUrl = bundle.getString("friendAvator");
		} else {
			user_imgUrl = db.userGet(GlobalVariables.LOGIN_USERNAME)
					.getImgUrl();
		}
		username.setText((mflag.equals("friendhappening")) ? string
				: user_nikeName);
		// An avatar path that starts with "/uploads" is relative to the server, so it is prefixed
		// with the backend base. Anything else, null included, is wrapped as a local file URI. For
		// example, "/uploads/a.jpg" is loaded from the server, while "/sdcard/a.jpg" is read from
		// disk.
		if (user_imgUrl != null && user_imgUrl.length() >= 8
				&& user_imgUrl.subSequence(0, 8).equals("/uploads")) {
			ImageLoader.getInstance().displayImage(
					"http://api.example:10008/Backend" + user_imgUrl, user_image,
					GlobalFunctions.options5);
		} else {
			ImageLoader.getInstance().displayImage(
					ImageDownloader.Scheme.FILE.wrap(user_imgUrl), user_image,
					GlobalFunctions.options5);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo:
			popupWindow.dismiss();
			// The camera opens only when permission is held; otherwise a warning toast is shown.
			if (checkPermission(checkTakePhotoPermissions)) {
				Intent intentTakePhoto = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Below API 24, a plain file URI is passed. From API 24 on, file URIs may not be
				// shared with other apps, so a MediaStore row pointing at the same path is
				// inserted, and its content URI is passed with a read grant.
				if (Build.VERSION.SDK_INT < 24) {
					mUriPhoto = Uri.fromFile(mPhotoFile);
				} else {
					intentTakePhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					ContentValues contentValues = new ContentValues(1);
					contentValues.put(MediaStore.Images.Media.DATA,
							mPhotoFile.getAbsolutePath());
					mUriPhoto = getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							contentValues);
				}
				intentTakePhoto.putExtra("orientation", 0);
				intentTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, mUriPhoto);
				intentTakePhoto.putExtra("return-data", true);
				startActivityForResult(intentTakePhoto, PHOTOHRAPH);
			} else {
				MyToast.showToastLong(this,
						getResources().getString(R.string.warning_msg));
			}
			break;
		// Same handling as the overlay's touch listener.
		case R.id.view:
			if (isEditShow == true) {
				isEditShow = false;
				edit_comment_rela.setVisibility(View.GONE);
				GlobalFunctions.hideSoftKeyboard(this);
				happeningAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.text:
			// Opens TalkActivity in text mode with request code 101, so its result can trigger a
			// reload in onResume.
			popupWindow.dismiss();
			Intent intent1 = new Intent(HappeningActivity.this,
					TalkActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("isStatu", "text");
			intent1.putExtras(bundle);
			startActivityForResult(intent1, 101);
			break;
		case R.id.happening_left:
			finish();
			GlobalFunctions.hideSoftKeyboard(this);
			break;
		case R.id.happening_right:
			// A new PopupWindow is built on each tap. The transparent background and
			// outside-touchable setting let a tap outside dismiss it. The window is dimmed to 0.4
			// alpha while the popup is shown and restored to full alpha 500 ms after it is
			// dismissed.
			popupWindow = new PopupWindow(this);
			popupWindow.setAnimationStyle(R.style.happending_popwin_anim_style);
			popupWindow.setContentView(addHappeningPopWindow);
			popupWindow
					.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow
					.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setOutsideTouchable(true);
			ColorDrawable dw = new ColorDrawable(0x00000000);
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setFocusable(true);

			lp.alpha = 0.4f;
			getWindow().setAttributes(lp);
			popupWindow.showAsDropDown(happening_title, -1, 0);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							lp.alpha = 1;
							getWindow().setAttributes(lp);
						}
					}, 500);
				}
			});
			break;
		case R.id.sendcomment:
			// Sends only when a row has been chosen through onComment and the text is not empty.
			if (itemPosition != -1) {
				if (!IsNullUtils.isNull(edit_comment.getText().toString())) {
					updateComment();
				} else {
					MyToast.showToast(this,
							getResources().getString(R.string.content_null));
				}
			}
			break;
		case R.id.picture:
			popupWindow.dismiss();
			// Opens the gallery picker; its result comes back with PHOTOZOOM.
			if (checkPermission(checkPhotoAlbumPermissions)) {
				Intent intent2 = new Intent(Intent.ACTION_PICK, null);
				intent2.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent2, PHOTOZOOM);
			} else {
				MyToast.showToastLong(this,
						getResources().getString(R.string.warning_msg));
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Handled before the result-code check, so a TalkActivity result that carries extras is
		// honoured even if it was cancelled. Raising COUNT_REFRESH by one makes the reload in
		// onResume ask for one more post, for example 21 instead of 20.
		if (requestCode == 101 && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				if (bundle.getString("isNoti").equals("yes")) {
					notiInfo = "yes";
					COUNT_REFRESH++;
				} else {
					notiInfo = "";
				}
			}
		}
		// NONE is 0, the same value as RESULT_CANCELED, so a cancelled picker or camera stops
		// here, and so does RESULT_FIRST_USER.
		if (resultCode == NONE || resultCode == RESULT_FIRST_USER) {
			return;
		}
		if (requestCode == PHOTOHRAPH) {
			// If the camera returned a thumbnail in the "data" extra, it is re-encoded over the
			// temp file. Otherwise the file the camera wrote to the EXTRA_OUTPUT URI is used as
			// is. If encoding fails, no post screen is opened.
			if (data != null) {
				try {
					Bitmap photoBmp = (Bitmap) data.getParcelableExtra("data");
					ImageUtil.compressAndGenImage(photoBmp, Environment
							.getExternalStorageDirectory().getPath()
							+ ImageName, 1024);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
			Intent i = new Intent(HappeningActivity.this, TalkActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("isStatu", "photo");
			bundle.putString(
					"ImgaePath",
					Environment.getExternalStorageDirectory().getPath()
							+ ImageName);
			i.putExtras(bundle);
			startActivityForResult(i, 101);
			
		}
		// super.onActivityResult runs only when data is not null. A PHOTOHRAPH result that carries
		// data matches no case below and goes straight to super.
		if (data != null) {
			switch (requestCode) {
			case PHOTOZOOM:
				// Turns the picked content URI into a file path through the DATA column.
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = managedQuery(uri, proj, null, null,
						null);
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				String img_path = actualimagecursor
						.getString(actual_image_column_index);

				try {
					// The picked image is scaled through ImageUtil.ratio with 1000 by 1000 bounds,
					// then written under filePath with a name taken from the current time in the
					// pattern yyyy-MM-dd HH:mm:ss. If that fails, the exception is printed and no
					// post screen is opened.
					Bitmap bitmap = ImageUtil.ratio(img_path, 1000F, 1000F);
					String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(new Date());
					File dirc = new File(filePath);
					if (!dirc.exists()) {
						dirc.mkdirs();
					}
					String imageName = filePath + "/" + time + ".jpg";
					ImageUtil.compressAndGenImage(bitmap, imageName, 1024);
					openPost(imageName);

				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Opens TalkActivity in photo mode for the given image, using request code 101 like the other
	 * post paths.
	 */
	private void openPost(String imgPath) {
		Intent i = new Intent(HappeningActivity.this, TalkActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("isStatu", "photo");
		bundle.putString("ImgaePath", imgPath);
		i.putExtras(bundle);
		startActivityForResult(i, 101);
	}

	/**
	 * Builds the feed query from the paging fields; timestamp is always sent empty. For the first
	 * page of the friend feed, that is request_id="", offset=0, length=20 and type=friend. The
	 * parsed posts are appended to the list, so callers that want a fresh list clear it first.
	 */
	public void getUpdate() {
		String url = "http://api.example:10008/Backend/HappeningManagement/get_posts.aspx?"
				+ "login_id=" + GlobalVariables.LOGIN_USERNAME
				+ "&access_token=" + GlobalVariables.LOGIN_TOKEN
				+ "&request_id=" + REQUEST_ID + "&offset=" + OFFSET
				+ "&timestamp=" + "" + "&length=" + COUNT_REFRESH + "&type="
				+ TYPE + "&user_id=" + GlobalVariables.USER_ID;

		HttpUtils
				.doGet(HappeningActivity.this, url, CODE_UPDATE, this, null);
	}

	/**
	 * Sends the row's like_status as the action. onLike has already flipped that status, so it
	 * names the new state: a row that was "like" goes out as action=like-cancel.
	 */
	private void updateLike(int position) {
		String url = "http://api.example:10008/Backend"
				+ "/HappeningManagement/update_post_action.aspx?"
				+ "login_id=" + GlobalVariables.LOGIN_USERNAME
				+ "&access_token=" + GlobalVariables.LOGIN_TOKEN
				+ "&share_post_id="
				+ ObjHappeningList.get(position).getPost().getShare_post_id()
				+ "&action=" + ObjHappeningList.get(position).getLike_status()
				+ "&user_id=" + GlobalVariables.USER_ID;

		HttpUtils.doGet(HappeningActivity.this, url, CODE_LIKE, this,
				getResources().getString(R.string.loading));
	}


	/**
	 * Only share_post_id identifies the post; the content and photo fields are sent empty. The row
	 * index goes along as the message id, so postCallBack knows which row to remove.
	 */
	private void delete(int position) {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("login_id", GlobalVariables.LOGIN_USERNAME);
			jObj.put("post_content", "");
			jObj.put("share_post_id", ObjHappeningList.get(position)
					.getPost().getShare_post_id());
			jObj.put("post_photo_path", "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		HashMap hashMap = new HashMap<>();
		hashMap.put("post", jObj.toString());
		hashMap.put("access_token", GlobalVariables.LOGIN_TOKEN);
		hashMap.put("login_id", GlobalVariables.LOGIN_USERNAME);
		hashMap.put("user_id", GlobalVariables.USER_ID);
		hashMap.put("action", "delete");
		HttpUtils.doPost(
						HappeningActivity.this,
						getResources().getString(R.string.loading),
						"http://api.example:10008/Backend"
								+ "/HappeningManagement/update_post.aspx",
						hashMap, null, CODE_DELETE,
						HappeningActivity.this,
						String.valueOf(position));
	}

	/**
	 * Requires itemPosition to be a valid row. onSuccess reads the edit box again to build the
	 * local copy of the comment, so its text has to stay in place until the reply arrives.
	 */
	private void updateComment() {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("comment_text", edit_comment.getText().toString());
			jObj.put("login_id", GlobalVariables.LOGIN_USERNAME);
			jObj.put("share_post_id", ObjHappeningList.get(itemPosition)
					.getPost().getShare_post_id());
			jObj.put("created_at", "");

			jObj.put("comment_id", "");
			jObj.put("action", "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("comment", jObj.toString());
		hashMap.put("access_token", GlobalVariables.LOGIN_TOKEN);
		hashMap.put("user_id", GlobalVariables.USER_ID);
		hashMap.put("login_id", GlobalVariables.LOGIN_USERNAME);
		HttpUtils.doPost(
						HappeningActivity.this,
						getResources().getString(R.string.loading),
						"http://api.example:10008/Backend"
								+ "/HappeningManagement/share_post_comment.aspx",
						hashMap, CODE_SEND_COMMENT,
						HappeningActivity.this);
	}

	@Override
	public void getCallBack(int resultCode, String result) {
		System.out.println("result is " + result);
		try {
			JSONObject jObj = new JSONObject(result);
			String status = jObj.getString("status");

			if (status.equalsIgnoreCase("OK")) {
				if (resultCode == CODE_LIKE) {
					statusLike = jObj.getString("description");
					happeningAdapter.notifyDataSetChanged();
				} else if (resultCode == CODE_UPDATE) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"dd/MM/yyyy'T'HH:mm:ss");
					sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
					JSONArray jArr = jObj.getJSONArray("posts");
					// This count drives the stop check in onLoadMore: for example, 7 posts
					// received means no further page is requested.
					COUNT_REFRESH = jArr.length();
					for (int x = 0; x < jArr.length(); x++) {
						JSONObject postObj = jArr.getJSONObject(x);
						objhappening = new ObjHappening();
						// isNull is true for keys that are missing as well as for JSON null, so
						// absent fields are simply left unset on the model.
						if (!postObj.isNull("nick_name")) {
							objhappening.setNick_name(postObj
									.getString("nick_name"));
						}
						if (!postObj.isNull("post_like_nick_name")) {
							objhappening.setPost_like_nick_name(postObj
									.getString("post_like_nick_name"));
						}
						if (!postObj.isNull("name")) {
							objhappening.setName(postObj.getString("name"));
						}
						if (!postObj.isNull("avatar_link")) {
							// An empty or "null" avatar text is stored as "".
							objhappening.setAvatar_link(replaceNull(postObj
									.getString("avatar_link")));
						}
						if (!postObj.isNull("like_status")) {
							objhappening.setLike_status(postObj
									.getString("like_status"));
						}
						if (!postObj.isNull("post")) {
							JSONObject jsonPost = postObj.getJSONObject("post");
							objtalk = new ObjTalk();
							if (!jsonPost.isNull("share_post_id")) {
								objtalk.setShare_post_id(jsonPost
										.getString("share_post_id"));
							}
							if (!jsonPost.isNull("post_content")) {
								objtalk.setPost_content(jsonPost
										.getString("post_content"));
							}
							if (!jsonPost.isNull("post_like_count")) {
								objtalk.setPost_like_count(jsonPost
										.getString("post_like_count"));
							}
							if (!jsonPost.isNull("post_comment_count")) {
								objtalk.setPost_comment_count(jsonPost
										.getString("post_comment_count"));
							}
							if (!jsonPost.isNull("post_created_by")) {
								objtalk.setPost_created_by(jsonPost
										.getString("post_created_by"));
							}
							if (!jsonPost.isNull("post_created_date")) {
								objtalk.setPost_created_date(jsonPost
										.getString("post_created_date"));
							}
							if (!jsonPost.isNull("post_updated_date")) {
								objtalk.setPost_updated_date(jsonPost
										.getString("post_updated_date"));
							}
							objhappening.setPost(objtalk);
						}
						if (!postObj.isNull("comment")) {
							objhappening.setCommnet(postObj
									.getString("comment"));
						}
						// Each post gets its own new comment list, built in the same order as the
						// reply.
						if (!postObj.isNull("comments")) {
							JSONArray jArrCommnets = postObj
									.getJSONArray("comments");
							ObjCommentList = new ArrayList<>();
							for (int i = 0; i < jArrCommnets.length(); i++) {
								JSONObject commnetsObj = jArrCommnets
										.getJSONObject(i);
								objcomment = new ObjComment();
								if (!commnetsObj.isNull("comment_id")) {
									objcomment.setComment_id(commnetsObj
											.getString("comment_id"));
								}
								if (!commnetsObj.isNull("share_post_id")) {
									objcomment.setShare_post_id(commnetsObj
											.getString("share_post_id"));
								}
								if (!commnetsObj.isNull("commented_by")) {
									objcomment.setCommented_by(commnetsObj
											.getString("commented_by"));
								}
								if (!commnetsObj.isNull("comment_text")) {
									objcomment.setComment_text(commnetsObj
											.getString("comment_text"));
								}
								if (!commnetsObj.isNull("comment_like_count")) {
									objcomment
											.setComment_like_count(commnetsObj
													.getString("comment_like_count"));
								}
								if (!commnetsObj.isNull("created_at")) {
									objcomment.setCreated_at(commnetsObj
											.getString("created_at"));
								}
								if (!commnetsObj
										.isNull("comment_user_display_name")) {
									objcomment
											.setComment_user_display_name(commnetsObj
													.getString("comment_user_display_name"));
								}
								if (!commnetsObj
										.isNull("comment_user_nick_name")) {
									objcomment
											.setComment_user_nick_name(commnetsObj
													.getString("comment_user_nick_name"));
								}
								ObjCommentList.add(objcomment);
							}
							objhappening.setCommnets(ObjCommentList);
						}
						// Only the first image's path is kept, even when several images are
						// listed.
						if (!postObj.isNull("images")) {
							JSONArray jArrImages = postObj
									.getJSONArray("images");
							if (jArrImages.length() > 0) {
								JSONObject imagesObj = jArrImages
										.getJSONObject(0);
								if (!imagesObj.isNull("post_photo_path")) {
									objhappening.setPost_photo_path(imagesObj
											.getString("post_photo_path"));
								}
							}
						}
						// Posts are appended, so onRefresh and onResume clear the list before
						// asking for the first page.
						ObjHappeningList.add(objhappening);
					}
					happeningAdapter.notifyDataSetChanged();
				}
			} else if (status.equalsIgnoreCase("FAIL")) {
				String message = jObj.getString("description");
				if (message.equalsIgnoreCase("Your token is wrong!")) {
					tokenWrong(message);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void postCallBack(int resultCode, String result, String messageId) {
		try {
			JSONObject jObj = new JSONObject(result);
			String status = jObj.getString("status");
			if (status.equalsIgnoreCase("OK")) {
				if (resultCode == CODE_DELETE) {
					ObjHappeningList.remove(ObjHappeningList.get(Integer
							.valueOf(messageId)));
					happening_list.post(new Runnable() {
						@Override
						public void run() {
							happeningAdapter.notifyDataSetChanged();
						}
					});
				}
			} else if (status.equalsIgnoreCase("FAIL")) {
				String message = jObj.getString("description");
				if (message.equalsIgnoreCase("Your token is wrong!")) {
					tokenWrong(message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 判断是否为空
	public String replaceNull(String text) {
		String nullToText = "";
		if (!(text.isEmpty() || text.equalsIgnoreCase("null"))) {
			nullToText = text;
		}
		return nullToText;
	}

	/**
	 * Receives row actions from HappeningAdapter. Each method takes the index of the row in
	 * ObjHappeningList.
	 */
	private class OnClickListen implements HappeningAdapter.OnClickListener {
		@Override
		public void onComment(int position) {
			// Tapping the comment button on the row that is already selected clears the selection;
			// any other row becomes the selected one.
			if (happeningAdapter.getSelectPosition() == position) {
				happeningAdapter.setSelectPosition(-1);
			} else {
				happeningAdapter.setSelectPosition(position);
			}
			happeningAdapter.notifyDataSetChanged();
			// Shows the overlay and an empty comment bar, then focuses the edit box and toggles
			// the keyboard.
			view.setVisibility(View.VISIBLE);
			itemPosition = position;
			edit_comment.setText("");
			edit_comment_rela.setVisibility(View.VISIBLE);
			edit_comment.setFocusable(true);
			edit_comment.setFocusableInTouchMode(true);
			edit_comment.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(0, 2);
			// Waits 500 ms off the main thread, then asks mHandler to focus the edit box again.
			// The handler runs on the main thread, which is the only thread allowed to touch
			// views.
			new Thread() {
				@Override
				public void run() {
					try {
						sleep(500);
						mHandler.sendEmptyMessageDelayed(0, 0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}

		@Override
		public void onLike(int position) {
			// Updates the row at once, before the server replies. The status is flipped, and a new
			// ObjTalk copies every field except the like count, which is adjusted by one. For
			// example, a liked row with count "5" becomes "like-cancel" with "4". The count must
			// parse as an integer. A null status skips this local update, but the request is still
			// sent.
			if (ObjHappeningList.get(position).getLike_status() != null) {
				if (ObjHappeningList.get(position).getLike_status()
						.equalsIgnoreCase("like")) {
					ObjHappeningList.get(position).setLike_status("like-cancel");
					objtalk = new ObjTalk();
					objtalk.setPost_comment_count(ObjHappeningList.get(position)
							.getPost().getPost_comment_count());
					objtalk.setPost_content(ObjHappeningList.get(position)
							.getPost().getPost_content());
					objtalk.setPost_created_by(ObjHappeningList.get(position)
							.getPost().getPost_created_by());
					objtalk.setPost_created_date(ObjHappeningList.get(position)
							.getPost().getPost_created_date());
					objtalk.setPost_like_count(Integer
							.valueOf(ObjHappeningList.get(position).getPost()
									.getPost_like_count()) - 1 + "");
					objtalk.setPost_updated_date(ObjHappeningList.get(position)
							.getPost().getPost_updated_date());
					objtalk.setShare_post_id(ObjHappeningList.get(position)
							.getPost().getShare_post_id());
					ObjHappeningList.get(position).setPost(objtalk);
				} else {
					ObjHappeningList.get(position).setLike_status("like");
					objtalk = new ObjTalk();
					objtalk.setPost_comment_count(ObjHappeningList.get(position)
							.getPost().getPost_comment_count());
					objtalk.setPost_content(ObjHappeningList.get(position)
							.getPost().getPost_content());
					objtalk.setPost_created_by(ObjHappeningList.get(position)
							.getPost().getPost_created_by());
					objtalk.setPost_created_date(ObjHappeningList.get(position)
							.getPost().getPost_created_date());
					objtalk.setPost_like_count(Integer
							.valueOf(ObjHappeningList.get(position).getPost()
									.getPost_like_count()) + 1 + "");
					objtalk.setPost_updated_date(ObjHappeningList.get(position)
							.getPost().getPost_updated_date());
					objtalk.setShare_post_id(ObjHappeningList.get(position)
							.getPost().getShare_post_id());
					ObjHappeningList.get(position).setPost(objtalk);
				}
			}
			updateLike(position);
		}

		@Override
		public void onDelete(final int position) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					HappeningActivity.this);
			builder.setMessage(getResources().getString(R.string.is_sure_delete));
			builder.setPositiveButton(
					getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							delete(position);
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(
					getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
						}
					});
			Dialog noticeDialog = builder.create();
			noticeDialog.show();
		}

		@Override
		public void onImgView(int position) {
			Intent intent = new Intent(HappeningActivity.this,
					ImgViewActivity.class);
			Bundle bundle = new Bundle();
			// The stored photo path is relative to the server, so the backend base is put in front
			// of it.
			bundle.putString(
					"PHONE_PATH",
					"http://api.example:10008/Backend"
							+ ObjHappeningList.get(position)
									.getPost_photo_path());
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@Override
		public void onMoreComment(int position) {
			Intent intent = new Intent(HappeningActivity.this,
					MoreCommentActivity.class);
			// Hands the row's full comment list to MoreCommentActivity as an extra.
			intent.putExtra("comments", ObjHappeningList.get(position)
					.getCommnets());
			startActivity(intent);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on the release of the back key while the input method is active. An open
		// comment bar is hidden and the key is consumed. Otherwise the screen finishes, and the
		// event still goes on to super.
		if (HappeningActivity.this != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm.isActive() && event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_UP) {
				if (isEditShow) {
					edit_comment_rela.setVisibility(View.GONE);
					isEditShow = false;
					happeningAdapter.notifyDataSetChanged();
					return true;
				} else {
					finish();
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Stops both the refresh and the load-more indicators.
	 */
	private void onLoad() {
		happening_list.stopRefresh();
		happening_list.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// After a 2 s delay, resets paging to a first page of 20 posts and fetches again. onLoad
		// stops the spinner as soon as the request is sent, not when the reply arrives. An
		// unmatched flag sends no request.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// cleared here, not before the delay: a read made meanwhile (onResume) is not kept twice
				ObjHappeningList.clear();
				OFFSET = 0;
				COUNT_REFRESH = 20;
				if (mflag.equals("happening")) {
					REQUEST_ID = "";
					TYPE = "friend";
					getUpdate();
				} else if (mflag.equals("myhappening")) {
					REQUEST_ID = GlobalVariables.LOGIN_USERNAME;
					TYPE = "";
					getUpdate();
				} else if (mflag.equals("friendhappening")) {
					REQUEST_ID = bundle.getString("friendId");
					TYPE = "";
					getUpdate();
				}
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// A last page shorter than 20 means there is nothing more, so only a toast is shown.
		// Otherwise OFFSET moves past the last page: for example, OFFSET 0 with 20 received
		// becomes 20. If the next reply brings 7 posts, the following pull shows the toast.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (COUNT_REFRESH < 20) {
					MyToast.showToast(HappeningActivity.this, getResources()
							.getString(R.string.no_more_data));
				} else {
					OFFSET = OFFSET + COUNT_REFRESH;
					if (mflag.equals("happening")) {
						REQUEST_ID = "";
						TYPE = "friend";
						getUpdate();
					} else if (mflag.equals("myhappening")) {
						REQUEST_ID = GlobalVariables.LOGIN_USERNAME;
						TYPE = "";
						getUpdate();
					} else if (mflag.equals("friendhappening")) {
						REQUEST_ID = bundle.getString("friendId");
						TYPE = "";
						getUpdate();
					}
				}
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Main-thread handler. Only message 0 does anything: it re-focuses the comment box after the
	 * delay started in onComment.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				edit_comment.setFocusable(true);
				edit_comment.setFocusableInTouchMode(true);
				edit_comment.requestFocus();
				break;
			}
		}
	};

	/**
	 * Formats the current time in the device's default time zone as yyyy-MM-dd'T'HH:mm:ss.
	 */
	public static String getStringToday() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	@Override
	public void onSuccess(int requestCode, String result) {
		try {
			JSONObject jObj = new JSONObject(result);
			String status = jObj.getString("status");
			if (status.equalsIgnoreCase("OK")) {
				if (requestCode == CODE_SEND_COMMENT) {
					isEditShow = false;
					edit_comment_rela.setVisibility(View.GONE);
					GlobalFunctions.hideSoftKeyboard(this);
					objtalk = new ObjTalk();
					objtalk.setPost_comment_count(Integer.valueOf(ObjHappeningList.get(itemPosition)
							.getPost().getPost_comment_count()) + 1 + "");
					objtalk.setPost_content(ObjHappeningList.get(itemPosition)
							.getPost().getPost_content());
					objtalk.setPost_created_by(ObjHappeningList.get(itemPosition)
							.getPost().getPost_created_by());
					objtalk.setPost_created_date(ObjHappeningList.get(itemPosition)
							.getPost().getPost_created_date());
					objtalk.setPost_like_count(ObjHappeningList.get(itemPosition)
							.getPost().getPost_like_count());
					objtalk.setPost_updated_date(ObjHappeningList.get(itemPosition)
							.getPost().getPost_updated_date());
					objtalk.setShare_post_id(ObjHappeningList.get(itemPosition)
							.getPost().getShare_post_id());
					ObjHappeningList.get(itemPosition).setPost(objtalk);
					objcomment = new ObjComment();
					objcomment.setComment_text(edit_comment.getText().toString());
					objcomment.setComment_user_nick_name(user_nikeName);
					objcomment.setComment_user_display_name(user_name);
					ObjHappeningList.get(itemPosition).getCommnets()
							.add(objcomment);
					happeningAdapter.notifyDataSetChanged();
				}
			} else if (status.equalsIgnoreCase("FAIL")) {
				String message = jObj.getString("description");
				if (message.equalsIgnoreCase("Your token is wrong!")) {
					tokenWrong(message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int requestCode, int status, String msg) {
		MyToast.showToast(this, msg);
	}
}
