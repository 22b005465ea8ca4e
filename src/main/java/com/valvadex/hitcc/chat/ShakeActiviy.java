/*
 * Runs a shake-to-find-people screen. onResume arms a shake listener, and each shake sends the
 * shake to the server, plays a sound, vibrates and animates the two halves of the shake image.
 * When the upper half's animation ends, the listener is re-armed and a runnable is scheduled three
 * seconds later to fetch matches. getCallBack parses every server reply and fills up to two result
 * panels from the returned shakeData array, each with its own invite button. The friend and
 * friend2 fields carry the login ids shown in those panels to onClick, which sends the
 * invitations.
 */
package com.valvadex.hitcc.chat;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.http.HttpConnectService;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.PlaySound;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShakeActiviy extends BaseActivity implements GetCallBack,
		View.OnClickListener {

	private RelativeLayout imgUp, imgDown,shakeHint,shakeresult,shakeResult2;// 上线
																		// 下线
	private Vibrator vibrator;
	/**
	 * Stays null until the first onResume, which builds a fresh listener each time the screen
	 * resumes.
	 */
	private ShakeListener shakeListener = null;
	private HttpConnectService httpConnectService;
	private ImageView avator, genger,avator2,genger2;
	private TextView nickname,nickname2, addStatus,addstatus2;
	private ImageView xuxianUp, xuxianDown;
	private Button addFriend,addFriend2;
	private RelativeLayout re_add_friend;
	/**
	 * Request codes passed to HttpUtils.doGet and handed back to getCallBack, which uses them to
	 * tell the replies apart; only CODE_SHAKE_DATA replies change the screen.
	 */
	private int CODE_SEND_SHAKE = 1, CODE_SHAKE_DATA = 2, CODE_ADD_FRIEND = 3;
	/**
	 * Login ids of the people in the first and second result panels, overwritten by each shakeData
	 * reply and read by onClick when an invite button is pressed.
	 */
	private String friend = "",friend2="";
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Created along with the activity, so the posted runnable runs on the thread that built the
	 * activity, where views may be touched.
	 */
	private Handler handler = new Handler();
	//摇到的人数
	private int count=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);
		setTitle(getResources().getString(R.string.shake));
		PlaySound.LoadSound(ShakeActiviy.this);
		httpConnectService = new HttpConnectService();
		imgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
		imgDown = (RelativeLayout) findViewById(R.id.shakeImgDown);
		shakeHint = (RelativeLayout) findViewById(R.id.shakeHint);
		shakeresult = (RelativeLayout) findViewById(R.id.shakeResult);
		avator = (ImageView) findViewById(R.id.avator);
		genger = (ImageView) findViewById(R.id.gender);
		addFriend = (Button) findViewById(R.id.addfriend);
		xuxianUp = (ImageView) findViewById(R.id.xuxian_up);
		xuxianDown = (ImageView) findViewById(R.id.xuxian_down);
		nickname = (TextView) findViewById(R.id.nickname);
		addStatus = (TextView) findViewById(R.id.addstatus);
		addFriend.setOnClickListener(this);
		re_add_friend = (RelativeLayout) findViewById(R.id.re_add_friend);
		//第二个结果
		shakeResult2 = (RelativeLayout) findViewById(R.id.shakeResult2);
		avator2 = (ImageView) findViewById(R.id.avator2);
		genger2 = (ImageView) findViewById(R.id.gender2);
		nickname2 = (TextView) findViewById(R.id.nickname2);
		addstatus2 = (TextView) findViewById(R.id.addstatus2);
		addFriend2 = (Button) findViewById(R.id.addfriend2);
		addFriend2.setOnClickListener(this);
		 //默认关闭，再得到消息后在自己处理
		 re_add_friend.setVisibility(View.GONE);
	}

	/**
	 * The label is switched to Invited as soon as the button is pressed, before the server
	 * replies, and the reply to the invite request does not change it afterwards.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addfriend:
			addFriend.setVisibility(View.GONE);
			addStatus.setText("Invited");
			addStatus.setVisibility(View.VISIBLE);
			addFriend(friend);
			break;
		case R.id.addfriend2:
			addFriend2.setVisibility(View.GONE);
			addstatus2.setText("Invited");
			addstatus2.setVisibility(View.VISIBLE);
			addFriend(friend2);
			break;
		}
	}

	@Override
	protected void onResume() {
		// The listener below uses this field, and so do startVibrato and the animation end
		// handler, so it must be set before any shake can arrive.
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// 摇一摇接口
		shakeListener = new ShakeListener(this);
		shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				// Stopping the listener first keeps further shakes from starting another round
				// while this one plays; it is only started again when the upper animation ends.
				shakeListener.stop();
				sendSake();
				// 摇一摇的声音
				playAndRelease(R.raw.shake_sound_male);
				startAnim(); // 开始 摇一摇手掌动画
				startVibrato(); // 开始 震动
			}
		});

		super.onResume();
	}

	/**
	 * 动画效果
	 */
	public void startAnim() {
		// Hides the previous round's results as soon as a new shake starts, the same way onCreate
		// hides them until data arrives.
		if(re_add_friend.getVisibility()!=View.GONE){
			re_add_friend.setVisibility(View.GONE);
		}
		// True makes both steps in the set share one interpolator.
		AnimationSet animup = new AnimationSet(true);

		// Each step moves the view by a fraction of its own height: this one shifts the upper half
		// up by 0.3 of its height over 1000 ms, and the next moves it back down by 0.3 after a
		// 1000 ms offset, so the view ends where it began after 2000 ms.
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.3f);
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.3f);
		mytranslateanimup1.setDuration(1000);
		mytranslateanimup1.setStartOffset(1000);

		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		imgUp.startAnimation(animup);
		// Only the upper set has a listener, so its start and end drive the hint, the dashed
		// lines, the listener and the delayed fetch for both halves.
		animup.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				shakeHint.setVisibility(View.GONE);
				shakeresult.setVisibility(View.GONE);
				xuxianUp.setVisibility(View.VISIBLE);
				xuxianDown.setVisibility(View.VISIBLE);
				Toast.makeText(ShakeActiviy.this,getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
				// Drops any fetch still pending from an earlier round, so a shake within three
				// seconds of the last animation's end does not also trigger that round's request.
				handler.removeCallbacks(runnable);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				vibrator.cancel();
				// The listener is re-armed here, about 2000 ms after the shake, so the next shake
				// can start a new round.
				shakeListener.start();
				xuxianUp.setVisibility(View.GONE);
				xuxianDown.setVisibility(View.GONE);
				shakeHint.setVisibility(View.VISIBLE);
				// The match request goes out 3000 ms after the animation ends, about five seconds
				// after the shake, which gives the server time to record the sendSake call from
				// this round.
				handler.postDelayed(runnable, 3000);
			}
		});

		// Mirrors the upper set: the lower half moves down 0.3 of its height and back over the
		// same 2000 ms, so the two halves part and close together.
		AnimationSet animdn = new AnimationSet(true);

		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.3f);
		mytranslateanimdn0.setDuration(1000);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.3f);
		mytranslateanimdn1.setDuration(1000);
		mytranslateanimdn1.setStartOffset(1000);

		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		imgDown.startAnimation(animdn);
		
	}

	/**
	 * Hides the hint before requesting matches; getCallBack then shows either the result panels or
	 * a no-people toast.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			shakeHint.setVisibility(View.GONE);
			getShakeData();
		}
	};

	/**
	 * 震动
	 */
	public void startVibrato() {
		// Per the Android vibrator API, the first value is a pause before the first buzz and the
		// values then alternate on and off: wait 500 ms, buzz 200 ms, pause 500 ms, buzz 200 ms,
		// about 1.4 s in all; the end of the animation cancels it if it is still running.
		vibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 第一个｛｝里面是节奏数组，
																 // 第二个参数是重复起始下标，-1为不重复，非-1为从数组里第几个重复
	}

	/**
	 * Each sound gets its own player, released in its completion listener, so overlapping sounds
	 * such as the shake and the match result do not share state.
	 */
	private void playAndRelease(int resId) {
		MediaPlayer player = MediaPlayer.create(ShakeActiviy.this, resId);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}

	private void sendSake() {
		// Only tells the server that this user shook; its reply is parsed by getCallBack but
		// changes nothing on screen when the status is OK.
		String url = "http://backend.example:10008/HiTCC_Backend/HappeningManagement/sendShake.aspx" + "?login_id="
				+ GlobalVariables.LOGIN_ID + "&access_token="
				+ GlobalVariables.LOGIN_TOKEN + "&user_id="
				+ GlobalVariables.USER_ID;
		HttpUtils.doGet(ShakeActiviy.this, url, CODE_SEND_SHAKE, this, "");
	}

	private void getShakeData() {
		String url = "http://backend.example:10008/HiTCC_Backend/HappeningManagement/getShakeData.aspx" + "?login_id="
				+ GlobalVariables.LOGIN_ID + "&access_token="
				+ GlobalVariables.LOGIN_TOKEN + "&user_id="
				+ GlobalVariables.USER_ID;
		HttpUtils.doGet(this, url, CODE_SHAKE_DATA, this, "");
	}

	/**
	 * 添加好友
	 */
	private void addFriend(String friendID) {
		// The sender is the logged-in login id and the receiver is the id from the result panel;
		// receiver_email is sent empty. Unlike the shake requests, this call passes a loading text
		// to doGet.
		String url = "http://backend.example:10008/HiTCC_Backend/ContactManagement/invite_friend.aspx" + "?login_id="
				+ GlobalVariables.LOGIN_ID + "&access_token="
				+ GlobalVariables.LOGIN_TOKEN + "&sender_id="
				+ GlobalVariables.LOGIN_ID + "&receiver_id=" + friendID
				+ "&receiver_email=" + "&user_id=" + GlobalVariables.USER_ID;
		HttpUtils.doGet(this, url, CODE_ADD_FRIEND, this,
				getResources().getString(R.string.loading));
	}

	@Override
	protected void onPause() {
		// Stopping the listener keeps shakes from being handled while the screen is not in front;
		// onResume replaces it with a new one.
		if (shakeListener != null)
			shakeListener.stop();
		super.onPause();
	}

	@Override
	public void getCallBack(int resultCode, String result) {
		try {
			// Every reply arrives here whatever its request code; malformed JSON or a missing key
			// throws and lands in the catch below.
			JSONObject jObj = new JSONObject(result);
			String status = jObj.getString("status");
			if ("OK".equalsIgnoreCase(status)) {
				// OK replies to the send-shake and invite requests fall through with no effect.
				if (resultCode == CODE_SHAKE_DATA) {
					JSONArray jsonArray = jObj.getJSONArray("shakeData");
					// An empty array plays the no-match sound and shows a toast; otherwise at most
					// the first two entries are shown and any further entries are ignored.
					if (jsonArray.length() > 0) {

						re_add_friend.setVisibility(View.VISIBLE);
						//摇到的人数
						count=1;
						//成功的声音
						playAndRelease(R.raw.shake_match);
						//有人
						jObj = jsonArray.optJSONObject(0);
						// getString throws when a key is missing, so a partial entry stops the
						// update midway and leaves the views already changed as they are.
						String loginId = jObj.getString("login_id");
						String avatar_Link = jObj.getString("avatar_link");
						String gender = jObj.getString("gender");
						String nickeName = jObj.getString("nick_name");
						String friendStatus = jObj.getString("friend_status");
						friend = loginId;
						imageLoader.displayImage(avatar_Link, avator,GlobalFunctions.options1);
						nickname.setText(nickeName);
						// The gender value is compared case-insensitively: for example "TRUE"
						// shows the man icon, "false" the woman icon, and any other value, empty
						// included, hides the icon.
						if ("True".equalsIgnoreCase(gender)) {// True：男
							if (genger.getVisibility() == View.GONE) {
								genger.setVisibility(View.VISIBLE);
							}
							genger.setImageResource(R.drawable.man);
						} else if ("False".equalsIgnoreCase(gender)) {// False:女
							if (genger.getVisibility() == View.GONE) {
								genger.setVisibility(View.VISIBLE);
							}
							genger.setImageResource(R.drawable.woman);
						} else {
							genger.setVisibility(View.GONE);
						}
						// An empty status shows the invite button; "friend" and "invited" replace
						// it with a label. Any other value leaves the button and label as the
						// previous round left them.
						if ("".equals(friendStatus)) {
							addFriend.setVisibility(View.VISIBLE);
							addStatus.setVisibility(View.GONE);
						} else if ("friend".equals(friendStatus)) {
							addFriend.setVisibility(View.GONE);
							addStatus.setText("Added");
							addStatus.setVisibility(View.VISIBLE);
						} else if ("invited".equals(friendStatus)) {
							addFriend.setVisibility(View.GONE);
							addStatus.setText("Invited");
							addStatus.setVisibility(View.VISIBLE);
						}
						// The second entry repeats the same mapping for the second panel; with a
						// single entry the second panel is hidden so a result from an earlier
						// round does not stay on screen.
						shakeresult.setVisibility(View.VISIBLE);
						//直接将两条数据都填上去
						if(jsonArray.length()>1){
						    //摇到的人数
							shakeResult2.setVisibility(View.VISIBLE);
                            count=2;
							//有人
							jObj = jsonArray.optJSONObject(1);
							String loginId2 = jObj.getString("login_id");
							String avatar_Link2 = jObj.getString("avatar_link");
							String gender2 = jObj.getString("gender");
							String nickeName2 = jObj.getString("nick_name");
							String friendStatus2 = jObj.getString("friend_status");
							friend2 = loginId2;
							imageLoader.displayImage(avatar_Link2, avator2,GlobalFunctions.options1);
							nickname2.setText(nickeName2);
							if ("True".equalsIgnoreCase(gender2)) {// True：男
								if (genger2.getVisibility() == View.GONE) {
									genger2.setVisibility(View.VISIBLE);
								}
								genger2.setImageResource(R.drawable.man);
							} else if ("False".equalsIgnoreCase(gender2)) {// False:女
								if (genger2.getVisibility() == View.GONE) {
									genger2.setVisibility(View.VISIBLE);
								}
								genger2.setImageResource(R.drawable.woman);
							} else {
								genger2.setVisibility(View.GONE);
							}
							if ("".equals(friendStatus2)) {
								addFriend2.setVisibility(View.VISIBLE);
								addstatus2.setVisibility(View.GONE);
							} else if ("friend".equals(friendStatus2)) {
								addFriend2.setVisibility(View.GONE);
								addstatus2.setText("Added");
								addstatus2.setVisibility(View.VISIBLE);
							} else if ("invited".equals(friendStatus2)) {
								addFriend2.setVisibility(View.GONE);
								addstatus2.setText("Invited");
								addstatus2.setVisibility(View.VISIBLE);
							}
						}else{
							shakeResult2.setVisibility(View.GONE);
						}
					} else {
						// Only the toast and sound are shown here; the result area stays hidden
						// because startAnim hid it at the start of this round.
						Toast.makeText(ShakeActiviy.this,getResources().getString(R.string.no_people), Toast.LENGTH_SHORT)
								.show();
						//失败的声音
						playAndRelease(R.raw.shake_nomatch);
					}
				}
			} else if (status.equalsIgnoreCase("FAIL")) {
				String message = jObj.getString("description");
				// The description is compared case-insensitively against this exact text; a FAIL
				// with any other description is ignored.
				if (message.equalsIgnoreCase("Your token is wrong!")) {
					tokenWrong(getResources().getString(R.string.token_error));
				}
			}
		} catch (Exception e) {
			// Parse and key errors are only logged, so the screen keeps whatever state it had when
			// the exception was thrown.
			e.printStackTrace();
		}
	}

}
