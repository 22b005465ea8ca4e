/*
 * Drives the Discover tab, a set of rows that open other screens, topped by an advertisement
 * carousel. On each resume, unless the user has hidden ads, it fetches ads and stores them in
 * three parallel lists that the pager, the dot indicator and the tap handler all index by
 * position. Tapping an ad reports the click and, if the reply is not FAIL, opens the ad's path.
 * The e-shop and job FAQ rows first fetch server switches and open their screen only if the switch
 * for the row recorded in fromStr is ON. A "token is wrong" failure from any request logs the user
 * out.
 */
package com.valvadex.hitcc.discover;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.ActivityManager;
import com.valvadex.hitcc.AdsActivity;
import com.valvadex.hitcc.LoginActivity;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.chat.NearByAcivity;
import com.valvadex.hitcc.chat.ShakeActiviy;
import com.valvadex.hitcc.chat.WalkRankingActivity;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.http.GetCallBackWithMessageId;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.XmppConnectionManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFragment extends Fragment implements View.OnClickListener,
		GetCallBackWithMessageId, GetCallBack {
	private View view;
	private RelativeLayout discover_happending;
	private RelativeLayout discover_eshop;
	private RelativeLayout discover_game;
	private RelativeLayout discover_shake;
	private RelativeLayout discover_scan;
	private RelativeLayout discover_nearby;
	private RelativeLayout discover_jobfaq;
	private RelativeLayout adsLayout;
	private LinearLayout pointLayout;

	private ViewPager viewPager;
	private ViewPageAdapter adapter;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * urls, ids and images are parallel: the same index describes the same ad, and all three are
	 * cleared and refilled together.
	 */
	private List<String> urls = new ArrayList<String>();
	private List<String> ids = new ArrayList<String>();
	private List<String> images = new ArrayList<String>();
	/**
	 * One ImageView per ad image, rebuilt in setViewPager and reused by the pager adapter.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	protected int currrentItem;
	private RelativeLayout hideAdsImageView;

	/**
	 * Request codes passed to HttpUtils and handed back in the callbacks, which is how getCallBack
	 * tells responses apart.
	 */
	private int CODE_GET_ADS = 1;
	private int CODE_CLICK_ADS = 2;
	private int CODE_GET_SWITCH = 3;

	private GlobalSharedPreferences mPref;
	/**
	 * Remembers which switch-gated row was tapped, read when the switch response arrives; a later
	 * tap overwrites it before an earlier reply returns.
	 */
	private String fromStr = "";
	
	/**
	 * Maps switch_name to switch_status from the latest switch response.
	 */
	private Map<String,String> switchMap = new HashMap<String,String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_news, null);
		// Wraps the same "identity" preference file that tokenWrong edits directly.
		mPref = new GlobalSharedPreferences(getActivity(), "identity");
		initView();
		return view;
	}

	@Override
	public void onResume() {
		// The fetch runs on every resume, so the carousel refreshes when the user returns; once
		// the hide flag is stored it stays skipped.
		boolean flag = mPref.getBoolean("closeadsnews", false);
		if (!flag) {
			getAdvertisements();
		}
		super.onResume();
	}

	private void initView() {

		discover_happending = (RelativeLayout) view
				.findViewById(R.id.discover_happending);
		discover_eshop = (RelativeLayout) view.findViewById(R.id.discover_eshop);
		discover_game = (RelativeLayout) view.findViewById(R.id.discover_game);
		discover_shake = (RelativeLayout) view.findViewById(R.id.discover_shake);
		discover_scan = (RelativeLayout) view.findViewById(R.id.discover_scan);
		discover_nearby = (RelativeLayout) view
				.findViewById(R.id.discover_nearby);
		discover_jobfaq = (RelativeLayout) view
				.findViewById(R.id.discover_jobfaq);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		adsLayout = (RelativeLayout) view.findViewById(R.id.ads);
		hideAdsImageView = (RelativeLayout) view.findViewById(R.id.hide_ads);
		pointLayout = (LinearLayout) view.findViewById(R.id.point);

		hideAdsImageView.setOnClickListener(this);
		discover_scan.setOnClickListener(this);
		discover_shake.setOnClickListener(this);
		discover_game.setOnClickListener(this);
		discover_eshop.setOnClickListener(this);
		discover_happending.setOnClickListener(this);
		discover_nearby.setOnClickListener(this);
		discover_jobfaq.setOnClickListener(this);
		view.findViewById(R.id.re_waik_ranking).setOnClickListener(this);

		// The walk ranking row and its divider line are shown only for login types S and CFIN,
		// compared case-insensitively.
		if (GlobalVariables.LOGIN_TYPE.equalsIgnoreCase("S")||GlobalVariables.LOGIN_TYPE.equalsIgnoreCase("CFIN")) {
			view.findViewById(R.id.re_waik_ranking).setVisibility(View.VISIBLE);
			view.findViewById(R.id.line_re_waik_ranking)
					.setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.re_waik_ranking).setVisibility(View.GONE);
			view.findViewById(R.id.line_re_waik_ranking).setVisibility(
					View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hide_ads:
			// The flag is written between editOpen and editClose; it stops the fetch in onResume
			// from then on, and the carousel is hidden at once.
			mPref.editOpen();
			mPref.putBoolean("closeadsnews", true);
			mPref.editClose();
			adsLayout.setVisibility(View.GONE);
			break;
		case R.id.discover_happending:
			Intent intent = new Intent(getActivity(), HappeningActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("flag", "happening");
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		case R.id.discover_eshop:
			// fromStr is set before the request so the switch callback knows which screen to open.
			fromStr = "e_shop";
			getCanUseStatus();
			break;
			
		case R.id.discover_game:

			intent = new Intent(getActivity(), ComingSoonActivity.class);
			bundle = new Bundle();
			bundle.putString("flag", "discover_game");
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		case R.id.discover_scan:

			intent = new Intent(getActivity(), ComingSoonActivity.class);
			bundle = new Bundle();
			bundle.putString("flag", "discover_scan");
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		case R.id.discover_shake:
			intent = new Intent(getActivity(), ShakeActiviy.class);
			startActivity(intent);
			break;

		case R.id.discover_nearby:
			intent = new Intent(getActivity(), NearByAcivity.class);
			startActivity(intent);
			break;

		case R.id.re_waik_ranking:
			intent = new Intent(getActivity(), WalkRankingActivity.class);
			startActivity(intent);
			break;

		case R.id.discover_jobfaq:
			fromStr = "job_faq";
			getCanUseStatus();
			break;

		default:
			break;
		}
	}

	private void getAdvertisements() {
		String url = "http://backend.example:10008/HiTCC_Backend/"
				+ "MaintainAdvert/get_advertisements.aspx?login_id="
				+ GlobalVariables.LOGIN_USERNAME + "&access_token="
				+ GlobalVariables.LOGIN_TOKEN + "&type=campaign&company_code=3";
		HttpUtils.doGet(getActivity(), url, CODE_GET_ADS, this, "");
	}

	private void clickAdvertisements(String advId, String advPath) {
		String url = "http://backend.example:10008/HiTCC_Backend/"
				+ "MaintainAdvert/click_advertisement.aspx?login_id="
				+ GlobalVariables.LOGIN_USERNAME + "&access_token="
				+ GlobalVariables.LOGIN_TOKEN + "&adv_id=" + advId;
		// advPath is passed through HttpUtils so it returns in the three-argument callback, which
		// opens AdsActivity with it.
		HttpUtils.doGet(getActivity(), url, CODE_CLICK_ADS, this, "", advPath);
	}
	
	/**
	 * 是否可用
	 */
	private void getCanUseStatus() {
		// Both switches are requested in one call; the callback picks the one named by fromStr.
		String url = "http://backend.example:10008/HiTCC_Backend/"
				+ "MaintainSwitch/get_switch.aspx?login_id=" + GlobalVariables.LOGIN_USERNAME
				+ "&access_token=" + GlobalVariables.LOGIN_TOKEN + "&switch_name=job_faq,e_shop&user_id="
				+ GlobalVariables.USER_ID+"&company_code=3";
		HttpUtils.doGet(getActivity(), url, CODE_GET_SWITCH, this, "");
	}

	@Override
	public void getCallBack(int resultCode, String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			if ("OK".equalsIgnoreCase(status)) {
				// Only an "OK" status reaches this dispatch by request code.
				if (resultCode == CODE_GET_ADS) {
					JSONArray jsonArray = jsonObject
							.getJSONArray("advertisements");
					// Clearing first drops ads from an earlier resume. Example: three ads in the
					// reply give three entries in each list and three dots.
					ids.clear();
					images.clear();
					urls.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject = jsonArray.optJSONObject(i);
						String advId = jsonObject.getString("adv_id");
						String advPhoto = jsonObject.getString("adv_photo");
						String url = jsonObject.getString("adv_path");
						ids.add(advId);
						images.add(advPhoto);
						urls.add(url);
					}
					// An empty list hides the carousel and skips setViewPager, so position 0 is
					// never read from empty lists.
					if (jsonArray.length() > 0) {
						adsLayout.setVisibility(View.VISIBLE);
						setViewPager();
					} else {
						adsLayout.setVisibility(View.GONE);
					}
				}else if (resultCode == CODE_GET_SWITCH) {
					JSONArray ja = jsonObject.getJSONArray("switch");
					switchMap.clear();
					for(int i = 0;i<ja.length();i++){
						JSONObject tempObj = ja.getJSONObject(i);
						String switchName = tempObj.getString("switch_name");
						String switchStatus = tempObj.getString("switch_status");
						switchMap.put(switchName, switchStatus);
					}
					if("e_shop".equalsIgnoreCase(fromStr)){
						// A switch missing from the reply yields null, which never equals "ON", so
						// the user sees "coming soon!".
						if("ON".equalsIgnoreCase(switchMap.get("e_shop"))){
							Intent intent = new Intent(getActivity(), EShopActivity.class);
							startActivity(intent);
						}else{
							Toast.makeText(getActivity(), "coming soon!", Toast.LENGTH_SHORT).show();
						}
					}else if("job_faq".equalsIgnoreCase(fromStr)){
						if("ON".equalsIgnoreCase(switchMap.get("job_faq"))){
							Intent intent = new Intent(getActivity(), JobFAQActivity.class);
							startActivity(intent);
						}else{
							Toast.makeText(getActivity(), "coming soon!", Toast.LENGTH_SHORT).show();
						}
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
			// A malformed reply still gives feedback for a switch-gated tap; for the ad fetch the
			// error is only logged.
			if (resultCode == CODE_GET_SWITCH) {
				Toast.makeText(getActivity(), "coming soon!", Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void getCallBack(int resultCode, String result, String advPath) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Any status other than FAIL counts as success here; a reply without "status" throws
			// and is only logged, so nothing opens.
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

	private void setViewPager() {
		// Old dots and image views are removed first because this runs after each successful
		// fetch.
		pointLayout.removeAllViews();
		imageViews.clear();
		for (int i = 0; i < images.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			imageViews.add(imageView);

			View view = new View(getActivity());
			view.setId(i);
			view.setBackgroundResource(R.drawable.ads_point);
			// The first dot starts disabled and the rest enabled; onPageSelected moves the
			// disabled state, so the disabled dot marks the current page.
			if (i == 0) {
				view.setEnabled(false);
			} else {
				view.setEnabled(true);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Each dot is sized from a dimension resource; setMargins takes pixels, so the 2-pixel
			// gap does not scale with screen density.
			lp.height = (int) getResources().getDimension(R.dimen.width_2_80);
			lp.width = (int) getResources().getDimension(R.dimen.width_2_80);
			lp.setMargins(2, 0, 2, 0);
			pointLayout.addView(view, lp);
		}

		adapter = new ViewPageAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		// The page listener fires only on a change, so the first image is loaded here directly.
		setAdsImage(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Each rebuild installs a new listener whose oldPosition starts at 0, matching the
			// first dot, which starts disabled.
			int oldPosition = 0;

			@Override
			public void onPageSelected(int position) {
				// Example: moving from page 0 to page 2 disables dot 2 and re-enables dot 0.
				pointLayout.getChildAt(position).setEnabled(false);
				pointLayout.getChildAt(oldPosition).setEnabled(true);

				currrentItem = position;
				oldPosition = position;
				// Images are loaded only when a page is selected, so a neighbouring page shows an
				// empty view until it becomes current.
				setAdsImage(position);
				if (viewPager != null) {
					viewPager.invalidate();
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {

				if (viewPager != null) {
					viewPager.invalidate();
				}
			}
		});
	}

	private void setAdsImage(int position) {
		// adv_photo is treated as a path under the backend root and appended to it.
		imageLoader.displayImage("http://backend.example:10008/HiTCC_Backend" + images.get(position),
				imageViews.get(position), GlobalFunctions.options4);
	}

	private class ViewPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// The prebuilt ImageView for this position is reused, and its listener captures the
			// position, so a tap reports that ad's id and path.
			View view = imageViews.get(position);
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
			// Pages are matched by identity because instantiateItem returns the view itself as the
			// key.
			return view == object;
		}
	}

	private void tokenWrong(String message) {

		// Logs the user out: clears the stored token, type and company password, resets the global
		// login state, disconnects XMPP, deletes the local user and friends, stops push, opens
		// login and finishes every activity.
		MyToast.showToast(getActivity(),
				getResources().getString(R.string.token_error));
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"identity", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("token", "");
		editor.putString("type", "");
		editor.putString("company_user_pwd", "");
		editor.commit();
		GlobalVariables.IS_RUNNING = false;
		GlobalVariables.LOGIN_USER_PWD = null;
		XmppConnectionManager.getInstance().disconnect();
		GlobalVariables.LOGIN_USER_PWD = "";
		DBAdapter db = new DBAdapter(getActivity());
		db.open();
		db.deleteUser();
		db.friendsDeleteAllByLoginId();
		PushManager.stopWork(getActivity());

		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
		ActivityManager.finishAll();

	}
}
