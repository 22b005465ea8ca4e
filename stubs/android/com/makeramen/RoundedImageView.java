// Stand-in for com.makeramen.RoundedImageView (makeramen rounded-image-view, not served as a usable
// jar): the app only declares it in layouts and casts to it, so it draws as a plain ImageView.
package com.makeramen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
