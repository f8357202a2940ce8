/*
 * Checks MyCommentFirstAdapter, MyCommentSecondAdapter and PaymentAdapter by calling getView
 * directly under a plain Robolectric activity. Comment rows must render stars, smileys and inline
 * images as ImageSpans, show coloured reply lines, counts and titles, and open
 * LocalReadCommentDetailActivity on click. Recycled rows must not keep an earlier item's text or
 * avatar. Comment text fills in asynchronously, so tests wait for a non-empty TextView before
 * reading spans. The images, texts and colours helpers turn views into strings that one
 * assertEquals can compare.
 */
package com.tormelin.zone.personal.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jr.pandreadbook.R;
import com.tormelin.TestSupport;
import com.tormelin.common.image.DrawablePullover;
import com.tormelin.netprotocol.ProtocolData.BuyItem;
import com.tormelin.netprotocol.ProtocolData.MyCommentItem;
import com.tormelin.stubs.StandInServer;
import com.tormelin.zone.style.StyleImageCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void commentRowShowsRatingSmileyImageCountsCover() throws Exception {
		StandInServer server = TestSupport.startServer();
		// This item is the child the comment points to; its title and img feed the row's book name
		// and cover.
		MyCommentItem book = item(0, "萧鼎", "萧鼎 著", 0, null);
		book.title = "诛仙";
		book.img = "img/cover1.jpg";
		View row = row(new MyCommentFirstAdapter(activity, Arrays.asList(item(1, "小明", "好[微笑]<img src='img/c1.jpg'/>", 3, book)),
				new DrawablePullover(), StyleImageCache.getInstance()));
		TextView content = row.findViewById(R.id.user_comment);
		ImageView cover = row.findViewById(R.id.book_cover);
		// The cover starts with a placeholder, so waiting for a different drawable shows the
		// served cover has been set.
		Object placeholder = cover.getDrawable();
		TestSupport.await(() -> content.length() > 0 && cover.getDrawable() != placeholder);
		server.stop();
		// Score 3 gives three full stars and two empty ones, then the smiley for the bracketed
		// code, then the inline image, which keeps its URL as its source.
		assertEquals("full full full empty empty smiley_smile img/c1.jpg", images(content));
		// 12 and 3 are the support and reply counts that item sets on every item.
		assertEquals("12 3 诛仙", texts(row, R.id.comment_zan_text, R.id.comment_com_text, R.id.book_name));
		assertEquals("http://x/1", detail(row).getStringExtra("URL_ACTION"));
	}

	@Test
	public void replyRowShowsReplyLineAndQuotedComment() throws Exception {
		MyCommentItem own = item(0, "小明", "好[微笑]", 4, null);
		own.sendTime = "10:20";
		// A type 2 item whose child has score 4 shows that child as the quoted comment, with four
		// full stars.
		View row = row(second(item(2, "阿紫", "同意", 0, own)));
		TextView quoted = row.findViewById(R.id.comment_content);
		TestSupport.await(() -> quoted.length() > 0);
		assertEquals("full full full full empty smiley_smile", images(quoted));
		// The row is expected to show the sender, a reply line naming the quoted author, that
		// author again in the book_name view, and the quoted comment's send time.
		assertEquals("阿紫 回复小明：同意 小明 10:20", texts(row, R.id.user_name_autor, R.id.reply_user, R.id.book_name, R.id.reply_time));
		assertEquals("http://x/2", detail(row).getStringExtra("URL_ACTION"));
	}

	@Test
	public void aRecycledReplyRowDropsTheEarlierItemsContentAndAvatar() throws Exception {
		StandInServer server = TestSupport.startServer();
		MyCommentItem earlier = item(2, "阿紫", "同意", 0, item(0, "小明", "好", 4, null));
		earlier.senderHeader = "img/recycled.png";
		MyCommentSecondAdapter adapter = new MyCommentSecondAdapter(activity,
				Arrays.asList(earlier, item(2, "老王", "哈哈", 0, item(0, "小明", "", 0, null))), new DrawablePullover(), null);
		ListView list = new ListView(activity);
		View row = adapter.getView(0, null, list);
		ImageView avatar = row.findViewById(R.id.user_img);
		Object placeholder = avatar.getDrawable();
		// Binding item 1 into the same row recycles it while item 0's text and avatar loads may
		// still be running.
		adapter.getView(1, row, list);
		// text tasks run in order, so once a later one is shown the earlier row's has finished
		TextView later = adapter.getView(0, null, list).findViewById(R.id.comment_content);
		// The avatar is in the cache, so its load for the earlier item has finished.
		TestSupport.await(() -> later.length() > 0 && StyleImageCache.getInstance().getDrawable(earlier.senderHeader) != null);
		server.stop();
		// The recycled row must show item 1's empty quoted content, not item 0's late text, and it
		// must keep the placeholder avatar rather than the late image.
		assertEquals("", ((TextView) row.findViewById(R.id.comment_content)).getText().toString());
		assertSame(placeholder, avatar.getDrawable());
	}

	@Test
	public void aRecycledCommentRowShowsItsTitle() {
		MyCommentItem book = item(0, "萧鼎", "", 0, null), untitled = item(1, "a", "好", 0, book), titled = item(1, "b", "差", 0, book);
		untitled.title = "";
		titled.title = "诛仙";
		MyCommentFirstAdapter adapter = new MyCommentFirstAdapter(activity, Arrays.asList(untitled, titled), null, null);
		ListView list = new ListView(activity);
		// Binding the titled item into the row of the untitled one must make the title visible
		// again.
		TextView title = adapter.getView(1, adapter.getView(0, null, list), list).findViewById(R.id.user_title);
		assertEquals(View.VISIBLE, title.getVisibility());
	}

	@Test
	public void starsAreCappedAtFiveAndLeftOutWithoutScore() throws Exception {
		MyCommentItem book = item(0, "萧鼎", "", 0, null);
		// Score 7 is capped at five full stars, and score 0 adds no star spans, so the text stays
		// plain.
		TextView high = row(first(item(1, "a", "好", 7, book))).findViewById(R.id.user_comment);
		TextView none = row(first(item(1, "b", "差", 0, book))).findViewById(R.id.user_comment);
		TestSupport.await(() -> high.length() > 0 && none.length() > 0);
		assertEquals("full full full full full", images(high));
		assertEquals("差", none.getText().toString());
	}

	@Test
	public void replyLineColoursItsTwoParts() {
		MyCommentItem own = item(0, "小明", "", 0, null);
		// The reply word (characters 0 to 2) is expected in my_comment_color2 and the name with
		// its colon (2 to 5) in my_comment_color4.
		String expected = "回复小明：同意 0-2 " + activity.getColor(R.color.my_comment_color2) + " 2-5 " + activity.getColor(R.color.my_comment_color4);
		// The first adapter puts the reply line of a type 0 item into the ratingBar view, and the
		// second adapter puts it into reply_user.
		assertEquals(expected, colours(row(first(item(0, "阿紫", "同意", 0, own))).findViewById(R.id.ratingBar)));
		assertEquals(expected, colours(row(second(item(2, "阿紫", "同意", 0, own))).findViewById(R.id.reply_user)));
	}

	@Test
	public void paymentRowsShowMoreMarkOnlyWithActionUrl() {
		PaymentAdapter adapter = new PaymentAdapter(activity);
		assertEquals(0, adapter.getCount());
		adapter.setEntryList(new ArrayList<BuyItem>(Arrays.asList(buy("诛仙", "book/1"), buy("雪中", ""))));
		ListView list = new ListView(activity);
		View first = adapter.getView(0, null, list);
		// The price set as 012 is expected to show as 12.
		assertEquals("诛仙 第3章 12 05-01", texts(first, R.id.name, R.id.direction, R.id.cost, R.id.time));
		assertEquals(View.VISIBLE, first.findViewById(R.id.more).getVisibility());
		// An empty actionUrl leaves the more mark INVISIBLE, so it still takes up its space.
		assertEquals(View.INVISIBLE, adapter.getView(1, null, list).findViewById(R.id.more).getVisibility());
	}

	private static String texts(View row, int... ids) {
		String out = "";
		for (int id : ids) {
			out += " " + ((TextView) row.findViewById(id)).getText();
		}
		// Each id adds a leading space, and trim drops the first one.
		return out.trim();
	}

	private Intent detail(View row) {
		row.performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(LocalReadCommentDetailActivity.class.getName(), started.getComponent().getClassName());
		return started;
	}

	private View row(BaseAdapter adapter) {
		return adapter.getView(0, null, new ListView(activity));
	}

	private MyCommentFirstAdapter first(MyCommentItem item) {
		return new MyCommentFirstAdapter(activity, Arrays.asList(item), null, null);
	}

	private MyCommentSecondAdapter second(MyCommentItem item) {
		return new MyCommentSecondAdapter(activity, Arrays.asList(item), null, null);
	}

	private String images(TextView view) {
		Spanned text = (Spanned) view.getText();
		// Spans are keyed by their start offset, so names come out in text order whatever order
		// getSpans returns.
		TreeMap<Integer, String> names = new TreeMap<Integer, String>();
		for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
			// A span built from a URL keeps the URL as its source. One built from a resource is
			// named by its resource entry, and rating_star_X_s is cut to X, so stars read as full
			// or empty.
			String name = span.getSource() != null ? span.getSource()
					: activity.getResources().getResourceEntryName(shadowOf(span.getDrawable()).getCreatedFromResId());
			names.put(text.getSpanStart(span), name.replaceAll("rating_star_(.*)_s", "$1"));
		}
		return String.join(" ", names.values());
	}

	private static String colours(TextView view) {
		Spanned text = (Spanned) view.getText();
		String out = text.toString();
		for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
			// Appends start-end and colour for each span, in the order getSpans gives them.
			out += " " + text.getSpanStart(span) + "-" + text.getSpanEnd(span) + " " + span.getForegroundColor();
		}
		return out;
	}

	private static MyCommentItem item(int type, String name, String content, int score, MyCommentItem child) {
		MyCommentItem item = new MyCommentItem();
		item.childType = type;
		item.senderName = name;
		item.content = content;
		item.score = score;
		item.child = child;
		item.supportNum = 12;
		item.replyNum = 3;
		item.commentUrl = "http://x/" + type;
		return item;
	}

	private static BuyItem buy(String name, String action) {
		BuyItem item = new BuyItem();
		item.bookName = name;
		item.subName = "第3章";
		item.orderPrice = "012";
		item.payTime = "05-01";
		item.actionUrl = action;
		return item;
	}
}
