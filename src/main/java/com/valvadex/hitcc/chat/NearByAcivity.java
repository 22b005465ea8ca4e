/*
 * Shows people near the device. A location client starts when the screen opens, and each location
 * fix it reports is sent as longitude and latitude to a nearby-data service. The JSON reply is
 * parsed into ObjNearbyData items that replace the contents of the list behind the adapter.
 * Location updates run from onCreate or onRestart until onStop, so a request goes out for every
 * fix while the screen is visible.
 */
package com.valvadex.hitcc.chat;

import android.os.Bundle;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.NearbyAdapter;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.job.model.ObjNearbyData;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 附近人
 */
public class NearByAcivity extends BaseActivity implements GetCallBack{

	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	private NearbyAdapter adapter;
	private ListView listView;
	/**
	 * The adapter holds this same list, which is cleared and refilled in place, so reassigning it
	 * would leave the adapter showing the old entries.
	 */
	private List<ObjNearbyData> data = new ArrayList<ObjNearbyData>();
	private int CODE_NEARBY = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby);
		setTitle(getResources().getString(R.string.nearby));
		mLocationClient = new LocationClient(this); // 声明LocationClient类
		mLocationClient.registerLocationListener(new MyLocationListener());
		listView = (ListView) findViewById(R.id.listview);
		adapter = new NearbyAdapter(context, data);
		listView.setAdapter(adapter);
		// The options are applied before start() so that the first fix already uses high-accuracy
		// mode.
		InitLocation();
		mLocationClient.start();
	}

	/**
	 * Builds the GET query from the global login id, token and user id plus the given coordinates.
	 * The request is tagged CODE_NEARBY so that getCallBack can recognise its reply.
	 */
	private void getNearby(double longitude,double latitude){
		String url = "http://services.example:10008/Backend/" +"HappeningManagement/" + "getNearByData.aspx?"
				+ "login_id="+ GlobalVariables.LOGIN_ID
				+ "&access_token=" + GlobalVariables.LOGIN_TOKEN
				+"&longitude="+longitude
				+ "&latitude="+latitude
				+ "&user_id=" + GlobalVariables.USER_ID;
		HttpUtils.doGet(this, url, CODE_NEARBY, this, "");
	}
	
	@Override
	public void getCallBack(int resultCode, String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			if ("OK".equalsIgnoreCase(status)) {
				if (resultCode==CODE_NEARBY) {
					JSONArray jsonArray = jsonObject.getJSONArray("nearByData");
					data.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						ObjNearbyData nearbyData = new ObjNearbyData();
						Gson gson = new Gson();
						nearbyData = gson.fromJson(jsonArray.optJSONObject(i).toString(), ObjNearbyData.class);
						data.add(nearbyData);
					}
					adapter.notifyDataSetChanged();
				}
			}else if(status.equalsIgnoreCase("FAIL")){
				String message = jsonObject.getString("description");
				if (message.equalsIgnoreCase("Your token is wrong!")) {
					tokenWrong(message);
				}else {
					MyToast.showToast(this, message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			getNearby(location.getLongitude(),location.getLatitude());
			
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {

		}

	}

	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("gcj02");// 返回的定位结果为gcj02坐标
		mLocationClient.setLocOption(option);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		mLocationClient.start();
	}

	@Override
	protected void onStop() {
		mLocationClient.stop();
		super.onStop();
	}
}
