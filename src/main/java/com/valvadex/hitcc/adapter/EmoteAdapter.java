/*
 * Builds each grid cell in code as a square ImageView. For each FaceText it looks the tag up in
 * FaceTextUtils.map, then finds the drawable of that name at run time.
 */
package com.valvadex.hitcc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.valvadex.hitcc.job.model.FaceText;
import com.valvadex.hitcc.util.FaceTextUtils;

import java.util.List;

/**
 * One page of the emoticon grid: each cell shows the drawable its tag maps to in
 * FaceTextUtils.map; the "[delete_emoj]" cell shows a delete key.
 */
public class EmoteAdapter extends RowAdapter<FaceText> {

	public EmoteAdapter(Context context, List<FaceText> list) {
		super(context, 0, list);
	}

	@Override
	protected View newRow(ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		// 36 dp converted to pixels; on a density of 2.0 the cell is 72 by 72 pixels.
		int size = (int) (36 * context.getResources().getDisplayMetrics().density);
		imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return imageView;
	}

	@Override
	protected void bind(View row, FaceText item) {
		ImageView imageView = (ImageView) row;
		String key = item.text;
		String name = FaceTextUtils.map.get(key);
		// getIdentifier returns 0 when no drawable has that name, and an unmapped tag skips the
		// lookup and also gives 0.
		int icon = name == null ? 0
				: context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		if ("[delete_emoj]".equals(key)) {
			imageView.setImageResource(android.R.drawable.ic_input_delete);
		} else if (icon != 0) {
			imageView.setImageResource(icon);
		} else {
			// Clears the image so a recycled cell does not keep the previous emoticon.
			imageView.setImageDrawable(null);
		}
	}
}
