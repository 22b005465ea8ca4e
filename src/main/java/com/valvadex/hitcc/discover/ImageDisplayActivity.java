/*
 * Loads one image URL into a full-screen ImageView through the shared Universal Image Loader,
 * using the app's options2. Subclasses change only where the URL comes from, by overriding
 * getImageUrl.
 */
package com.valvadex.hitcc.discover;

import android.os.Bundle;
import android.widget.ImageView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one picture full screen; its full URL comes in the extra "imageUrl" (Job FAQ images).
 */
public class ImageDisplayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_viewer);
		setTitleTextGone();
		ImageView imageView = (ImageView) findViewById(R.id.enlarge_image);
		String url = getImageUrl();
		// With no URL or an empty one, the view stays blank but the screen still opens.
		if (url != null && url.length() > 0) {
			ImageLoader.getInstance().displayImage(url, imageView, GlobalFunctions.options2);
		}
	}

	/**
	 * Hook for subclasses that pass the URL under another extra key.
	 */
	protected String getImageUrl() {
		return getIntent().getStringExtra("imageUrl");
	}
}
