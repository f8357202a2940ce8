/*
 * Tests UserMessageActivity in Robolectric, the profile screen that NdActionExecutor opens from an
 * ndaction profile URL. start always adds user_id, the nickname 青灯 and an avatar path built from
 * the id. Each test then adds its own extras: sex, VIP and level markup, the official account id,
 * read books, a follow toggle through the server, and a message sent through MessageActivity.
 * Checks on images wait for pulls that run in the background, and the image cache is cleared
 * before each test so nothing carries over.
 */
package com.tormelin.bookshelf.usergrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.TestSupport;
import com.tormelin.bookread.text.SidebarActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.stubs.StandInServer;
import com.tormelin.zone.personal.MessageActivity;
import com.tormelin.zone.style.StyleImageCache;
import com.jr.pandreadbook.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UserMessageActivityTest {
	private StandInServer server;
	private UserMessageActivity activity;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		StyleImageCache.getInstance().release();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private UserMessageActivity start(String userId, Intent intent) {
		// For id 20003 the avatar is img/u20003.jpg, which the viewer later expects as head_url.
		intent.putExtra("user_id", userId).putExtra("nickname", "青灯").putExtra("avatar", "img/u" + userId + ".jpg");
		return activity = Robolectric.buildActivity(UserMessageActivity.class, intent).setup().get();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	@Test
	public void showsTheUserFromItsExtras() throws Exception {
		// msg_jump is set only in this test; with it the send control is expected to be invisible,
		// while the last test, which does not set it, clicks that control.
		start("20003", new Intent().putExtra("sex", 2).putExtra("viplv", 2).putExtra("explv", 1)
				.putExtra("expImg", "<img src='img/exp1.png'/><img src='img/exp2.png'/>").putExtra("msg_jump", true));
		assertEquals("青灯", ((TextView) view(R.id.name_label)).getText().toString());
		assertEquals("青灯", ((TextView) view(R.id.user_name)).getText().toString());
		assertEquals(View.VISIBLE, view(R.id.user_sex).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.send_sms).getVisibility());
		assertEquals(View.GONE, view(R.id.official).getVisibility());
		// the markup's leading empty entry keeps the first icon slot empty
		assertEquals(View.GONE, view(R.id.vip_crown1).getVisibility());
		// The three backgrounds come from pulls, so the test waits for them; checking at once
		// would race the pulls.
		TestSupport.await(() -> view(R.id.user_vip).getBackground() != null && view(R.id.vip_crown2).getBackground() != null
				&& view(R.id.vip_sun1).getBackground() != null);
		// viplv 2 fetches /img/vip2.png exactly once.
		assertEquals(1, server.hits("/img/vip2.png"));
		assertEquals(View.GONE, view(R.id.vip_sun2).getVisibility());
		// the loaded avatar opens the viewer
		TestSupport.await(() -> view(R.id.head_avatar).hasOnClickListeners());
		view(R.id.head_avatar).performClick();
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserHeadActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer receives the same relative path as the avatar extra.
		assertEquals("img/u20003.jpg", viewer.getStringExtra("head_url"));
	}

	@Test
	public void theOfficialAccountShowsItsBadgeAndNoFollow() {
		// 37535164 is the id expected to show the official badge and to hide following and the VIP
		// parts.
		start("37535164", new Intent());
		assertEquals(View.VISIBLE, view(R.id.official).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.flow_interest).getVisibility());
		assertEquals(View.GONE, view(R.id.layout_vip_star).getVisibility());
		assertEquals(View.GONE, view(R.id.user_vip).getVisibility());
	}

	@Test
	public void readBooksShowAndOpenTheBookScreen() {
		ArrayList<ProtocolData.BookPair> books = new ArrayList<ProtocolData.BookPair>();
		for (int i = 1; i <= 3; i++) {
			ProtocolData.BookPair book = new ProtocolData.BookPair();
			// Ids 901 to 903 and names 书1 to 书3, with one cover each.
			book.bookId = "90" + i;
			book.bookName = "书" + i;
			book.imgUrl = "img/cover" + i + ".jpg";
			books.add(book);
		}
		start("20003", new Intent().putExtra("book_pair", books).putExtra("more_link", "http://127.0.0.1/more"));
		// Three books fill rows one to three, and the fourth row is gone.
		assertEquals(View.VISIBLE, view(R.id.user_read_book3).getVisibility());
		assertEquals(View.GONE, view(R.id.user_read_book4).getVisibility());
		assertEquals("书2", ((TextView) view(R.id.user_read_book_name2)).getText().toString());
		view(R.id.user_read_book2).performClick();
		Intent book = shadowOf(activity).getNextStartedActivity();
		assertEquals(SidebarActivity.class.getName(), book.getComponent().getClassName());
		// The second row opens SidebarActivity with that book's id and name and resType 0.
		assertEquals("902", book.getStringExtra("bookID"));
		assertEquals("书2", book.getStringExtra("bookName"));
		assertEquals(0, book.getIntExtra("resType", -1));
		view(R.id.more_links).performClick();
		// The more_link URL opens with ACTION_VIEW.
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void followChangesTheRelationAndIsReportedOnLeaving() throws Exception {
		start("20003", new Intent());
		TextView hint = (TextView) view(R.id.interest_hint);
		assertEquals(activity.getString(R.string.add_interest), hint.getText().toString());
		view(R.id.flow_interest).performClick();
		// Waits for the server to record the follow and then for the button to become selected,
		// because the screen changes only after the reply.
		TestSupport.await(() -> server.follows("20003"));
		TestSupport.await(() -> view(R.id.flow_interest).isSelected());
		assertEquals(activity.getString(R.string.cancel_interest), hint.getText().toString());
		// With the server down the unfollow fails: a toast shows and the button stays selected.
		server.stop();
		view(R.id.flow_interest).performClick();
		TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.interest_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(view(R.id.flow_interest).isSelected());
		activity.finish();
		// After one follow and one failed unfollow, finishing still reports change as true.
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("change", false));
	}

	@Test
	public void aMessageSentReachesTheServerAndAnEmptyOneIsRefused() throws Exception {
		start("20003", new Intent());
		view(R.id.send_sms).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Built from the intent the profile screen started, so the entry extra must be in it.
		MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
		assertEquals("青灯", ((TextView) chat.findViewById(R.id.name_label)).getText().toString());
		// Empty text is refused with a toast before any request is made.
		chat.findViewById(R.id.message_send).performClick();
		assertEquals(chat.getString(R.string.message_empty), ShadowToast.getTextOfLatestToast());
		EditText text = (EditText) chat.findViewById(R.id.message_text);
		text.setText("你好");
		chat.findViewById(R.id.message_send).performClick();
		// The box is cleared only on a successful reply, so this waits for the server.
		TestSupport.await(() -> text.length() == 0);
		// Each message the server records is a uid and text pair, and the Chinese text must come
		// through NetWriter's UTF-8 URL encoding unchanged.
		assertEquals(1, server.messages.size());
		assertEquals("20003", server.messages.get(0)[0]);
		assertEquals("你好", server.messages.get(0)[1]);
	}
}
