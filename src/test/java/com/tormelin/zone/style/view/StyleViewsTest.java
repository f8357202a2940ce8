/*
 * Tests style views that load images through one DrawablePullover from a StandInServer started and
 * stopped around each test: the head ad strip, the hero row, the hint style lookup and the book
 * cover. Most tests wait until a view shows exactly the drawable StyleImageCache holds for a URL,
 * which shows the image came through the shared cache. The headAd and cover helpers build the
 * views from image URLs.
 */
package com.tormelin.zone.style.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jr.pandreadbook.R;
import com.tormelin.TestSupport;
import com.tormelin.common.image.DrawablePullover;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style18_Child;
import com.tormelin.stubs.StandInServer;
import com.tormelin.zone.style.StyleImageCache;
import com.tormelin.zone.style.view.StyleHeroView.HintStyle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StyleViewsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final DrawablePullover pullover = new DrawablePullover();
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	private static Drawable cached(String url) {
		return StyleImageCache.getInstance().getDrawable(url);
	}

	private StyleHeadAdView headAd(String... images) {
		StyleHeadAdView view = new StyleHeadAdView(activity);
		view.setDrawablePullover(pullover);
		ArrayList<PortalItem_Style18_Child> items = new ArrayList<>();
		for (String img : images) {
			PortalItem_Style18_Child item = new PortalItem_Style18_Child();
			item.img = img;
			items.add(item);
		}
		view.setData(items);
		return view;
	}

	@Test
	public void headAdShowsTwoImages() throws Exception {
		StyleHeadAdView view = headAd("img/ad1.jpg", "img/ad2.jpg");
		ImageView first = view.findViewById(R.id.iv_img1), second = view.findViewById(R.id.iv_img2);
		// The default Robolectric screen is 320 pixels wide, and integer division makes 320 * 7 /
		// 44 = 50.9 come out as the 50 checked below.
		TestSupport.await(() -> first.getDrawable() == cached("img/ad1.jpg") && second.getDrawable() == cached("img/ad2.jpg"));
		// 320 * 7 / 44
		assertEquals(50, view.getChildAt(0).getLayoutParams().height);
		view.setOnImageClickListener(v -> {});
		// performClick returns true only when a click listener is set, so this shows the listener
		// reached the second image.
		assertTrue(second.performClick());
	}

	/**
	 * These qualifiers give a 360dp screen at xhdpi (2x), 720 pixels wide. With a single ad the
	 * expected height uses 11/55, which comes out at exactly 144.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void oneAdHidesTheSecond() throws Exception {
		StyleHeadAdView view = headAd("img/ad3.jpg");
		TestSupport.await(() -> cached("img/ad3.jpg") != null);
		// With only one item the second image is INVISIBLE, so it keeps its place in the layout.
		assertEquals(View.INVISIBLE, view.findViewById(R.id.iv_img2).getVisibility());
		// 720 * 11 / 55
		assertEquals(144, view.getChildAt(0).getLayoutParams().height);
	}

	@Test
	public void heroRowShowsUserAndRunsLink() throws Exception {
		StyleHeroView view = new StyleHeroView(activity);
		view.setDrawablePullover(pullover);
		view.setStyle(HintStyle.ORANGE);
		view.setHint(1);
		view.setAvatarUrl("img/u20001.jpg");
		view.setUserAccount("书友");
		view.setStatInfo("<a href='ndaction://profile?user_id=20001'>详情</a>");
		view.setLevel("img/level3.png", View.VISIBLE);
		ImageView avatar = ((StyleAvatarView) view.findViewById(R.id.avatar)).getAvatarView();
		// The level image is checked only for being present, while the avatar must be the very
		// drawable in the cache.
		TestSupport.await(() -> view.levelView.getDrawable() != null && avatar.getDrawable() == cached("img/u20001.jpg"));
		TextView hint = view.findViewById(R.id.hint), stat = view.findViewById(R.id.statInfo);
		assertEquals("1", hint.getText().toString());
		// HintStyle.ORANGE colours the hint text with hero_hint_orange_color.
		assertEquals(activity.getColor(R.color.hero_hint_orange_color), hint.getCurrentTextColor());
		assertEquals("书友", ((TextView) view.findViewById(R.id.userAccount)).getText().toString());
		((Spanned) stat.getText()).getSpans(0, stat.length(), ClickableSpan.class)[0].onClick(stat);
		// Running the link's ClickableSpan must start an activity carrying the user_id from the
		// ndaction URL.
		assertEquals("20001", shadowOf(activity).getNextStartedActivity().getStringExtra("user_id"));
		StyleHeroView free = new StyleHeroView(activity, true);
		free.setDrawableObserver(StyleImageCache.getInstance());
		free.setLevel("img/level3.png", View.VISIBLE);
		// With the cache as drawable observer, the view built with true sets the level image
		// straight away, with no wait, from the copy the first hero cached.
		assertSame(cached("img/level3.png"), free.levelView.getDrawable());
	}

	@Test
	public void hintStylesFallBackToGray() {
		// The unknown value 7 maps to GRAY, and NONE also uses the gray colour and drawable.
		assertSame(HintStyle.GRAY, HintStyle.fromValue(7));
		assertEquals(R.color.hero_hint_gray_color, HintStyle.getColorRes(HintStyle.NONE));
		assertEquals(R.drawable.hero_hint_gray, HintStyle.getDrawableRes(HintStyle.NONE));
	}

	private StyleBookCoverView cover(String url) {
		StyleBookCoverView view = new StyleBookCoverView(activity);
		view.setDrawablePullover(pullover);
		view.setImageUrl(url);
		return view;
	}

	@Test
	public void coverShowsServedCoverAndMask() throws Exception {
		StyleBookCoverView view = cover("img/c1.jpg");
		view.setMaskImageUrl("img/m1.png");
		// The cover is the view's first child and the mask is its foreground.
		TestSupport.await(() -> ((ImageView) view.getChildAt(0)).getDrawable() == cached("img/c1.jpg")
				&& view.getForeground() == cached("img/m1.png"));
	}

	@Test
	public void lateCoverForOldUrlIsDropped() throws Exception {
		StyleBookCoverView view = cover("img/c3.jpg");
		TestSupport.await(() -> cached("img/c3.jpg") != null);
		// c3 is already cached. Switching to c2 starts a load, and switching back to c3 shows the
		// cached image at once.
		view.setImageUrl("img/c2.jpg");
		view.setImageUrl("img/c3.jpg"); // cached: shows at once
		TestSupport.await(() -> cached("img/c2.jpg") != null);
		// When c2 arrives late it must not replace c3, and c3 was requested only once.
		assertSame(cached("img/c3.jpg"), ((ImageView) view.getChildAt(0)).getDrawable());
		assertEquals(1, server.hits("/img/c3.jpg"));
	}
}
