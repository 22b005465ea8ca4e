package com.valvadex.hitcc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.diigiiwings.tccproject.R;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * The application: the shared HTTP client of util.HttpUtils and the image loader set-up.
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	public static AsyncHttpClient client = new AsyncHttpClient();
	public Context context;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		context = getApplicationContext();
		initImageLoader(context);
	}

	private static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(getDisplayOption()).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Options for list images: a loading picture while loading, the no-photo picture for empty
	 * or failed ones; cached in memory and on disc.
	 */
	public static DisplayImageOptions getDisplayOption() {
		return new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.imgloading)
				.showImageForEmptyUri(R.drawable.nophoto)
				.showImageOnFail(R.drawable.nophoto).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * The activity list lives in ActivityManager, so ActivityManager.finishAll() closes these
	 * screens too.
	 */
	public void addActivity(Activity activity) {
		ActivityManager.addActivity(activity);
	}
}
