/*
 * Lists nearby users with avatar, name, distance, gender icon and friend status, and sends friend
 * invitations from the list. A tap on a row's add area stores the tapped view and its row, then
 * sends an invite request whose reply comes back in getCallBack. On success the row is switched to
 * "invited" both on screen and in the data. If the server says the token is wrong, tokenWrong
 * clears the stored login, local user data and push service, and returns to the login screen.
 */
package com.valvadex.hitcc.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.ActivityManager;
import com.valvadex.hitcc.LoginActivity;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.job.model.ObjNearbyData;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.XmppConnectionManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyAdapter extends BaseAdapter implements View.OnClickListener ,GetCallBack{
	private List<ObjNearbyData> data = new ArrayList<ObjNearbyData>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	private Context context;
	private ObjNearbyData objNearbyData;
	/**
	 * Holds the add view last tapped; the next reply is applied to this view and to objNearbyData,
	 * so a later tap replaces the target of a pending reply.
	 */
	private View v;
	
	public NearbyAdapter(Context context, List<ObjNearbyData> data) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_nearby, null);

			viewHolder.img_avator = (ImageView) convertView
					.findViewById(R.id.avator);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.tv_distance = (TextView) convertView
					.findViewById(R.id.distance);
			viewHolder.tv_added =  (TextView) convertView
					.findViewById(R.id.added_textView);
			viewHolder.layout_add = (LinearLayout) convertView
					.findViewById(R.id.add_layout);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ObjNearbyData obj = data.get(position);
		String status = obj.getFriend_status();
		String gender = obj.getGender();

		// Avatar links are relative and are appended to the backend base address.
		imageLoader.displayImage("http://app.example:10008/Backend" + obj.getAvatar_link(),
				viewHolder.img_avator, GlobalFunctions.options1);
		viewHolder.tv_name.setText(obj.getNick_name());
		// Distance is shown as given, followed by the localized unit word.
		viewHolder.tv_distance.setText(obj.getDistance() + " " +context.getResources().getString(R.string.meters));

		// "friend" and "invited" hide the add control and show a status label; any other value,
		// including null, shows the add control.
		if ("friend".equals(status)) {
			viewHolder.layout_add.setVisibility(View.GONE);
			viewHolder.tv_added.setVisibility(View.VISIBLE);
			viewHolder.tv_added.setText(context.getResources().getString(R.string.added));
		}else if("invited".equals(status)){
			viewHolder.layout_add.setVisibility(View.GONE);
			viewHolder.tv_added.setVisibility(View.VISIBLE);
			viewHolder.tv_added.setText(context.getResources().getString(R.string.invited));
		} else {
			viewHolder.layout_add.setVisibility(View.VISIBLE);
			viewHolder.tv_added.setVisibility(View.GONE);
			// The row position is stored on the add view so onClick can find its data row without
			// keeping a reference per row.
			viewHolder.layout_add.setTag(position);
			viewHolder.layout_add.setOnClickListener(this);
		}

		// Gender arrives as the strings "True" or "False"; any other value clears the icon so a
		// recycled view does not keep a previous one.
		if ("True".equals(gender)) {
			viewHolder.tv_name.setCompoundDrawablesWithIntrinsicBounds(null,
					null, context.getResources().getDrawable(R.drawable.near_man), null);
		} else if ("False".equals(gender)) {
			viewHolder.tv_name
					.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(
							R.drawable.near_woman), null);
		} else {
			viewHolder.tv_name.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		
		this.v = v;
		addFriend();
	}

	private void addFriend() {
		// Reads the position set in getView; the cast fails if the tapped view carries no Integer
		// tag.
		int position = (Integer) v.getTag();
		objNearbyData = (ObjNearbyData) this.getItem(position);
		
		// The receiver email is sent empty; the invite is addressed by the receiver's login id.
		String url = "http://app.example:10008/Backend/ContactManagement/invite_friend.aspx?"
				+ "login_id=" + GlobalVariables.LOGIN_ID
				+ "&access_token=" + GlobalVariables.LOGIN_TOKEN
				+ "&sender_id=" + GlobalVariables.LOGIN_ID
				+ "&receiver_id=" + objNearbyData.getLogin_id()
				+ "&receiver_email="
				+ "&user_id=" +GlobalVariables.USER_ID;
		// Sends a GET with result code 0 and a loading message; the reply arrives in getCallBack.
		HttpUtils.doGet(context, url, 0, this, context.getResources().getString(R.string.loading));
	}

	@Override
	public void getCallBack(int resultCode, String result) {

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			if (status.equalsIgnoreCase("ok")) {
				// The status label is found as child 4 of the add view's RelativeLayout parent, so
				// this depends on the order of views in item_nearby.
				TextView textView = (TextView) ((RelativeLayout)v.getParent()).getChildAt(4);
				textView.setVisibility(View.VISIBLE);
				textView.setText(context.getResources().getString(R.string.invited));
				v.setVisibility(View.GONE);
				// Updating the model keeps the row showing "invited" when getView redraws it
				// later.
				objNearbyData.setFriend_status("invited");
				MyToast.showToast(context, context.getResources().getString(R.string.invitationSended));
			} else if (status.equalsIgnoreCase("FAIL")) {
				String message = jsonObject.getString("description");
				// Only this exact description, ignoring case, forces a logout; any other failure
				// text is shown to the user as a toast.
				if (message.equalsIgnoreCase("Your token is wrong!")) {
					tokenWrong(context.getResources().getString(R.string.token_error));
				}else {
					MyToast.showToast(context, message);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Logs the user out after an expired or invalid token and opens the login screen.
	 */
	protected void tokenWrong(String message) {
		MyToast.showToast(context, message);

		SharedPreferences sp = context.getSharedPreferences("identity",
				Context.MODE_PRIVATE);
		
		// commit writes synchronously, so the cleared token, type and password are stored before
		// the login screen starts.
		sp.edit()
		.putString("token", "")
		.putString("type", "")
		.putString("company_user_pwd", "")
		.commit();
		GlobalVariables.IS_RUNNING = false;
		GlobalVariables.LOGIN_USER_PWD = null;
		// The chat connection is closed before local data is removed.
		XmppConnectionManager.getInstance().disconnect();
		GlobalVariables.LOGIN_USER_PWD ="";
		// Deletes the stored user and the friends cached under the login id, so the next login
		// starts without old contacts.
		DBAdapter db = new DBAdapter(context);
		db.open();
		db.deleteUser();
		db.friendsDeleteAllByLoginId();
		PushManager.stopWork(context);
		
		Intent intent = new Intent(context,
				LoginActivity.class);
		context.startActivity(intent);
		// Closes every tracked activity, so the login screen just started is the only one left
		// open.
		ActivityManager.finishAll();
		
	
	}

	/**
	 * 复用convertView
	 * 
	 */
	static class ViewHolder {
		ImageView img_avator;
		TextView tv_name;
		TextView tv_distance;
		TextView tv_added;
		LinearLayout layout_add;
	}
}
