/*
 * Fills each x_item_group row with a member's name and avatar; RowAdapter handles row creation and
 * reuse.
 */
package com.valvadex.hitcc.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.model.UserInfo;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Members of a contact group: avatar and nickname (display name when there is no nickname).
 */
public class GroupAdpter extends RowAdapter<UserInfo> {

	public GroupAdpter(Context context, List<UserInfo> list) {
		super(context, R.layout.x_item_group, list);
	}

	@Override
	protected void bind(View row, UserInfo user) {
		String nickName = user.getNick_name();
		// An empty nickname counts as missing, so "" falls back to the display name just as null
		// does.
		setText(row, R.id.group_name, nickName == null || nickName.length() == 0 ? user.getDisplay_name() : nickName);
		// Avatars come from a different backend base than the group rows use, joined with the
		// member's avatar link.
		ImageLoader.getInstance().displayImage("http://backend.example:10008/HiTCC_Backend" + user.getAvatar_link(),
				(ImageView) row.findViewById(R.id.group_avatar), GlobalFunctions.options1);
	}
}
