// Stand-in for uk.co.senab.photoview.PhotoViewAttacher (senab PhotoView, not served as a usable jar):
// makes an ImageView zoomable by pinching, between 1x and 3x of the image fitted to the view.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {

	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 3.0f;

	private ImageView mImageView;
	private ScaleGestureDetector mScaleDetector;
	private float mScale = MIN_SCALE;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						mScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
						applyScale();
						return true;
					}
				});
		imageView.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mScaleDetector.onTouchEvent(event);
	}

	private void applyScale() {
		Drawable drawable = mImageView == null ? null : mImageView.getDrawable();
		if (drawable == null || mImageView.getWidth() == 0 || mImageView.getHeight() == 0) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight()), Matrix.ScaleToFit.CENTER);
		// This stub scales about the view's centre, not the pinch focus, and nothing pans the
		// image. The library's attacher also drags the image and zooms on a double tap.
		matrix.postScale(mScale, mScale, mImageView.getWidth() / 2f, mImageView.getHeight() / 2f);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		mImageView.setImageMatrix(matrix);
	}

	public void cleanup() {
		if (mImageView != null) {
			mImageView.setOnTouchListener(null);
		}
		mImageView = null;
	}
}
