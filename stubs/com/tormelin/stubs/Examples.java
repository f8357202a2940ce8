/*
 * The start command's examples: components that other screens host, each built over a few items
 * made here, for the launcher's plain Activity.
 */
package com.tormelin.stubs;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.tormelin.common.image.DrawablePullover;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style18_Child;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.tormelin.zone.style.view.StyleHeadAdView;
import com.tormelin.zone.style.view.StyleHeroView;

import java.util.ArrayList;

class Examples {
	static View build(String name, Activity activity) {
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
		default:
			throw new IllegalArgumentException("no example " + name);
		}
	}
}
