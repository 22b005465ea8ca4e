package com.valvadex.hitcc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类: scaling, rotating and compressing photos before they are shown or uploaded.
 */
public class ImageUtil {

	/**
	 * Reads the image at imgPath scaled down (by a power of two) so that it is about pixelW x
	 * pixelH at most.
	 */
	public static Bitmap ratio(String imgPath, float pixelW, float pixelH) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, options);
		int w = options.outWidth;
		int h = options.outHeight;
		int inSampleSize = 1;
		while ((w / (inSampleSize * 2)) >= pixelW || (h / (inSampleSize * 2)) >= pixelH) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(imgPath, options);
	}

	/**
	 * Writes image as JPEG to outPath, lowering the quality until it is at most maxSize KB.
	 */
	public static void compressAndGenImage(Bitmap image, String outPath, int maxSize)
			throws IOException {
		ByteArrayOutputStream os = compress(image, maxSize);
		FileOutputStream fos = new FileOutputStream(outPath);
		try {
			fos.write(os.toByteArray());
			fos.flush();
		} finally {
			fos.close();
		}
	}

	/**
	 * The photo at path, scaled down to about 800 x 800 and compressed as JPEG (at most 500 KB).
	 */
	public static byte[] decodeBitmap(String path) {
		Bitmap bitmap = ratio(path, 800f, 800f);
		if (bitmap == null) {
			return new byte[0];
		}
		return compress(bitmap, 500).toByteArray();
	}

	/**
	 * image as JPEG, the quality lowered by 10 from 100 (down to 10) until it is at most maxSize KB.
	 */
	private static ByteArrayOutputStream compress(Bitmap image, int maxSize) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, os);
		while (os.toByteArray().length / 1024 > maxSize && options > 10) {
			os.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, os);
		}
		return os;
	}

	/**
	 * Rotation (0, 90, 180, 270) the camera wrote into the EXIF data of the photo at path.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return degree;
	}

	public static int getBitmapDegree(String path) {
		return readPictureDegree(path);
	}

	/**
	 * The bitmap turned by degree; the bitmap itself when there is nothing to turn.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
		return rotateBitmap(bitmap, degree);
	}
}
