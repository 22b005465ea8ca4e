package com.valvadex.hitcc;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

/** Shared by the tests: the backend replacement, and waiting for answers that arrive on the main looper. */
public final class TestSupport {

	public interface Condition {
		boolean holds();
	}

	private TestSupport() {
	}

	/** Starts the backend replacement afresh from its seed data. */
	public static void startBackend() throws Exception {
		Backend.start();
	}

	/** Runs the main looper until the condition holds; fails after about ten seconds. */
	public static void waitFor(Condition condition) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			ShadowLooper.shadowMainLooper().idle();
			if (condition.holds()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out waiting on the main looper of " + Looper.getMainLooper());
	}
}
