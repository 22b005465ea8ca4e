package com.valvadex.hitcc.job.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * QR code scanner. The camera is a device: the frame it sees is the picture file named by the
 * system property hitcc.camera.frame. The screen decodes that frame and ends with a result
 * Bundle: "result_type" 1 and the text in "result_string", or "result_type" 2 when there is no
 * frame or no code in it.
 */
public class MipcaActivityCapture extends BaseActivity {
	public static final String FRAME_PROPERTY = "hitcc.camera.frame";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x_mipca_activity_capture);
		setTitle(R.string.scan);
		String path = System.getProperty(FRAME_PROPERTY);
		Bitmap frame = path == null ? null : read(path);
		String text = null;
		if (frame == null) {
			((TextView) findViewById(R.id.capture_hint)).setText(R.string.scr_no_camera);
		} else {
			((ImageView) findViewById(R.id.capture_frame)).setImageBitmap(frame);
			text = decode(frame);
		}
		Bundle bundle = new Bundle();
		if (text != null) {
			bundle.putInt("result_type", 1);
			bundle.putString("result_string", text);
		} else {
			bundle.putInt("result_type", 2);
			bundle.putString("result_string", "");
		}
		Intent data = new Intent();
		data.putExtras(bundle);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * The picture in the file, or null when there is none (read as a stream: decodeFile's closing
	 * of the descriptor needs java.io opened to the host's interceptors).
	 */
	private static Bitmap read(String path) {
		try {
			InputStream in = new FileInputStream(path);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The text of the QR (or other) code in the picture, or null when none is found.
	 */
	private String decode(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			return new MultiFormatReader().decode(bitmap, hints).getText();
		} catch (Exception e) {
			return null;
		}
	}
}
