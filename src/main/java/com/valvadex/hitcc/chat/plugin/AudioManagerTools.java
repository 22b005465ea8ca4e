/*
 * Lazily creates one shared instance that caches the system AudioManager on the first
 * getAudioManager call. The AudioManager is fetched through MyApplication's context, not the
 * static context stored by setContext.
 */
package com.valvadex.hitcc.chat.plugin;

import android.content.Context;
import android.media.AudioManager;

import com.valvadex.hitcc.MyApplication;

public class AudioManagerTools {
	private static AudioManagerTools mInstance;
	private static Context mContext = null;

	private AudioManager mAudioManager = null;

	private AudioManagerTools() {
	}

	public static Context getContext() {
		return mContext;
	}

	public static void setContext(Context context) {
		AudioManagerTools.mContext = context;
	}

	public static AudioManagerTools getInstance() {
		if (mInstance == null) {
			mInstance = new AudioManagerTools();
		}
		return mInstance;
	}

	public final AudioManager getAudioManager() {
		if (mAudioManager == null) {
			mAudioManager = ((AudioManager) MyApplication.getInstance().context.getSystemService(Context.AUDIO_SERVICE));
		}
		return mAudioManager;
	}
}
