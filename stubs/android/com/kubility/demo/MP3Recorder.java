// Stand-in for com.kubility.demo.MP3Recorder (a microphone-to-MP3 recorder; no microphone here):
// start() notes the time and stop() writes, at the path set, an MP3 file of silence as long as the
// recording lasted (MPEG-2.5 Layer III frames, mono, 8 kbit/s at 8000 Hz; 72 ms each).
package com.kubility.demo;

import java.io.FileOutputStream;
import java.io.IOException;

import android.os.SystemClock;
import android.util.Log;

public class MP3Recorder {

	private static final String TAG = "MP3Recorder";
	private static final int FRAME_BYTES = 72;
	private static final int FRAME_MILLIS = 72;

	private final int sampleRate;
	private String filePath;
	private long startTime;
	private boolean recording;

	public MP3Recorder(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void start() {
		if (recording) {
			return;
		}
		recording = true;
		startTime = SystemClock.elapsedRealtime();
	}

	public void stop() {
		if (!recording) {
			return;
		}
		recording = false;
		long millis = SystemClock.elapsedRealtime() - startTime;
		int frames = (int) Math.max(1, (millis + FRAME_MILLIS - 1) / FRAME_MILLIS);
		// frame header: sync, MPEG 2.5, Layer III, no CRC; 8 kbit/s, 8000 Hz; mono
		byte[] frame = new byte[FRAME_BYTES];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xE3;
		frame[2] = (byte) 0x18;
		frame[3] = (byte) 0xC0;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(filePath);
			for (int i = 0; i < frames; i++) {
				out.write(frame);
			}
		} catch (IOException e) {
			Log.e(TAG, "cannot write " + filePath + " (" + sampleRate + " Hz)", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "cannot close " + filePath, e);
				}
			}
		}
	}
}
