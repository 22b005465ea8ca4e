/*
 * Fills each x_item_group row through RowAdapter with the group's name and its photo. The shared
 * image loader fetches the photo from the backend base joined with the stored photo path.
 */
package com.valvadex.hitcc.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.model.ObjGroup;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Groups the user belongs to (group chat list): photo and name.
 */
public class GroupAdapter extends RowAdapter<ObjGroup> {

	public GroupAdapter(Context context, ArrayList<ObjGroup> groups) {
		super(context, R.layout.x_item_group, groups);
	}

	@Override
	protected void bind(View row, ObjGroup item) {
		setText(row, R.id.group_name, item.getGroup_name());
		// The photo path is added to the base as it is, with no separator between them.
		ImageLoader.getInstance().displayImage("http://app.example:10008/Backend" + item.getGroup_photo(),
				(ImageView) row.findViewById(R.id.group_avatar), GlobalFunctions.options3);
	}
}
