/*
 * Tests walking end to end under Robolectric: StepService counts steps from simulated
 * accelerometer events, DbUtils keeps today's count on the phone, the count is uploaded to the
 * backend's movement_steps table, and WalkRankingActivity shows the ranking with praise and
 * pull-to-refresh. setUp clears the DbUtils singleton and the activity's static step counter, so
 * no count carries over from an earlier test in the same JVM. openRanking registers an
 * accelerometer, creates StepService by hand and answers the activity's bind with it, all before
 * building the ranking screen. The screen's controller is kept in a field so a test can drive it
 * through pause, stop and destroy.
 */
package com.valvadex.hitcc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import com.diigiiwings.tccproject.R;
import com.google.gson.JsonObject;
import com.valvadex.hitcc.chat.WalkRankingActivity;
import com.valvadex.hitcc.service.StepDcretor;
import com.valvadex.hitcc.service.StepService;
import com.valvadex.hitcc.util.DbUtils;
import com.valvadex.hitcc.view.PullToRefreshView;

import backend.Backend;
import backend.Store;

/** Walking: steps counted on the accelerometer, kept on the phone, uploaded and ranked. */
@RunWith(RobolectricTestRunner.class)
public class NewsWalkingTest {

	/**
	 * Created in openRanking; walk sends events for this sensor, so walk must only be called after
	 * openRanking.
	 */
	private Sensor accelerometer;
	/**
	 * Uses the same yyyy-MM-dd form that stored() looks up and that the rows inserted by the tests
	 * use.
	 */
	private String today;
	/**
	 * Kept so the leaving test can pause, stop and destroy the same screen.
	 */
	private ActivityController<WalkRankingActivity> ranking;

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		// the step database and counts are kept per process; each test is a fresh process here
		Field instance = DbUtils.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Reset as well, because the leaving test expects this static count to stay 0.
		WalkRankingActivity.CURRENT_SETP = 0;
		today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.settle();
	}

	/** Opens the ranking from the News tab, with the step service on a phone that has an accelerometer. */
	private WalkRankingActivity openRanking(String loginId) throws Exception {
		// The row's intent is taken first; the sensor and service are set up before the activity
		// is built from it.
		Intent walk = NewsTest.click(NewsTest.openNews(loginId), R.id.re_waik_ranking);
		Application app = RuntimeEnvironment.getApplication();
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Added before the service is created, so the service finds an accelerometer when it
		// starts.
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		StepService service = Robolectric.buildService(StepService.class).create().get();
		// Any bindService call for StepService's component gets this binder, so the ranking screen
		// talks to the instance created here.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class),
				service.onBind(null));
		ranking = Robolectric.buildActivity(WalkRankingActivity.class, walk).setup();
		WalkRankingActivity screen = ranking.get();
		// The rank label starts with "No. " once the first ranking load has filled it.
		waitForRank(screen, "No. ");
		return screen;
	}

	static void waitForRank(final WalkRankingActivity screen, final String rank) throws Exception {
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return text(screen, R.id.tv_top_ranking).startsWith(rank);
			}
		});
	}

	static String text(Object parent, int id) {
		// Accepts a row View or an Activity; any other type fails with a ClassCastException.
		View view = parent instanceof View ? ((View) parent).findViewById(id)
				: ((android.app.Activity) parent).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/** Steps as the phone feels them: up above gravity, down below it, 0.4 s apart. */
	private void walk(int steps) {
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		for (int i = 0; i < steps; i++) {
			// Each step is two z-axis readings, 1.5 g and then 0.8 g, each followed by 200 ms of
			// looper time. walk(10) therefore sends 20 events over 4 simulated seconds.
			for (float g : new float[]{1.5f, 0.8f}) {
				shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
						.setValues(new float[]{0f, 0f, g * SensorManager.GRAVITY_EARTH}).build());
				ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(200));
			}
		}
	}

	static View rankRow(WalkRankingActivity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// Header rows come before data rows in adapter positions, so position 0 is the top-ranked
		// row.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	private String stored(String loginId) {
		// Reads today's count for the login from the phone's step database, as text.
		return DbUtils.getInstance(RuntimeEnvironment.getApplication()).getQueryByWhere(today, loginId).getStep();
	}

	@Test
	public void stepsCountedKeptUploadedAndRanked() throws Exception {
		WalkRankingActivity screen = openRanking("staff1");
		// Before walking, this login ranks 4th with 0 steps.
		assertEquals("No. 4", text(screen, R.id.tv_top_ranking));
		assertEquals("0", text(screen, R.id.tv_temp_num));

		walk(10);
		// The count is stored on the phone as steps are counted, before any upload.
		assertEquals("10", stored("staff1"));
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
		// Calling onHeaderRefresh stands in for a pull-down. It uploads the 10 steps and reloads,
		// which moves the rank from 4 to 2.
		screen.onHeaderRefresh((PullToRefreshView) screen.findViewById(R.id.pulltorefreshview));
		waitForRank(screen, "No. 2");
		assertEquals("10", text(screen, R.id.tv_temp_num));
		JsonObject mine = Backend.store().find("movement_steps", "login_id", "staff1");
		assertEquals(10, mine.get("step_count").getAsInt());
		// Rank 2 means this login is at row 1, behind the leader at row 0.
		View me = rankRow(screen, 1);
		assertEquals("Alice", text(me, R.id.tv_walk_name));
		assertEquals("10", text(me, R.id.tv_walk_num));
		assertEquals("Frank", text(rankRow(screen, 0), R.id.tv_walk_name));

		// praising the leader
		rankRow(screen, 0).findViewById(R.id.lin_zan).performClick();
		final WalkRankingActivity s = screen;
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return text(rankRow(s, 0), R.id.tv_walk_have_zan).equals("2");
			}
		});
		assertEquals(2, Backend.store().findAll("movement_praises", "movement_step_id", "1").size());
	}

	@Test
	public void aLargerCountOnTheServerIsKeptOnThePhone() throws Exception {
		JsonObject earlier = new JsonObject();
		earlier.addProperty("login_id", "staff1");
		earlier.addProperty("date", today);
		earlier.addProperty("step_count", 500);
		// The server already holds 500 steps for today before the app opens.
		Backend.store().insert("movement_steps", "movement_step_id", earlier);

		WalkRankingActivity screen = openRanking("staff1");
		// the phone's 0 steps did not lower the server's count
		assertEquals(500, earlier.get("step_count").getAsInt());
		// The phone's 0 steps lose to the server's 500: the screen, the rank and the phone's
		// database all take 500.
		assertEquals("No. 2", text(screen, R.id.tv_top_ranking));
		assertEquals("500", text(screen, R.id.tv_temp_num));
		assertEquals("500", stored("staff1"));

		walk(1);
		// The next step counts from 500, giving 501, so the step counter was seeded with the
		// server's count.
		assertEquals(501, StepDcretor.CURRENT_SETP);
		assertEquals("501", stored("staff1"));
	}

	@Test
	public void leavingTheRankingStopsAskingTheServiceForSteps() throws Exception {
		openRanking("staff1");
		// Ending the screen leaves exactly one unbound connection, so the screen unbinds from the
		// service when it goes.
		ranking.pause().stop().destroy();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));

		walk(3);
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
		// The service keeps counting after the unbind (3 steps), while the activity's static count
		// stays 0 because nothing passes steps to it any more.
		assertEquals(3, StepDcretor.CURRENT_SETP);
		assertEquals(0, WalkRankingActivity.CURRENT_SETP);
	}

	@Test
	public void aFailedLoadEndsThePullAndTheSamePageIsAskedAgain() throws Exception {
		// Eight extra rows from another login give the ranking a second page. Once that page
		// loads, the list holds 12 data rows.
		for (int i = 0; i < 8; i++) {
			JsonObject other = new JsonObject();
			other.addProperty("login_id", "staff2");
			other.addProperty("date", today);
			other.addProperty("step_count", 100 + i);
			Backend.store().insert("movement_steps", "movement_step_id", other);
		}
		final WalkRankingActivity screen = openRanking("staff1");
		final PullToRefreshView pull = (PullToRefreshView) screen.findViewById(R.id.pulltorefreshview);
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		// Saved so the test can restore it after the refused page.
		String token = Store.str(Backend.store().user("staff1"), "access_token");

		// the token was used elsewhere: the server refuses the second page
		Backend.store().user("staff1").addProperty("access_token", "stale");
		pull.footerRefreshing();
		TestSupport.waitForToast("Your token is wrong!");
		// The footer label is back to its pull text, so a failed load ends the footer refresh
		// instead of leaving it spinning.
		assertEquals(screen.getString(R.string.pull_to_refresh_footer_pull_label), barText(pull, pull.getChildCount() - 1));
		Backend.store().user("staff1").addProperty("access_token", token);
		// After the token is restored, pulling again must load the page that failed; 12 rows show
		// that no page was skipped.
		pull.footerRefreshing();
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return list.getAdapter().getCount() - list.getHeaderViewsCount() == 12;
			}
		});

		// the network is down during a pull-down
		Backend.stop();
		// With the backend stopped, the header refresh fails; the wait ends when the header label
		// is back to its pull text.
		pull.headerRefreshing();
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return barText(pull, 0).equals(screen.getString(R.string.pull_to_refresh_pull_label));
			}
		});
	}

	/** The label of the pull's header (index 0) or footer (last index) bar. */
	private static String barText(PullToRefreshView pull, int index) {
		// The label is the bar's second child, so this depends on that layout order.
		return ((TextView) ((android.view.ViewGroup) pull.getChildAt(index)).getChildAt(1)).getText().toString();
	}
}
