package com.valvadex.hitcc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.model.ObjChatRoom;
import com.valvadex.hitcc.util.FaceTextUtils;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.util.GlobalVariables;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class HistoryAdapter extends BaseAdapter {
	SimpleDateFormat sdfOutput = new SimpleDateFormat(
			"dd/MM/yyyy HH:mm");
	
	
	final String TYPE_TEXT = "txt";
	final String TYPE_IMG = "img";
	final String TYPE_AUDIO = "aud";
	final String TYPE_FILE = "fil";


	private ArrayList<ObjChatRoom> alChatRooms = new ArrayList<ObjChatRoom>();
	LayoutInflater layoutInflater;
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public HistoryAdapter(Context context, ArrayList<ObjChatRoom> alChatRooms) {

		this.alChatRooms = alChatRooms;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {

		return alChatRooms.size();
	}


	@Override
	public Object getItem(int position) {
		return alChatRooms.get(position);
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
			convertView = layoutInflater.inflate(R.layout.item_histroy_chats,
					null);

			viewHolder.avator = (ImageView) convertView
					.findViewById(R.id.avator);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.message = (TextView) convertView
					.findViewById(R.id.message);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.point = (ImageView) convertView
					.findViewById(R.id.point);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (alChatRooms.size() > 0) {
			ObjChatRoom objChatRoom = alChatRooms.get(position);
			viewHolder.name.setText(objChatRoom.getChatRoomName());
			viewHolder.time.setText(sdfOutput.format(Long.valueOf(objChatRoom.getUpdateTime())));
			
			// avator
			if (objChatRoom.isGroup()) {
				imageLoader.displayImage(
						"http://app.example:10008/Backend"
								+ objChatRoom.getChatRoomAvator(),
						viewHolder.avator, GlobalFunctions.options3);
			} else {
				if (GlobalVariables.USER_ID.equals(objChatRoom.getChatRoomId())) {
					// server-hosted avatars start with "/uploads", others are local files
					if (objChatRoom.getChatRoomAvator()!=null && objChatRoom.getChatRoomAvator().length()>=8 && objChatRoom.getChatRoomAvator().subSequence(0, 8).equals("/uploads")) {
						ImageLoader.getInstance().displayImage(
								"http://app.example:10008/Backend"
										+ objChatRoom.getChatRoomAvator(),
										viewHolder.avator,
								GlobalFunctions.options1);
					} else {
						ImageLoader.getInstance().displayImage(
								ImageDownloader.Scheme.FILE.wrap(objChatRoom
										.getChatRoomAvator())
								,
								viewHolder.avator,
								GlobalFunctions.options1);
					}
				} else {
					imageLoader.displayImage(
							"http://app.example:10008/Backend"
									+ objChatRoom.getChatRoomAvator(),
							viewHolder.avator, GlobalFunctions.options1);
				}
			}
			
			
			
			// point
			if (!objChatRoom.isRead()) {
				viewHolder.point.setVisibility(View.VISIBLE);
			} else {
				viewHolder.point.setVisibility(View.GONE);
			}

			if (objChatRoom.getLastMessage() != null && objChatRoom.getLastMessage().length()>=3) {
				String type = objChatRoom.getLastMessage().substring(0, 3);
				String message = objChatRoom.getLastMessage().substring(3);
				
				if (type.equalsIgnoreCase(TYPE_TEXT)) {
					SpannableString spannableString = FaceTextUtils
							.toSpannableString(context, message);
					viewHolder.message.setText(spannableString);
				} else if (type.equalsIgnoreCase(TYPE_IMG)) {
					viewHolder.message.setText("[Image]");
				} else if (type.equalsIgnoreCase(TYPE_AUDIO)) {
					viewHolder.message.setText("[Audio]");
				} else if (type.equalsIgnoreCase(TYPE_FILE)) {
					viewHolder.message.setText("[File]");
				}

			} else {
				viewHolder.message.setText("");
			}
		}
		return convertView;

	}

	static class ViewHolder {
		ImageView avator;
		ImageView point;
		TextView name;
		TextView message;
		TextView time;
	}
}
