/*
 * Keeps one private preferences file and at most one pending editor between calls. Puts stay
 * unwritten until editClose commits them, while gets read the file directly, so they do not see
 * puts that have not been committed yet.
 */
package com.valvadex.hitcc.job.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences wrapper. Writes go through one editor: editOpen(); putX(..); editClose();
 * a put without editOpen opens the editor itself, editClose commits.
 */
public class GlobalSharedPreferences {
	private SharedPreferences mPref;
	private SharedPreferences.Editor mEditor;

	public GlobalSharedPreferences(Context context, String name) {
		// MODE_PRIVATE keeps the file readable only by this app.
		mPref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void editOpen() {
		// Replaces any pending editor, so puts made on the old one without an editClose are lost.
		mEditor = mPref.edit();
	}

	public void editClose() {
		// Without a pending editor this does nothing; after a commit the editor is dropped so the
		// next put starts a fresh one.
		if (mEditor != null) {
			// commit writes synchronously on the calling thread.
			mEditor.commit();
			mEditor = null;
		}
	}

	private SharedPreferences.Editor editor() {
		if (mEditor == null) {
			mEditor = mPref.edit();
		}
		return mEditor;
	}

	public void putString(String key, String value) {
		editor().putString(key, value);
	}

	public void putBoolean(String key, boolean value) {
		editor().putBoolean(key, value);
	}

	public void putInt(String key, int value) {
		editor().putInt(key, value);
	}

	public void remove(String key) {
		editor().remove(key);
	}

	public String getString(String key, String defValue) {
		return mPref.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPref.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return mPref.getInt(key, defValue);
	}
}
