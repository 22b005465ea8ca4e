/*
 * Creates each cell in code as a square ImageView instead of inflating a layout. It then loads the
 * friend's avatar into it from the backend base joined with the friend's image path.
 */
package com.valvadex.hitcc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvadex.hitcc.model.ObjFriend;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Avatars of the friends chosen so far for a new group chat, in a row.
 */
public class HorizontalAdapter extends RowAdapter<ObjFriend> {

	public HorizontalAdapter(Context context, List<ObjFriend> friends) {
		super(context, 0, friends);
	}

	@Override
	protected View newRow(ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		// 44 dp in pixels; at a density of 3.0 the view is 132 by 132 pixels, while the 4-pixel
		// padding is raw pixels, not dp.
		int size = (int) (44 * context.getResources().getDisplayMetrics().density);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
		imageView.setPadding(4, 4, 4, 4);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}

	@Override
	protected void bind(View row, ObjFriend friend) {
		ImageLoader.getInstance().displayImage("http://backend.example:10008/HiTCC_Backend" + friend.getImgUrl(),
				(ImageView) row, GlobalFunctions.options1);
	}
}
