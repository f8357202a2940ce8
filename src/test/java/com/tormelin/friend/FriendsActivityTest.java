/*
 * Drives FriendsActivity with Robolectric against a StandInServer that is started before each test
 * and stopped after it. The followed list (act=40022) and the fans tab (act=40023) must fill their
 * ListViews. The list must reload after a pull-down or after the profile screen reports a change.
 * The activity must pass a hasNewFans flag back in its result intent. The start helper builds the
 * activity with the hasNewFans extra and waits for two adapter items and two laid-out rows, so
 * later lookups by child index find real views.
 */
package com.tormelin.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.TestSupport;
import com.tormelin.bookshelf.usergrade.UserMessageActivity;
import com.tormelin.stubs.StandInServer;
import com.jr.pandreadbook.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FriendsActivityTest {
	private StandInServer server;
	private FriendsActivity activity;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ListView start(boolean hasNewFans) throws Exception {
		Intent intent = new Intent().putExtra("hasNewFans", hasNewFans);
		activity = Robolectric.buildActivity(FriendsActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.flow_interest);
		// Both counts are needed: getCount sees the adapter's data, while getChildCount sees only
		// the rows the ListView has laid out.
		TestSupport.await(() -> list.getCount() == 2 && list.getChildCount() == 2);
		return list;
	}

	private String rowName(ListView list, int i) {
		return ((TextView) list.getChildAt(i).findViewById(R.id.friend_nicename)).getText().toString();
	}

	@Test
	public void listsTheFollowedAccountsWithAvatarBadgeAndSex() throws Exception {
		ListView list = start(false);
		assertEquals("夜读人", rowName(list, 0));
		View row = list.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.user_sex).getVisibility());
		// The badge background and the holder's isDrawableShowed flag come from images that arrive
		// asynchronously, so both are awaited before cache use is measured.
		TestSupport.await(() -> row.findViewById(R.id.user_vip).getBackground() != null
				&& ((FriendsActivity.FriendViewHolder) row.getTag()).isDrawableShowed);
		// the shown avatar comes from the cache when the row is bound again
		int requests = server.hits("/img/u20001.jpg");
		list.getAdapter().getView(0, row, list);
		// Gives any request the rebind might start time to reach the server before the count is
		// compared again.
		Thread.sleep(100);
		assertEquals(requests, server.hits("/img/u20001.jpg"));
		// The second followed account is expected to show no VIP badge.
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.user_vip).getVisibility());
	}

	@Test
	public void anEmptyListShowsTheInterestHint() throws Exception {
		// With the server down the list load cannot succeed, and the empty view must still show
		// the interest hint text.
		server.stop();
		activity = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		View empty = activity.findViewById(R.id.empty_view_interest);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(activity.getString(R.string.friends_interest_empty),
				((TextView) empty.findViewById(R.id.empty_hint)).getText().toString());
	}

	@Test
	public void theFansTabLoadsOnceAndMarksTheNewFans() throws Exception {
		start(true);
		ListView fans = (ListView) activity.findViewById(R.id.fans);
		// The code treats the tab group's second child as the fans tab and its first child as the
		// interest tab.
		View fansTab = ((android.view.ViewGroup) activity.findViewById(R.id.tabGroup)).getChildAt(1);
		fansTab.performClick();
		TestSupport.await(() -> fans.getChildCount() == 3);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.refresh_fans).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.refresh_interest).getVisibility());
		// list_selector_old for seen fans, the plain list_selector for the new one
		assertEquals(0xFFF0F0F0, ((ColorDrawable) fans.getChildAt(0).getBackground().getCurrent()).getColor());
		assertEquals(0xFFFFFFFF, ((ColorDrawable) fans.getChildAt(2).getBackground().getCurrent()).getColor());
		((android.view.ViewGroup) fansTab.getParent()).getChildAt(0).performClick();
		// Going to the interest tab and back must not refetch: one act=40023 hit means the fans
		// list loaded only once.
		fansTab.performClick();
		assertEquals(1, server.hits("act=40023"));
		activity.finish();
		// Once the fans tab has been seen, finishing reports hasNewFans false. The default of true
		// makes a missing extra fail this check.
		assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("hasNewFans", true));
	}

	@Test
	public void theTabModeExtraOpensThatTab() throws Exception {
		// EXTRA_TAG_MODE picks the opening tab. The first activity opens on interest and the
		// second on fans, where the interest refresh view stays hidden.
		Intent intent = new Intent().putExtra(FriendsActivity.EXTRA_TAG_MODE, FriendsActivity.TAB_INTEREST);
		ListView interest = (ListView) Robolectric.buildActivity(FriendsActivity.class, intent).setup().get().findViewById(R.id.flow_interest);
		TestSupport.await(() -> interest.getChildCount() == 2);
		intent.putExtra(FriendsActivity.EXTRA_TAG_MODE, FriendsActivity.TAB_FANS);
		activity = Robolectric.buildActivity(FriendsActivity.class, intent).setup().get();
		ListView fans = (ListView) activity.findViewById(R.id.fans);
		TestSupport.await(() -> fans.getChildCount() == 3);
		assertEquals(View.GONE, activity.findViewById(R.id.refresh_interest).getVisibility());
	}

	@Test
	public void aPullDownAtTheTopReloadsTheList() throws Exception {
		ListView list = start(false);
		View refresh = activity.findViewById(R.id.refresh_interest);
		View header = ((android.view.ViewGroup) refresh).getChildAt(0);
		pullDown(refresh);
		assertEquals(View.VISIBLE, header.getVisibility());
		// A reload is one more act=40022 request, two in all counting the first load, and the
		// header must hide again when it ends.
		TestSupport.await(() -> server.hits("act=40022") == 2 && header.getVisibility() == View.GONE);
		assertEquals(2, list.getCount());
		// a reload that fails finishes the header too
		server.stop();
		pullDown(refresh);
		TestSupport.await(() -> header.getVisibility() == View.GONE);
	}

	/**
	 * Sends one down, move and up gesture at x 100, going from y 10 through 200 to 400 over 100
	 * ms: a downward drag that the refresh view is expected to treat as a pull.
	 */
	private static void pullDown(View refresh) {
		long t = SystemClock.uptimeMillis();
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	@Test
	public void aRowOpensTheProfileAndAChangeReloadsTheInterestList() throws Exception {
		ListView list = start(false);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// a second tap within a second is dropped
		list.performItemClick(list.getChildAt(1), 1, 1);
		ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
		// Only one activity was started, so the second tap inside the same clock second was
		// ignored.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(UserMessageActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(FriendsActivity.REQUEST_CHANGE, opened.requestCode);
		// The profile intent must carry the first row's user id, its VIP level 2 and the FAVOTITE
		// flag.
		assertEquals("20001", opened.intent.getStringExtra("user_id"));
		assertEquals(2, opened.intent.getIntExtra("viplv", 0));
		assertTrue(opened.intent.getBooleanExtra("FAVOTITE", false));
		// Moving Robolectric's clock on by one second lets the next tap through.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertNotNull(shadowOf(activity).getNextStartedActivityForResult());

		// A result carrying change true must start one more act=40022 request, two in all.
		shadowOf(activity).receiveResult(opened.intent, 17, new Intent().putExtra("change", true));
		TestSupport.await(() -> server.hits("act=40022") == 2);
	}

	@Test
	public void backClosesWith4370AndAFlingDoesNot() throws Exception {
		start(true);
		long t = SystemClock.uptimeMillis();
		// A horizontal swipe from x 10 to 300 at y 200 over 40 ms, which must not finish the
		// activity.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 200, 0));
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.common_back).performClick();
		assertTrue(activity.isFinishing());
		// Back finishes with result code 4370. The activity started with hasNewFans true and the
		// fans tab was never opened, so the result still reports true.
		assertEquals(4370, shadowOf(activity).getResultCode());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("hasNewFans", false));
	}
}
