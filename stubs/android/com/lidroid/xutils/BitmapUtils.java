// Stand-in for com.lidroid.xutils.BitmapUtils (xUtils 2.x, not served as a usable jar): the app only
// configures it; loading is universal-image-loader's ImageLoader, which this hands pausing on to.
package com.lidroid.xutils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapUtils {

	// kept as configured: no call of the app displays through BitmapUtils itself
	private int mLoadingImage;
	private int mLoadFailedImage;
	private boolean mMemoryCacheEnabled = true;

	public BitmapUtils(Context context) {
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		mLoadingImage = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		mLoadFailedImage = resId;
		return this;
	}

	public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
		mMemoryCacheEnabled = enabled;
		return this;
	}

	public void pauseTasks() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().pause();
		}
	}

	public void resumeTasks() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().resume();
		}
	}
}
