package com.valvadex.hitcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.diigiiwings.tccproject.R;

import backend.Backend;

import com.valvadex.hitcc.newHttp.HttpUtils;

/** Shared by the tests: the backend replacement, and waiting for answers that arrive on the main looper. */
public final class TestSupport {

	public interface Condition {
		boolean holds();
	}

	private TestSupport() {
	}

	/**
	 * Starts the backend replacement afresh from its seed data. Also drops the support library's
	 * LocalBroadcastManager, which outlives a test: a new app process starts without the receivers
	 * that earlier tests' screens registered there.
	 */
	public static void startBackend() throws Exception {
		Backend.start();
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/**
	 * Logs a seeded user in through LoginActivity, as a person does (password pass1234), and returns
	 * the intent it starts MainActivity with.
	 */
	public static Intent login(String loginId) throws InterruptedException {
		// logged out: no saved password, so LoginActivity does not log the last user in by itself
		RuntimeEnvironment.getApplication().getSharedPreferences("identity", Context.MODE_PRIVATE).edit()
				.putString("company_user_pwd", "").commit();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userName)).setText(loginId);
		((EditText) login.findViewById(R.id.pwd)).setText("pass1234");
		login.findViewById(R.id.login).performClick();
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(login).getNextStartedActivity();
	}

	/**
	 * Waits for the app's requests still on their way (HttpUtils threads) and runs their answers, so
	 * that none arrives in the next test, where this test's screens and application are gone.
	 */
	public static void settle() throws InterruptedException {
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
					for (StackTraceElement frame : stack) {
						if (frame.getClassName().startsWith(HttpUtils.class.getName())) {
							return false;
						}
					}
				}
				return true;
			}
		});
		ShadowLooper.shadowMainLooper().idle();
	}

	/** Runs the main looper until the condition holds; fails after about thirty seconds (a loaded machine is slow). */
	public static void waitFor(Condition condition) throws InterruptedException {
		for (int i = 0; i < 1200; i++) {
			ShadowLooper.shadowMainLooper().idle();
			if (condition.holds()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out waiting on the main looper of " + Looper.getMainLooper());
	}

	/** Clicks the view and opens the screen it started, which must be of that class. */
	public static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
		drain(from);
		from.findViewById(viewId).performClick();
		return follow(from, screen);
	}

	/** Opens the screen the activity started next, which must be of that class. */
	public static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Waits until a toast with the text has been shown. */
	public static void waitForToast(final String text) throws InterruptedException {
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** Waits until the latest toast is the text. */
	public static void waitForLatestToast(final String text) throws InterruptedException {
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits until the activity starts its next screen, which must be the login (a stale token, a logout). */
	public static void waitForLogin(final Activity a) throws InterruptedException {
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		});
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Waits until the activity finishes. */
	public static void waitForFinish(final Activity a) throws InterruptedException {
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return a.isFinishing();
			}
		});
	}

	/** Drops the screens the activity (or any before it) has started and nobody opened. */
	public static void drain(Activity a) {
		while (shadowOf(a).getNextStartedActivity() != null) {
		}
	}

	/** The number of the list's item rows, without its header and footer rows. */
	public static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row view of the list's item (after the header rows); its listeners are those of the shown row. */
	public static View row(ListView list, int item) {
		return list.getAdapter().getView(item + list.getHeaderViewsCount(), null, list);
	}

	/** Sets the date picker dialog showing last to the date (month from 0) and confirms it. */
	public static void pickDate(int year, int month, int day) {
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.shadowMainLooper().idle(); // dialog buttons answer through a message
	}
}
