package com.valvadex.hitcc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.valvadex.hitcc.util.GlobalVariables;

/**
 * The start command's last step (see README): opens LoginActivity, the manifest's launcher, under
 * Robolectric against the servers the start script has started, and prints what its screen shows.
 * Not one of the tests (surefire runs it only when named with -Dtest=AppLauncher).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// two seconds for the server's answers (the running mode) to arrive on the main looper
		for (int i = 0; i < 40; i++) {
			ShadowLooper.shadowMainLooper().idle();
			Thread.sleep(50);
		}
		System.out.println("== " + login.getClass().getSimpleName() + " (running mode " + GlobalVariables.TCC_MODE + ")");
		print(login.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
			System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
