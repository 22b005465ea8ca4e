/*
 * Displays one image full screen and makes it pinch-zoomable once it has loaded. The "flag" and
 * "path" extras choose the source. Chat images load from a local file when "isDownLoad" is true,
 * and from the path as given otherwise. Other paths starting with "/uploads" load from the backend
 * server, and the rest are read as local files. The zoom attacher is created in the load-complete
 * callback and cleaned up in onDestroy.
 */
package com.valvadex.hitcc.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import uk.co.senab.photoview.PhotoViewAttacher;

public class EnlargeImageActivity extends BaseActivity {

	private ImageLoader imageLoader;
	private ImageView imageView;
	
	PhotoViewAttacher mAttacher;
	
	/**
	 * Only a completed load does anything here; failures and cancellations leave the view as the
	 * loader set it.
	 */
	private ImageLoadingListener mLoadingListener = new ImageLoadingListener() {
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		
				imageView.setImageBitmap(loadedImage);
				// Attached after the bitmap is in place. If loading never completes, no attacher
				// exists, which onDestroy allows for.
				mAttacher = new PhotoViewAttacher(imageView);
				
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_viewer);
		
		this.setTitleTextGone();
		
		imageLoader = ImageLoader.getInstance();
		
		imageView = (ImageView) this.findViewById(R.id.enlarge_image);
		
		Intent intent = this.getIntent();
		String flag = intent.getStringExtra("flag");
		String path = intent.getStringExtra("path");

		if ("chat".equals(flag)) {
			boolean isDownLoad = intent.getBooleanExtra("isDownLoad", false);
			if (isDownLoad) {
				imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(path), imageView, GlobalFunctions.options2, mLoadingListener);
			} else {
				imageLoader.displayImage(path, imageView, GlobalFunctions.options2, mLoadingListener);
			}
			
		} else {
			// The length check guards subSequence, and a null or shorter path falls to the file
			// branch. For example, "/uploads/p.png" is fetched from the server, while "/a.png" is
			// read as a file.
			if (path != null && path.length() >= 8) {
				if (path.subSequence(0,8).equals("/uploads")) {
					ImageLoader.getInstance().displayImage("http://backend.example:10008/Backend" + path, imageView, GlobalFunctions.options1,
						mLoadingListener);
				} else {
					ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), imageView,
							GlobalFunctions.options1, mLoadingListener);
				}
			} else {
				ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), imageView,
						GlobalFunctions.options1, mLoadingListener);
			}
		} 
		

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null when the image never finished loading.
		if (mAttacher != null) {
			mAttacher.cleanup();
		}
	}
}
