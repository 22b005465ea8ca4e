/*
 * Fills each forwarding-target row of x_item_group through RowAdapter. The row gets the room name
 * as text and the avatar, which the shared image loader fetches from the backend base joined with
 * the room's avatar path.
 */
package com.valvadex.hitcc.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.model.ObjChatRoom;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Group chat rooms to forward a message to: avatar and name.
 */
public class AllGroupAdapter extends RowAdapter<ObjChatRoom> {

	public AllGroupAdapter(Context context, ArrayList<ObjChatRoom> alChatRooms) {
		super(context, R.layout.x_item_group, alChatRooms);
	}

	@Override
	protected void bind(View row, ObjChatRoom item) {
		setText(row, R.id.group_name, item.getChatRoomName());
		// The avatar path is added to the backend base as it is, with no separator between them.
		ImageLoader.getInstance().displayImage("http://app.example:10008/Backend" + item.getChatRoomAvator(),
				(ImageView) row.findViewById(R.id.group_avatar), GlobalFunctions.options3);
	}
}
