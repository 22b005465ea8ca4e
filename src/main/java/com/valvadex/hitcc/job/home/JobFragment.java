/*
 * Builds the job home screen from the static login values in GlobalVariables, first saving them to
 * the "identity" preferences, then revealing module panels, click targets and a company logo
 * according to login type and company code. The "OPS_AE" and "OPS_OE" types also get a nine-entry
 * grid whose positions each open one job-management screen. On every resume, unless the user has
 * closed ads, it requests the advertisement list over HTTP. The JSON reply fills three parallel
 * lists that drive a ViewPager carousel with dot indicators. Tapping an ad reports the click
 * before opening it, and a wrong-token reply to either request logs the user out.
 */
package com.valvadex.hitcc.job.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.ActivityManager;
import com.valvadex.hitcc.AdsActivity;
import com.valvadex.hitcc.LoginActivity;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.finance.ActivityEnquireInvoice;
import com.valvadex.hitcc.finance.ActivityStatementOfAccount;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.http.GetCallBackWithMessageId;
import com.valvadex.hitcc.jms.AmendAttendanceActivity;
import com.valvadex.hitcc.jms.ConfirmJobOrderActivity;
import com.valvadex.hitcc.jms.EnquireJobOrderActivity;
import com.valvadex.hitcc.jms.GenerateAttendanceActivity;
import com.valvadex.hitcc.jms.PlaceJobOrderActivity;
import com.valvadex.hitcc.jms.ProcessJobOrderActivity;
import com.valvadex.hitcc.jms.ReviewJobOrderActivity;
import com.valvadex.hitcc.jms.SalaryDisagreementActivity;
import com.valvadex.hitcc.jms.SearchStaffActivity;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.util.IsNullUtils;
import com.valvadex.hitcc.joborder.ActivityJobOrder;
import com.valvadex.hitcc.joborder.ActivityJobOrderView;
import com.valvadex.hitcc.more.QRcodeActivity;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.job.util.MyGridView;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.XmppConnectionManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both callback interfaces are implemented: the two-argument getCallBack receives the ad-list
 * reply, and the three-argument one receives the ad-click reply together with the path passed in
 * clickAdvertisements.
 */
public class JobFragment extends Fragment implements View.OnClickListener,GetCallBackWithMessageId,GetCallBack{
	private RelativeLayout myjob,available_job,payment,referred,notification,bookedjob,RL_wallet,adsLayout,
	layout_invoice,layout_statemnt,layout_view_order,layout_edit_order,hideAdsImageView;
	private LinearLayout layout_mna,layout_rj,layout_fiance,layout_opertor;
	private TextView company_name;
	private String LOGIN_USERNAME, LOGIN_TOKEN,LOGIN_USER_ID,LOGIN_TYPE,LOGIN_COMPANY_CODE,LOGIN_COMPANY_NAME;
	private MyGridView mMyGridView;
	private List<Map<String, Object>> listItem;
	private View view;
	private RelativeLayout rl_scan;
	private ViewPager viewPager;
	private String token,loginId;
	private GlobalSharedPreferences mPref;
	private LinearLayout pointLayout;
	private ViewPageAdapter adapter; 
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * urls, ids and images are parallel lists in which one index is one ad, so they are cleared
	 * and refilled together in getCallBack.
	 */
	private List<String> urls = new ArrayList<String>();
	private List<String> ids = new ArrayList<String>();
	private List<String> images = new ArrayList<String>();
	/**
	 * Holds one ImageView per entry in images, rebuilt by setViewPager; the pager adapter hands
	 * these exact views out by position.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Request codes handed to HttpUtils.doGet and returned as resultCode, which lets the shared
	 * callback tell the ad-list reply apart.
	 */
	private int CODE_GET_ADS = 1,CODE_CLICK_ADS = 2;
	private GlobalVariables vars = new GlobalVariables();
	protected int currrentItem;
	private ImageView companyIcon;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_job_main, null);
		// getDate must run before the preference reads below, because it writes the username and
		// token that loginId and token then pick up, and before initView, which branches on the
		// copied login fields.
		getDate();
		mPref = new GlobalSharedPreferences(getActivity(), "identity");
		loginId = mPref.getString("username", "");
		token = mPref.getString("token", "");
		initView();
		return view;
	}
	@Override
	public void onResume() {
		// The flag is set only by the hide_ads click, so once it is true, later resumes skip the
		// ad request.
		boolean closeAds = mPref.getBoolean("closeadsjob", false);
		if (!closeAds) {
			getAdvertisements(); //  获取广告信息
		}
		super.onResume();
	}
	
	/**
	 * Copies the static login values into fields and saves token, username and id under
	 * "identity". The company code is saved as an int only when it is non-empty, for example "3"
	 * is stored as 3.
	 */
	private void getDate() {
		LOGIN_USERNAME = GlobalVariables.LOGIN_USERNAME;
		LOGIN_TOKEN = GlobalVariables.LOGIN_TOKEN;
		LOGIN_USER_ID = GlobalVariables.LOGIN_USER_ID;
		LOGIN_TYPE = GlobalVariables.LOGIN_TYPE;
		LOGIN_COMPANY_NAME = GlobalVariables.LOGIN_COMPANY_NAME;
		LOGIN_COMPANY_CODE = GlobalVariables.LOGIN_COMPANY_CODE;
		
		//将登陆的token，账号，ID和公司存到SharedPreferences里
		GlobalSharedPreferences mPrefs = new GlobalSharedPreferences(getActivity(), "identity");
		mPrefs.editOpen();
			mPrefs.putString("token", LOGIN_TOKEN);
			mPrefs.putString("username", LOGIN_USERNAME);
			mPrefs.putString("id", LOGIN_USER_ID);
			if (!IsNullUtils.isNull(LOGIN_COMPANY_CODE)) {
				mPrefs.putInt("company", Integer.valueOf(LOGIN_COMPANY_CODE));
			}
		mPrefs.editClose();
	}
	//获取控件ID
	private void initView() {
		myjob=(RelativeLayout) view.findViewById(R.id.myjob);
		available_job=(RelativeLayout) view.findViewById(R.id.available_job);
		payment=(RelativeLayout) view.findViewById(R.id.payment);
		referred=(RelativeLayout) view.findViewById(R.id.referred);
		notification=(RelativeLayout) view.findViewById(R.id.notification);
		company_name=(TextView) view.findViewById(R.id.company_name);
		bookedjob=(RelativeLayout) view.findViewById(R.id.bookedjob);
		RL_wallet=(RelativeLayout) view.findViewById(R.id.RL_wallet);
		viewPager = (ViewPager)view.findViewById(R.id.viewpager);
		adsLayout = (RelativeLayout) view.findViewById(R.id.ads);
		hideAdsImageView = (RelativeLayout) view.findViewById(R.id.hide_ads);
		pointLayout = (LinearLayout)view.findViewById(R.id.point);
		companyIcon = (ImageView)view.findViewById(R.id.company_icon);
		mMyGridView = (MyGridView) view.findViewById(R.id.my_gridView_job);
		hideAdsImageView.setOnClickListener(this); // 关闭广告
		RL_wallet.setOnClickListener(this);
		rl_scan=(RelativeLayout) view.findViewById(R.id.rl_scan);
		layout_mna=(LinearLayout) view.findViewById(R.id.modules_MNA);
		layout_rj=(LinearLayout) view.findViewById(R.id.modules_RJ);
		layout_fiance=(LinearLayout) view.findViewById(R.id.modules_fiance);
		layout_opertor=(LinearLayout) view.findViewById(R.id.modules_opertor);
		layout_invoice=(RelativeLayout) view.findViewById(R.id.invoice);
		layout_statemnt=(RelativeLayout) view.findViewById(R.id.statement);
		layout_view_order=(RelativeLayout) view.findViewById(R.id.view_order);
		layout_edit_order=(RelativeLayout) view.findViewById(R.id.edit_order);
		
		// Exactly one branch applies: "S" shows the MNA and RJ panels, "CFIN" shows finance, and
		// the two OPS types show the job-management grid. Any other type leaves these panels at
		// their layout-defined visibility.
		if ("S".equals(LOGIN_TYPE)) {
			layout_mna.setVisibility(View.VISIBLE);
			layout_rj.setVisibility(View.VISIBLE);
		}else if ("CFIN".equals(LOGIN_TYPE)) {
			layout_fiance.setVisibility(View.VISIBLE);
		}else if("OPS_AE".equals(LOGIN_TYPE)||"OPS_OE".equals(LOGIN_TYPE)){
			view.findViewById(R.id.modules_jms).setVisibility(View.VISIBLE);
			// The grid adapter and listItem are created only on this path, so for other login
			// types the grid has no items.
			setGridView();
		}
		// 判断登陆状态
		if (!IsNullUtils.isNull(LOGIN_USERNAME)&&!IsNullUtils.isNull(LOGIN_TYPE)) {
			// 已登陆状态
			bookedjob.setOnClickListener(this);
			notification.setOnClickListener(this);
			referred.setOnClickListener(this);
			rl_scan.setOnClickListener(this);
			payment.setOnClickListener(this);
			available_job.setOnClickListener(this);
			myjob.setOnClickListener(this);
			layout_invoice.setOnClickListener(this);
			layout_statemnt.setOnClickListener(this);
			layout_view_order.setOnClickListener(this);
			layout_edit_order.setOnClickListener(this);

		}
		if (IsNullUtils.isNull(LOGIN_COMPANY_NAME)) {
			company_name.setText("");
		}else {
			company_name.setText(LOGIN_COMPANY_NAME);
		}
		// Starts from the default logo and swaps it only for codes "0" through "5". For example
		// "2" gives logo2, while "7" or a null code keeps myjob_logo, because equals on the
		// literal tolerates null.
		int drawable = R.drawable.myjob_logo;
		if ("0".equals(LOGIN_COMPANY_CODE)) {
			drawable = R.drawable.logo0;
		}else if("1".equals(LOGIN_COMPANY_CODE)){
			drawable = R.drawable.logo1;
		}else if("2".equals(LOGIN_COMPANY_CODE)){
			drawable = R.drawable.logo2;
		}else if("3".equals(LOGIN_COMPANY_CODE)){
			drawable = R.drawable.logo3;
		}else if("4".equals(LOGIN_COMPANY_CODE)){
			drawable = R.drawable.logo4;
		}else if("5".equals(LOGIN_COMPANY_CODE)){
			drawable = R.drawable.logo5;
		}
		companyIcon.setImageResource(drawable);
	}

	/**
	 * Builds nine grid cells from parallel label and icon arrays. TCC_MODE 3 swaps only the place
	 * and process labels for their "_mp" variants. The index i must be valid in both arrays, so
	 * adding an entry means extending name, imageId and the click switch together.
	 */
	private void setGridView() {
		int[] name ;
		if (GlobalVariables.TCC_MODE==3) {
			name = new int[]{R.string.place_job_order_mp,R.string.confirm_job_order,R.string.process_job_order_mp,
					R.string.generate_attendance_list,R.string.review_no_show,R.string.amend_attendance_list_no,
					R.string.salary_disagreement_report,R.string.search_staff_assignment,R.string.enquire_job_order};
		}else{
			name = new int[]{R.string.place_job_order,R.string.confirm_job_order,R.string.process_job_order,
					R.string.generate_attendance_list,R.string.review_no_show,R.string.amend_attendance_list_no,
					R.string.salary_disagreement_report,R.string.search_staff_assignment,R.string.enquire_job_order};
		}
		
		int []imageId = { R.drawable.icon_1, R.drawable.icon_2, R.drawable.icon_3,
				R.drawable.icon_4,R.drawable.icon_5,R.drawable.icon_6,
				R.drawable.icon_7,R.drawable.icon_8,R.drawable.icon_9};
		listItem = new ArrayList<Map<String, Object>>();
		// SimpleAdapter pairs these keys with the item layout's view ids by position, so "name"
		// fills view_order_text and "image" fills view_order_img.
		String[] itemName = {"name","image"};
		// 根据name生成新的列表	，以便用于适配器
		for (int i = 0; i < name.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(itemName[0], getResources().getString(name[i]));
			map.put(itemName[1], imageId[i]);
			listItem.add(map);
		}
		// 新建适配器
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), listItem, R.layout.item_job_fragment, itemName, new int[]{R.id.view_order_text,R.id.view_order_img});
		//设置适配器
		mMyGridView.setAdapter(adapter);
		//为GridView添加观听器
		mMyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//监听方法
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				// The grid position equals the index in the name array, so each case here must
				// stay in the same order as those labels.
				switch (position) {
				case 0://Place Job Order

					startActivity(new Intent(getActivity(), PlaceJobOrderActivity.class));
					break;
				case 1://Confirm Job Order
					
					startActivity(new Intent(getActivity(), ConfirmJobOrderActivity.class));
					break;
				case 2://Process Job Order
					
					startActivity(new Intent(getActivity(),ProcessJobOrderActivity.class));
					break;
				case 3://Generate Attendance List
					
					startActivity(new Intent(getActivity(),GenerateAttendanceActivity.class));
					break;	
				case 4://Review No Show
					
					startActivity(new Intent(getActivity(),ReviewJobOrderActivity.class));
					break;
				case 5://Review Attendance List (No/Amend)
					
					startActivity(new Intent(getActivity(),AmendAttendanceActivity.class));
					break;
				case 6://Salary Disagreement Report
					
					startActivity(new Intent(getActivity(),SalaryDisagreementActivity.class));
					break;
				case 7://Search staff assignment
					
					// Only this screen gets an extra, with "isBack" set to false.
					startActivity(new Intent(getActivity(),SearchStaffActivity.class).putExtra("isBack",false));
					break;
				case 8://Enquire Job Order Status
					
					startActivity(new Intent(getActivity(),EnquireJobOrderActivity.class));
					break;		
				default:
					break;
				}
			}
		});

	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// The flag is persisted so that later resumes skip the ad request, and the layout is
		// hidden at once without waiting for a resume.
		case R.id.hide_ads: // 关闭广告
			mPref.editOpen();
			mPref.putBoolean("closeadsjob", true);
			mPref.editClose();
			adsLayout.setVisibility(View.GONE);
			break;
		case R.id.available_job:	// 可选工作
			ActivityJobList.JobList(0);
			intent = new Intent(getActivity(), ActivityJobList.class);
			startActivity(intent);
			break;
		case R.id.bookedjob: // 已订工作
			intent = new Intent(getActivity(), ActivityBookJob.class);
			startActivity(intent);
			break;
		case R.id.myjob:	// 我的工作
			intent = new Intent(getActivity(), ActivityJob.class);
			startActivity(intent);
			break;
		case R.id.notification: // 通知
			intent = new Intent(getActivity(), ActivityNotifList.class);
			startActivity(intent);
			break;
		case R.id.payment:	// 支付
			intent = new Intent(getActivity(), ActivityPayment.class);
			startActivity(intent);
			break;
		case R.id.referred: // 推荐人
			intent = new Intent(getActivity(), ActivityReferred.class);
			startActivity(intent);
			break;
		case R.id.rl_scan: // scan qr code
			intent = new Intent(getActivity(), QRcodeActivity.class);
			// The QR screen receives its title as a string extra resolved from resources.
			intent.putExtra("TITLE", getActivity().getString(R.string.titleQR));
			startActivity(intent);
			break;	
		case R.id.invoice: // ActivityEnquireInvoice
			intent = new Intent(getActivity(), ActivityEnquireInvoice.class);
			startActivity(intent);
			break;
		case R.id.statement:
			intent = new Intent(getActivity(), ActivityStatementOfAccount.class);
			startActivity(intent);
			break;		
		case R.id.view_order:
			intent = new Intent(getActivity(), ActivityJobOrderView.class);
			startActivity(intent);
			break;	
		case R.id.edit_order:
			intent = new Intent(getActivity(), ActivityJobOrder.class);
			startActivity(intent);
			break;		
		default:
			break;
		}

	}
	/**
	 * 获取广告信息
	 */
	private void getAdvertisements() {
		// The login id and token come from the "identity" preferences read in onCreateView. The
		// reply reaches the two-argument getCallBack tagged with CODE_GET_ADS.
		String url = "http://backend.example:10008/App_Backend/MaintainAdvert/get_advertisements.aspx" + "?login_id=" + loginId + "&access_token=" + token + "&type=campaign&company_code=3";
		HttpUtils.doGet(getActivity(), url, CODE_GET_ADS, this, "");
	}

	/**
	 * 点击广告时，告诉服务器，广告链接
	 */
	private void clickAdvertisements(String advId, String advPath) {
		String url = "http://backend.example:10008/App_Backend/MaintainAdvert/click_advertisement.aspx" + "?login_id=" + loginId + "&access_token=" + token + "&adv_id=" + advId;
		// The extra advPath argument is returned as the third argument of the three-argument
		// callback, which is how the click reply knows which ad path to open.
		HttpUtils.doGet(getActivity(), url, CODE_CLICK_ADS, this, "", advPath);	//  advPath 用于传递给回调函数
	}

	@Override
	public void getCallBack(int resultCode, String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			if ("OK".equalsIgnoreCase(status)) {
				if (resultCode == CODE_GET_ADS) {	// 获取广告结果
					JSONArray jsonArray = jsonObject.getJSONArray("advertisements");
					// Clearing before the loop stops repeated resumes from appending duplicate ads
					// to the lists.
					ids.clear();
					images.clear();
					urls.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						// Reusing jsonObject is harmless here because status has already been read
						// from the outer reply.
						jsonObject = jsonArray.optJSONObject(i);
						String advId = jsonObject.getString("adv_id");
						String advPhoto = jsonObject.getString("adv_photo");
						String url = jsonObject.getString("adv_path");
						ids.add(advId);
						images.add(advPhoto);
						urls.add(url);
					}
					// An empty "advertisements" array hides the banner, while any non-empty array
					// shows it and rebuilds the carousel from the fresh lists.
					if (jsonArray.length() > 0) {	// 有广告
						adsLayout.setVisibility(View.VISIBLE);
						setViewPager();
					} else {
						adsLayout.setVisibility(View.GONE);
					}
				}
			} else if (status.equalsIgnoreCase("FAIL")) {
				String message = jsonObject.getString("description");
				if (message.equalsIgnoreCase("Your token is wrong!")) {
					tokenWrong(message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getCallBack(int resultCode, String result, String advPath) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getString("status").equalsIgnoreCase("FAIL")) {
				String message = jsonObject.getString("description");
				if (message.equalsIgnoreCase("Your token is wrong!")) {
					tokenWrong(message);
				}
			} else {
				Intent intent = new Intent(getActivity(), AdsActivity.class);
				intent.putExtra("adv_path", advPath);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the carousel from the images list. For each ad it creates a full-size ImageView and
	 * a dot sized by the width_2_80 dimension with 2px side margins, and starts that ad's image
	 * load. Dot 0 begins disabled to mark the selected page, matching setCurrentItem(0).
	 */
	private void setViewPager() {
		pointLayout.removeAllViews();
		imageViews.clear();
		for (int i = 0; i < images.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageViews.add(imageView);
			View view = new View(getActivity());
			// Each dot's id equals its ad index.
			view.setId(i);
			view.setBackgroundResource(R.drawable.ads_point);
			if (i == 0) {
				view.setEnabled(false);
			} else {
				view.setEnabled(true);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.height = (int) getResources().getDimension(R.dimen.width_2_80);
			lp.width = (int) getResources().getDimension(R.dimen.width_2_80);
			lp.setMargins(2, 0, 2, 0);
			pointLayout.addView(view, lp);
			setAdsImage(i);
		}
		adapter = new ViewPageAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// oldPosition starts at 0 to match the initial page. It remembers the previous page so
			// its dot can be re-enabled: moving from page 0 to page 1 disables dot 1 and enables
			// dot 0.
			int oldPosition = 0;

			@Override
			public void onPageSelected(int position) {
				pointLayout.getChildAt(position).setEnabled(false);
				pointLayout.getChildAt(oldPosition).setEnabled(true);
				currrentItem = position;
				oldPosition = position;
				// The selected page's image is requested again on every selection, on top of the
				// load started when the carousel was built.
				setAdsImage(position);
				if (viewPager != null) {
					viewPager.invalidate();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (viewPager != null) {
					viewPager.invalidate();
				}
			}
		});
	}

	private void setAdsImage(int position) {
		// The stored photo path is appended directly to the backend base, so adv_photo is treated
		// as a path relative to that root. The display options come from GlobalFunctions.options4.
		imageLoader.displayImage("http://backend.example:10008/App_Backend" + images.get(position), imageViews.get(position), GlobalFunctions.options4);
	}

	/**
	 * The page count follows the images list. Each page object is the prebuilt ImageView itself,
	 * so isViewFromObject is a plain identity check and destroyItem removes that same view.
	 */
	private class ViewPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			View view = imageViews.get(position);
			// The listener captures position, so a tap reports the id and path stored at that same
			// index in ids and urls.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickAdvertisements(ids.get(position), urls.get(position));
				}
			});
			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Logs the user out after a wrong-token reply. It shows a toast, blanks token, type and
	 * company_user_pwd in the "identity" preferences, and clears the running flag and the stored
	 * password. It then disconnects the XMPP connection, deletes the local user and friends rows,
	 * stops push messages, starts the login screen and finally calls finishAll.
	 */
	private void tokenWrong(String message) {
		MyToast.showToast(getActivity(), getResources().getString(R.string.token_error));
		SharedPreferences preferences = getActivity().getSharedPreferences("identity", 0);
		preferences.edit().putString("token", "").putString("type", "").putString("company_user_pwd", "").commit();
		GlobalVariables.IS_RUNNING = false;
		GlobalVariables.LOGIN_USER_PWD = null;
		XmppConnectionManager.getInstance().disconnect();
		GlobalVariables.LOGIN_USER_PWD = "";
		DBAdapter db = new DBAdapter(getActivity());
		db.open();
		db.deleteUser();
		db.friendsDeleteAllByLoginId();
		// 停止百度消息推送
		PushManager.stopWork(getActivity());
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
		ActivityManager.finishAll();
	}

	
}
