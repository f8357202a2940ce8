/*
 * The start command's examples: components that other screens host, each built over a few items
 * made here, for the launcher's plain Activity.
 */
package com.tormelin.stubs;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tormelin.common.image.DrawablePullover;
import com.tormelin.netprotocol.ProtocolData.BuyItem;
import com.tormelin.netprotocol.ProtocolData.MyCommentItem;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style18_Child;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.personal.adapter.MyCommentFirstAdapter;
import com.tormelin.zone.personal.adapter.MyCommentSecondAdapter;
import com.tormelin.zone.personal.adapter.PaymentAdapter;
import com.tormelin.zone.style.StyleImageCache;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.tormelin.zone.style.view.StyleHeadAdView;
import com.tormelin.zone.style.view.StyleHeroView;

import java.util.ArrayList;
import java.util.Arrays;

class Examples {
	static View build(String name, Activity activity) {
		ListView list = new ListView(activity);
		MyCommentItem book = comment(0, "萧鼎", "萧鼎 著", 0, null), own = comment(0, "小明", "写得真好[微笑]", 4, null);
		book.title = "诛仙";
		book.img = "img/cover1.jpg";
		switch (name) {
		case "style": {
			DrawablePullover pullover = new DrawablePullover();
			LinearLayout root = new LinearLayout(activity);
			root.setOrientation(LinearLayout.VERTICAL);
			StyleHeadAdView ad = new StyleHeadAdView(activity);
			ad.setDrawablePullover(pullover);
			ArrayList<PortalItem_Style18_Child> items = new ArrayList<PortalItem_Style18_Child>();
			for (String img : new String[] { "img/ad1.jpg", "img/ad2.jpg" }) {
				items.add(new PortalItem_Style18_Child());
				items.get(items.size() - 1).img = img;
			}
			ad.setData(items);
			root.addView(ad);
			StyleHeroView hero = new StyleHeroView(activity);
			hero.setDrawablePullover(pullover);
			hero.setStyle(StyleHeroView.HintStyle.ORANGE);
			hero.setHint(1);
			hero.setAvatarUrl("img/u20001.jpg");
			hero.setUserAccount("夜读人");
			hero.setStatInfo("本周读了 <b>12</b> 本 <a href='http://www.example.com/'>详情</a>");
			hero.setLevel("img/level3.png", View.VISIBLE);
			root.addView(hero);
			StyleBookCoverView cover = new StyleBookCoverView(activity);
			cover.setDrawablePullover(pullover);
			cover.setImageUrl("img/cover1.jpg");
			root.addView(cover, new LinearLayout.LayoutParams(90, 120));
			return root;
		}
		case "comments":
			list.setAdapter(new MyCommentFirstAdapter(activity, Arrays.asList(comment(1, "小明", "好书[微笑]<img src='img/c1.jpg'/>", 3, book),
					comment(2, "阿紫", "同意[大哭]", 0, own)), new DrawablePullover(), StyleImageCache.getInstance()));
			return list;
		case "replies":
			list.setAdapter(new MyCommentSecondAdapter(activity, Arrays.asList(comment(2, "阿紫", "同意[大哭]", 0, own),
					comment(2, "老王", "哈哈[害羞]", 0, own)), new DrawablePullover(), StyleImageCache.getInstance()));
			return list;
		case "payments":
			PaymentAdapter payments = new PaymentAdapter(activity);
			payments.setEntryList(new ArrayList<BuyItem>(Arrays.asList(buy("斗破苍穹", "第12章", "12", "book/1"),
					buy("雪中悍刀行", "全本", "300", null), buy("诛仙", "第3章", "8", null))));
			list.setAdapter(payments);
			return list;
		default:
			throw new IllegalArgumentException("no example " + name);
		}
	}

	private static MyCommentItem comment(int type, String name, String content, int score, MyCommentItem child) {
		MyCommentItem item = new MyCommentItem();
		item.childType = type;
		item.senderName = name;
		item.content = content;
		item.score = score;
		item.child = child;
		item.title = "书友";
		item.supportNum = 12;
		item.replyNum = 3;
		item.sendTime = "10:2" + type;
		item.senderHeader = "img/u" + name.hashCode() + ".jpg";
		item.commentUrl = NetWriter.getServerUrl() + "comment?type=" + type;
		return item;
	}

	private static BuyItem buy(String book, String sub, String price, String action) {
		BuyItem item = new BuyItem();
		item.bookName = book;
		item.subName = sub;
		item.orderPrice = price;
		item.payTime = "2024-05-01";
		item.actionUrl = action;
		return item;
	}
}
