/*
 * Tests the News tab of the main screen under Robolectric, against a local backend started before
 * each test. openNews logs in through TestSupport, builds MainActivity and clicks the News tab.
 * click and clickAndWait then press a row and hand back the next started Intent; clickAndWait also
 * waits until either an activity start or a toast appears, so rows that depend on a server answer
 * can finish. The tests cover the banner and its stored close flag, which rows each login sees,
 * how the backend's switches make Job FAQ and e-shop open a screen or toast "coming soon!", folder
 * navigation in Job FAQ, and the e-shop address. Grid helpers build item views straight from the
 * adapter, so they can be read and clicked without a layout pass.
 */
package com.valvadex.hitcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.diigiiwings.tccproject.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvadex.hitcc.discover.ComingSoonActivity;
import com.valvadex.hitcc.discover.EShopActivity;
import com.valvadex.hitcc.discover.ImageDisplayActivity;
import com.valvadex.hitcc.discover.JobFAQActivity;
import com.valvadex.hitcc.util.GlobalVariables;

import backend.Backend;

/** The News tab: its banner, its rows per login type and per server switch, and the coming-soon entries. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Before
	public void setUp() throws Exception {
		// Started before the property below is set, because that property needs Backend.port().
		TestSupport.startBackend();
		// the e-shop page is asked of this machine, never of the fixed address in the code
		System.setProperty(EShopActivity.ESHOP_HOST_PROPERTY, "127.0.0.1:" + Backend.port());
	}

	@After
	public void tearDown() throws Exception {
		// As an @After method, this runs after every test, including failed ones.
		TestSupport.settle();
	}

	/** Logs in and opens the News tab of the main screen. */
	static MainActivity openNews(String loginId) throws Exception {
		Intent next = TestSupport.login(loginId);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		main.findViewById(R.id.news).performClick();
		// Runs the tasks the tab switch posted to the main looper, so the tab is showing when the
		// caller gets the activity.
		ShadowLooper.shadowMainLooper().idle();
		return main;
	}

	/** Clicks a row of the News tab and returns the activity it starts (null when none). */
	static Intent click(final MainActivity main, int row) throws Exception {
		// getNextStartedActivity removes the intent it returns, so this clears any start left by
		// earlier steps; the value returned at the end then belongs to this click only.
		shadowOf(main).getNextStartedActivity();
		main.findViewById(row).performClick();
		ShadowLooper.shadowMainLooper().idle();
		return shadowOf(main).getNextStartedActivity();
	}

	static Intent clickAndWait(final MainActivity main, int row) throws Exception {
		shadowOf(main).getNextStartedActivity();
		// Clearing toasts keeps a toast from an earlier click from ending the wait below at once.
		ShadowToast.reset();
		main.findViewById(row).performClick();
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// peek leaves the intent queued for the get at the end. Either outcome ends the
				// wait: an activity start (switch ON) or a toast (switch OFF). A null return
				// therefore means the toast path was taken.
				return shadowOf(main).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null;
			}
		});
		return shadowOf(main).getNextStartedActivity();
	}

	static String className(Intent intent) {
		// A null intent, or one without a component, fails here with a NullPointerException rather
		// than an assertion message.
		return intent.getComponent().getClassName();
	}

	@Test
	public void bannerShowsCampaignsAndStaysClosedOnceClosed() throws Exception {
		final MainActivity main = openNews("staff1");
		final ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// The pager gets its adapter only after the campaign list arrives, so the test waits for
		// it and then expects exactly one campaign page.
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return pager.getAdapter() != null;
			}
		});
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ads).getVisibility());

		// Closing hides the banner at once and stores closeadsnews=true in the "identity"
		// preferences.
		main.findViewById(R.id.hide_ads).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.ads).getVisibility());
		assertTrue(main.getSharedPreferences("identity", Activity.MODE_PRIVATE).getBoolean("closeadsnews", false));

		// A second MainActivity built from the same login intent shares the app's preferences. The
		// sleep and idle give any banner load time to run, so a null adapter shows the stored flag
		// stopped it.
		MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
		again.findViewById(R.id.news).performClick();
		Thread.sleep(300);
		ShadowLooper.shadowMainLooper().idle();
		assertNull(((ViewPager) again.findViewById(R.id.viewpager)).getAdapter());
	}

	@Test
	public void walkingRowOnlyForStaffAndFinance() throws Exception {
		// Staff and finance logins get the walking row. For the ops login its divider line is
		// hidden as well.
		assertEquals(View.VISIBLE, openNews("staff1").findViewById(R.id.re_waik_ranking).getVisibility());
		assertEquals(View.VISIBLE, openNews("cfin1").findViewById(R.id.re_waik_ranking).getVisibility());
		MainActivity ops = openNews("opsae1");
		assertEquals(View.GONE, ops.findViewById(R.id.re_waik_ranking).getVisibility());
		assertEquals(View.GONE, ops.findViewById(R.id.line_re_waik_ranking).getVisibility());
		assertEquals(View.GONE, openNews("cust1").findViewById(R.id.re_waik_ranking).getVisibility());
	}

	@Test
	public void switchesDecideWhetherJobFaqAndEShopOpen() throws Exception {
		MainActivity main = openNews("staff1");
		// seed: job_faq ON, e_shop OFF
		assertEquals(JobFAQActivity.class.getName(), className(clickAndWait(main, R.id.discover_jobfaq)));
		// With e_shop OFF no screen starts, so the null comes from the toast ending the wait.
		assertNull(clickAndWait(main, R.id.discover_eshop));
		assertEquals("coming soon!", ShadowToast.getTextOfLatestToast());

		// The switches are edited in the backend's live settings with the same screen still open.
		// The later clicks must see the new values, so the switches are read again on each click,
		// not fixed at login.
		JsonObject switches = Backend.store().settings().getAsJsonObject("switches");
		switches.addProperty("e_shop", "ON");
		switches.addProperty("job_faq", "OFF");
		assertEquals(EShopActivity.class.getName(), className(clickAndWait(main, R.id.discover_eshop)));
		assertNull(clickAndWait(main, R.id.discover_jobfaq));
		assertEquals("coming soon!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gameAndScanAreComingSoon() throws Exception {
		MainActivity main = openNews("staff1");
		// click idles the looper once and does not wait, so game and scan must start
		// ComingSoonActivity without a server answer.
		Intent game = click(main, R.id.discover_game);
		// Both rows start the same activity, so the title must come from each intent, here "Game"
		// and then "Scan".
		ComingSoonActivity screen = Robolectric.buildActivity(ComingSoonActivity.class, game).setup().get();
		assertEquals("Game", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
		Intent scan = click(main, R.id.discover_scan);
		screen = Robolectric.buildActivity(ComingSoonActivity.class, scan).setup().get();
		assertEquals("Scan", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
	}

	static List<String> names(GridView grid) {
		// Collects the name labels in adapter order, so the list's toString can be compared with
		// text such as "[Uniform, Pay]".
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			out.add(((TextView) item(grid, i).findViewById(R.id.tv_faq_name)).getText().toString());
		}
		return out;
	}

	static View item(GridView grid, int position) {
		// With convertView null, each call inflates a fresh view. Clicks on views returned here
		// therefore work only because the adapter sets their listeners in getView.
		return grid.getAdapter().getView(position, null, grid);
	}

	static void waitForNames(final GridView grid, final String names) throws Exception {
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// Compares the whole ordered list, so the wait ends only when the grid shows
				// exactly these names in this order.
				return grid.getAdapter().getCount() > 0 && names(grid).toString().equals(names);
			}
		});
	}

	static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.title_text)).getText().toString();
	}

	@Test
	public void jobFaqFoldersTheirEntriesAndImages() throws Exception {
		Intent faq = clickAndWait(openNews("staff1"), R.id.discover_jobfaq);
		JobFAQActivity screen = Robolectric.buildActivity(JobFAQActivity.class, faq).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.faq_list);
		waitForNames(grid, "[Uniform, Pay]");
		assertEquals("Job FAQ", title(screen));

		// The back entry's label comes from a string resource, so the expected text is read from
		// the screen.
		String back = screen.getString(R.string.jobFAQ_back);
		// Opening a folder puts a back entry at position 0 and moves its children to positions 1
		// and 2. That is why the image below is at index 2.
		item(grid, 0).findViewById(R.id.rl_job_faq).performClick();
		waitForNames(grid, "[" + back + ", Banquet, Black shoes]");
		assertEquals("Uniform", title(screen));
		// Tapping an entry's image starts ImageDisplayActivity, with the image's full address in
		// the "imageUrl" extra.
		item(grid, 2).findViewById(R.id.iv_faq_image).performClick();
		Intent image = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImageDisplayActivity.class.getName(), className(image));
		assertEquals("http://app.example:10008/Backend/uploads/faq/shoes.png", image.getStringExtra("imageUrl"));

		// Folders nest: the "Banquet" child of "Uniform" opens a third level, with its own back
		// entry at position 0.
		item(grid, 1).findViewById(R.id.rl_job_faq).performClick();
		waitForNames(grid, "[" + back + ", Banquet dress code]");
		assertEquals("Banquet", title(screen));
		// Each back tap goes up one level only: from "Banquet" to "Uniform", then to the top list.
		item(grid, 0).findViewById(R.id.iv_back).performClick();
		waitForNames(grid, "[" + back + ", Banquet, Black shoes]");
		assertEquals("Uniform", title(screen));
		item(grid, 0).findViewById(R.id.iv_back).performClick();
		waitForNames(grid, "[Uniform, Pay]");
		assertEquals("Job FAQ", title(screen));
	}

	@Test
	public void eShopPageIsAskedForWithTheUsersDetails() throws Exception {
		MainActivity main = openNews("staff1");
		// e_shop is switched ON before the click, so clickAndWait gets an EShopActivity intent
		// instead of a toast.
		Backend.store().settings().getAsJsonObject("switches").addProperty("e_shop", "ON");
		Intent shop = clickAndWait(main, R.id.discover_eshop);
		EShopActivity screen = Robolectric.buildActivity(EShopActivity.class, shop).setup().get();
		// The WebView shadow records the last URL passed to loadUrl.
		String url = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
		// The host and port come from the property set in setUp.
		String start = "http://127.0.0.1:" + Backend.port() + "/eShop/?locale=en&params=";
		assertTrue(url, url.startsWith(start));
		// The params value is Base64 applied twice. Decoding twice gives
		// "userID=<login>;token=<token>".
		String params = new String(Base64.decode(Base64.decode(url.substring(start.length()), Base64.DEFAULT),
				Base64.DEFAULT), "UTF-8");
		// The token must equal the one stored in GlobalVariables at login.
		assertEquals("userID=staff1;token=" + GlobalVariables.LOGIN_TOKEN, params);

		// the page this machine serves for that address greets the user
		HttpURLConnection page = (HttpURLConnection) new URL(url.replace("\n", "%0A")).openConnection();
		JsonObject answer = JsonParser.parseReader(new InputStreamReader(page.getInputStream(), "UTF-8"))
				.getAsJsonObject();
		assertEquals("OK", answer.get("status").getAsString());
		assertEquals("Alice", answer.get("nick_name").getAsString());
	}
}
