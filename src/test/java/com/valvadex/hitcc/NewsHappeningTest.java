/*
 * Exercises the happening feeds, the friends' feed, one's own and one friend's, under Robolectric
 * against the local backend, checking rows built by HappeningAdapter and the posts, likes and
 * comments in the store. Each feed is built through open, which keeps its controller so talk can
 * pause and resume that feed while handing back TalkActivity's result. Loading a feed first lets
 * two seconds pass on the main looper for the pull-to-refresh delay, then waits for the adapter to
 * fill from a background request. Rows are inflated on demand with the adapter's getView, so they
 * reflect its current data whether or not the list has laid them out.
 */
package com.valvadex.hitcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.diigiiwings.tccproject.R;
import com.google.gson.JsonObject;
import com.valvadex.hitcc.adapter.HappeningAdapter;
import com.valvadex.hitcc.discover.HappeningActivity;
import com.valvadex.hitcc.discover.ImgViewActivity;
import com.valvadex.hitcc.discover.MoreCommentActivity;
import com.valvadex.hitcc.discover.TalkActivity;
import com.valvadex.hitcc.util.ImageUtil;

import backend.Backend;
import backend.Store;

/** Happenings: the feeds, likes, comments, text and photo posts, deleting a post. */
@RunWith(RobolectricTestRunner.class)
public class NewsHappeningTest {

	/**
	 * The controller of the feed last built by open; talk and the later reopened feeds rely on it
	 * pointing at the feed in use.
	 */
	private ActivityController<HappeningActivity> controller;

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.settle();
	}

	/** Opens a feed with the intent the app builds and waits for its posts. */
	private HappeningActivity open(Intent intent) throws Exception {
		controller = Robolectric.buildActivity(HappeningActivity.class, intent).setup();
		return refreshed(controller.get());
	}

	/** Waits out the pull-to-refresh delay and the answer of get_posts. */
	private HappeningActivity refreshed(final HappeningActivity feed) throws Exception {
		// Advances the main looper clock two seconds so the delayed refresh that fetches posts
		// gets started.
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(2));
		// An empty feed would keep this condition false, so every feed opened here must have at
		// least one post.
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return adapter(feed).getCount() > 0;
			}
		});
		return feed;
	}

	static ListView list(Activity feed) {
		return (ListView) feed.findViewById(R.id.happening_list);
	}

	static HappeningAdapter adapter(Activity feed) {
		// The list has a header view, so its adapter is a HeaderViewListAdapter; unwrapping it
		// gives adapter positions without the header offset.
		return (HappeningAdapter) ((HeaderViewListAdapter) list(feed).getAdapter()).getWrappedAdapter();
	}

	static View row(Activity feed, int position) {
		// A null convertView makes the adapter inflate a new row each call, so each call returns a
		// separate view bound to that position.
		return adapter(feed).getView(position, null, list(feed));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static List<String> contents(Activity feed) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter(feed).getCount(); i++) {
			// Gathers each row's post text in adapter order, newest first as the feed shows them.
			out.add(text(row(feed, i), R.id.comment));
		}
		return out;
	}

	/**
	 * The "flag" extra chooses the feed; the tests use "myhappening" and "friendhappening".
	 */
	static Intent feedIntent(String flag) {
		return new Intent(RuntimeEnvironment.getApplication(), HappeningActivity.class).putExtra("flag", flag);
	}

	private HappeningActivity openFriendsFeed(String loginId) throws Exception {
		MainActivity main = NewsTest.openNews(loginId);
		return open(NewsTest.click(main, R.id.discover_happending));
	}

	@Test
	public void friendsFeedMyOwnAndOneFriends() throws Exception {
		HappeningActivity feed = openFriendsFeed("staff1");
		// mine and my friends' (opsae1, cust1), newest first; staff2 is no friend
		assertEquals(3, adapter(feed).getCount());
		assertEquals("Thanks to all the staff for a great event.", contents(feed).get(0));
		assertEquals(View.VISIBLE, row(feed, 0).findViewById(R.id.comment_img).getVisibility());
		// Row 0 is a friend's post, so no delete button; row 1 is staff1's own and shows one.
		assertEquals(View.GONE, row(feed, 0).findViewById(R.id.user_delete).getVisibility());
		assertEquals(View.VISIBLE, row(feed, 1).findViewById(R.id.user_delete).getVisibility());
		View dinner = row(feed, 2);
		assertEquals("David", text(dinner, R.id.user_name));
		// Likers' nick names are shown joined by a comma with no space.
		assertEquals("Alice,Carol", text(dinner, R.id.zan_obj));
		// the last three of its four comments, and the link to all of them
		assertEquals(3, ((LinearLayout) dinner.findViewById(R.id.comment_obj)).getChildCount());
		assertEquals(View.VISIBLE, dinner.findViewById(R.id.more_comment).getVisibility());

		// The own feed holds only staff1's single post.
		HappeningActivity mine = open(feedIntent("myhappening"));
		assertEquals("[First shift at the Harbour Hotel done.]", contents(mine).toString());

		Intent friend = feedIntent("friendhappening");
		friend.putExtra("friendId", "opsae1");
		friend.putExtra("friendNickName", "David");
		HappeningActivity his = open(friend);
		assertEquals("[Team dinner at the harbour tonight!]", contents(his).toString());
		// The friend's nick name from the extra becomes the title, and the menu button is hidden
		// on a friend's feed.
		assertEquals("David", text(his.findViewById(android.R.id.content), R.id.happening_title_text));
		assertEquals(View.GONE, his.findViewById(R.id.happening_right).getVisibility());
	}

	/** The backend's placeholder for a seeded photo is 64 x 48. */
	static boolean showsPicture(ImageView view) {
		Drawable d = view.getDrawable();
		// A placeholder, default image or bitmap of any other size gives false.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 64
				&& ((BitmapDrawable) d).getBitmap().getHeight() == 48;
	}

	@Test
	public void photoLoadsAndOpensFullScreen() throws Exception {
		HappeningActivity feed = openFriendsFeed("staff1");
		final ImageView photo = (ImageView) row(feed, 0).findViewById(R.id.comment_img);
		// the photo becomes clickable once it has loaded
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// The photo becomes clickable once it has loaded.
				return photo.isClickable();
			}
		});
		assertTrue(showsPicture(photo));

		// Drains any activity started earlier so the next read returns the one this click starts.
		shadowOf(feed).getNextStartedActivity();
		photo.performClick();
		Intent started = shadowOf(feed).getNextStartedActivity();
		assertEquals(ImgViewActivity.class.getName(), started.getComponent().getClassName());
		// The extra carries the photo's full upload URL for post 3.
		assertEquals("http://api.example:10008/Backend/uploads/happening/3.jpg", started.getStringExtra("PHONE_PATH"));
		// The full-screen view loads the same picture again, so it is awaited separately.
		ImgViewActivity screen = Robolectric.buildActivity(ImgViewActivity.class, started).setup().get();
		final ImageView big = (ImageView) screen.findViewById(R.id.enlarge_image);
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return showsPicture(big);
			}
		});
	}

	@Test
	public void likeUnlikeCommentAndSeeAllComments() throws Exception {
		final HappeningActivity feed = openFriendsFeed("staff1");
		// Like toggles: post 2 had no likes, so it gains staff1; post 1 had two likers including
		// staff1, so this click removes staff1 and leaves only cust1.
		row(feed, 1).findViewById(R.id.detail_like).performClick();
		row(feed, 2).findViewById(R.id.detail_like).performClick();
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return likers("2").equals("[staff1]") && likers("1").equals("[cust1]");
			}
		});

		// Tapping the comment icon on row 0 shows the comment bar.
		row(feed, 0).findViewById(R.id.detail_like_img).performClick();
		assertEquals(View.VISIBLE, feed.findViewById(R.id.edit_comment_rela).getVisibility());
		((EditText) feed.findViewById(R.id.edit_comment)).setText("Well done");
		feed.findViewById(R.id.sendcomment).performClick();
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// The bar hides once the comment has been sent and answered.
				return feed.findViewById(R.id.edit_comment_rela).getVisibility() == View.GONE;
			}
		});
		assertEquals(1, Backend.store().findAll("post_comments", "share_post_id", "3").size());

		// A freshly opened feed proves the likes and the comment were stored and come back from
		// the backend.
		HappeningActivity again = openFriendsFeed("staff1");
		assertEquals("Alice", text(row(again, 1), R.id.zan_obj));
		assertEquals("Carol", text(row(again, 2), R.id.zan_obj));
		LinearLayout comments = (LinearLayout) row(again, 0).findViewById(R.id.comment_obj);
		// A comment shows as nick name, a colon and a space, then its text; the new one comes
		// first in the row.
		assertEquals("Alice: Well done", ((TextView) comments.getChildAt(0)).getText().toString());

		// Drains earlier starts so the next read returns the more_comment intent.
		shadowOf(again).getNextStartedActivity();
		row(again, 2).findViewById(R.id.more_comment).performClick();
		Intent all = shadowOf(again).getNextStartedActivity();
		MoreCommentActivity screen = Robolectric.buildActivity(MoreCommentActivity.class, all).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.comments);
		// The full comment screen lists all four comments, not only the three the row shows.
		assertEquals(4, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Carol: Enjoy!", text(first, R.id.item_comment));
	}

	/**
	 * Gives the login ids of a post's likes as a list string, such as "[staff1]".
	 */
	static String likers(String postId) {
		List<String> out = new ArrayList<String>();
		for (JsonObject like : Backend.store().findAll("post_likes", "share_post_id", postId)) {
			out.add(Store.str(like, "login_id"));
		}
		return out.toString();
	}

	/** Sends the post from TalkActivity and hands its result back to the feed, as the system does. */
	private void talk(HappeningActivity feed, Intent started, String text) throws Exception {
		assertEquals(TalkActivity.class.getName(), started.getComponent().getClassName());
		TalkActivity talk = send(started, text);
		// The feed is paused before the result is delivered and resumed after, the order the
		// system uses when an activity returns.
		controller.pause();
		shadowOf(feed).receiveResult(started, shadowOf(talk).getResultCode(), shadowOf(talk).getResultIntent());
		controller.resume();
		// the read onResume makes at once comes back well before the refresh two seconds later
		final HappeningActivity f = feed;
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return adapter(f).getCount() > 0;
			}
		});
		// After the immediate read, the refresh two seconds later is waited out too, so the feed
		// shows its final list.
		refreshed(feed);
	}

	private TalkActivity send(Intent started, String text) throws Exception {
		final TalkActivity talk = Robolectric.buildActivity(TalkActivity.class, started).setup().get();
		((EditText) talk.findViewById(R.id.talkEdit)).setText(text);
		talk.findViewById(R.id.right).performClick();
		// Posting runs on a background request; the screen finishes only after it is answered.
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return talk.isFinishing();
			}
		});
		// Returned so the caller can hand its result code and intent to the feed.
		return talk;
	}

	private Intent menu(HappeningActivity feed, int entry) {
		// Drains earlier starts, then opens the menu popup and clicks the chosen entry, returning
		// the intent that click starts.
		shadowOf(feed).getNextStartedActivity();
		feed.findViewById(R.id.happening_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(entry).performClick();
		return shadowOf(feed).getNextStartedActivity();
	}

	@Test
	public void publishTextAndPhotoPostsThenDeleteOne() throws Exception {
		HappeningActivity feed = openFriendsFeed("staff1");
		talk(feed, menu(feed, R.id.text), "Off to work");
		// Any late answer to the feed's reads is let through before checking the order: the new
		// post first, then the four older ones.
		Thread.sleep(1000);
		ShadowLooper.shadowMainLooper().idle();
		assertEquals("[Off to work, Thanks to all the staff for a great event., First shift at the Harbour Hotel done., "
				+ "Team dinner at the harbour tonight!]", contents(feed).toString());

		// a photo post, as HappeningActivity starts it once a picture is taken or picked
		File picture = new File(feed.getFilesDir(), "picked.jpg");
		// Writes a small generated bitmap to a file, standing in for a picture taken or picked.
		ImageUtil.compressAndGenImage(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), picture.getPath(), 1024);
		Intent photoTalk = new Intent(feed, TalkActivity.class);
		photoTalk.putExtra("isStatu", "photo");
		photoTalk.putExtra("ImgaePath", picture.getPath());
		// A photo post may have empty text, unlike a text post.
		send(photoTalk, "");
		// The photo post gets id 6, after the text post's id 5, and is stored with a non-zero
		// photo size.
		assertTrue(Backend.store().find("posts", "share_post_id", "6").get("photo_size").getAsInt() > 0);
		// Reopening replaces controller and feed with the fresh friends' feed.
		feed = openFriendsFeed("staff1");
		assertEquals(View.VISIBLE, row(feed, 0).findViewById(R.id.comment_img).getVisibility());

		// delete my text post (now second)
		row(feed, 1).findViewById(R.id.user_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final HappeningActivity f = feed;
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// Five posts less the deleted one leave four rows.
				return adapter(f).getCount() == 4;
			}
		});
		// Post 5, the text post, is removed from the store.
		assertNull(Backend.store().find("posts", "share_post_id", "5"));
		assertTrue(!contents(feed).contains("Off to work"));
	}

	@Test
	public void emptyTextPostIsNotSent() throws Exception {
		HappeningActivity feed = openFriendsFeed("staff1");
		Intent started = menu(feed, R.id.text);
		TalkActivity talk = Robolectric.buildActivity(TalkActivity.class, started).setup().get();
		talk.findViewById(R.id.right).performClick();
		// An empty text post is refused with a toast and the screen stays open.
		assertEquals("Please enter the content", ShadowToast.getTextOfLatestToast());
		// The pause and idle give any send that was started time to land before the post count is
		// checked.
		Thread.sleep(300);
		ShadowLooper.shadowMainLooper().idle();
		assertEquals(4, Backend.store().list("posts").size());
		assertTrue(!talk.isFinishing());

		// leaving it without posting brings the feed no answer
		shadowOf(feed).receiveResult(started, Activity.RESULT_CANCELED, null);
		assertTrue(!feed.isFinishing());
	}
}
