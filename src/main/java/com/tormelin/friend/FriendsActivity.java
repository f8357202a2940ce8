/*
 * Shows two friend lists, one per tab, each inside its own pull-to-refresh group with its own
 * adapter and backing list. onCreate first reads the intent and builds the loaders and lists in
 * initData, then wires the views and selects the starting tab in initViews. Switching tab sets
 * currentTab and the matching request code, and the first time a tab is shown its data loads
 * through requestFriends; the callback then refills that tab's list in place. hasNewFans comes in
 * from the intent, is cleared once the fans list loads, survives recreation and is returned to the
 * caller in finish.
 */
package com.tormelin.friend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.image.DrawablePullover;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.common.view.TabGroup;
import com.tormelin.utils.Utils;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.personal.adapter.ViewHolder;
import com.tormelin.zone.style.view.StyleAvatarView;
import com.jr.pandreadbook.R;

import java.util.ArrayList;
import java.util.List;

public class FriendsActivity extends BaseActivity {
    private TabGroup tabGroup;
    private ListView interestList;
    private ListView fansList;

    /**
     * Tab indexes, in the same order as the tabs passed to setTabs in initViews and compared with
     * the index in tabChangeListener.
     */
    public static final int TAB_INTEREST = 0;
    public static final int TAB_FANS = TAB_INTEREST + 1;

    /**
     * While this is -1, getRefreshView, getDatas and getAdapter all pick the fans side.
     */
    private int currentTab = -1;

    /**
     * The tab the screen opens on, from EXTRA_TAG_MODE; interest when the extra is absent.
     */
    private int initialTab;

    public static final String EXTRA_TAG_MODE = "_FRIENDS_TAG_MODE";

    /**
     * Checked in onActivityResult: a result with a true "change" extra reloads the interest tab.
     */
    public static final int REQUEST_CHANGE = 0x111111;

    private BaseAdapter fansAdapter;
    private BaseAdapter interestAdapter;
    private List<ProtocolData.FriendInfo> fansDatas;
    private List<ProtocolData.FriendInfo> interestDatas;
    RefreshGroup fansRefresh;
    private RefreshGroup interestRefresh;
    /**
     * Request code of the shown tab. updateTabView sets it and reloadData reads it to build the
     * url.
     */
    private int currentRequest;

    /**
     * Each code serves both as the url code for NetWriter and as currentRequest: the first belongs
     * to the fans tab, the second to the interest tab.
     */
    private final int FANS_REQUEST = 40023;
    private final int INTEREST_REQUEST = 40022;
    private DataPuller dataLoader;
    private DrawablePullover imageLoader;
    /**
     * Pixel size of the default avatar bitmap, read in initData, so loaded avatars are rounded to
     * the same size as the placeholder.
     */
    private int avatarWidth;
    private int avatarHeight;

    boolean hasNewFans;

    /**
     * Reloads the shown tab: the getters and currentRequest all follow currentTab, so the list,
     * refresh group, adapter and url belong to one tab. It runs on a tab's first showing and on
     * pull-down refresh.
     */
    public void reloadData() {
        requestFriends(getLayer(), getDatas(), getRefreshView(), getAdapter(), currentRequest);
    }


    /**
     * Reloads the interest tab whichever tab is shown, using the interest request code instead of
     * currentRequest.
     */
    public void refreshInterest() {
        requestFriends(null, interestDatas, interestRefresh, interestAdapter, INTEREST_REQUEST);
    }

    /**
     * Shows only the chosen tab's refresh group and sets currentRequest first, because reloadData
     * reads it.
     */
    private void updateTabView() {
        RefreshGroup view = null;
        if (currentTab == TAB_INTEREST) {
            fansRefresh.setVisibility(View.GONE);
            interestRefresh.setVisibility(View.VISIBLE);
            currentRequest = INTEREST_REQUEST;
            view = interestRefresh;
        } else if (currentTab == TAB_FANS) {
            interestRefresh.setVisibility(View.GONE);
            fansRefresh.setVisibility(View.VISIBLE);
            currentRequest = FANS_REQUEST;
            view = fansRefresh;
        }
        // the tag marks a tab whose data has already been requested
        if (view.getTag() == null) {
            reloadData();
            // Once a tab is tagged, switching back to it reuses its loaded rows; only pull-down
            // refresh or refreshInterest fetch it again.
            view.setTag(1);
        }
    }


    /**
     * The callback is bound to the refresh group, list and adapter passed in, so a reply fills the
     * tab that asked for it even if the user has switched tabs since.
     */
    public void requestFriends(final View layer, List<ProtocolData.FriendInfo> links, final RefreshGroup refresh, BaseAdapter adapter, int request) {
        NetWriter netWriter = new NetWriter();
        netWriter.append("ps", Integer.MAX_VALUE);
        String url = netWriter.url(request);
        dataLoader.pullNdData(DataPuller.PullType.ACT, 7001, url, ProtocolData.Response_40022.class, null, null,
                new FriendListCallback(this, refresh, links, adapter), true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHANGE
                && data != null && data.getBooleanExtra("change", false)) {
            refreshInterest();
        }
    }

    /**
     * Selecting the tab already shown does nothing, so it neither reloads nor changes visibility.
     */
    final void setCurrentTab(int i) {
        if (currentTab != i) {
            currentTab = i;
            updateTabView();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_friends);
        // initData must come first: the adapters wrap the lists it creates, and the first load
        // needs its dataLoader.
        initData();
        initViews();
    }

    @Override
    public void finish() {
        // Leaving through finish, as the top-bar back button does, hands hasNewFans back to the
        // caller in the result extras.
        Intent data = new Intent();
        data.putExtra("hasNewFans", hasNewFans);
        setResult(4370, data);
        super.finish();
    }

    public RefreshGroup getRefreshView() {
        // Any value other than TAB_INTEREST, including the initial -1, selects the fans side;
        // getDatas and getAdapter follow the same rule.
        return currentTab == TAB_INTEREST ? interestRefresh : fansRefresh;
    }

    public List<ProtocolData.FriendInfo> getDatas() {
        return currentTab == TAB_INTEREST ? interestDatas : fansDatas;
    }

    public BaseAdapter getAdapter() {
        return currentTab == TAB_INTEREST ? interestAdapter : fansAdapter;
    }

    public View getLayer() {
        // Always null, so reloadData passes no layer view.
        return null;
    }

    private void initViews() {
        TextView backView = (TextView) findViewById(R.id.common_back);
        backView.setBackgroundResource(R.drawable.btn_topbar_back_selector);
        backView.setText("");
        backView.setOnClickListener(backClickListener);

        TextView nameView = (TextView) findViewById(R.id.name_label);
        nameView.setText(R.string.head_id_friends);

        tabGroup = (TabGroup) findViewById(R.id.tabGroup);
        tabGroup.setTabs(new TabGroup.Tab(ApplicationInit.appContext.getString(R.string.friends_flow_the_interest)),
                new TabGroup.Tab(ApplicationInit.appContext.getString(R.string.friends_fans)));
        tabGroup.setTabDividerResource(R.drawable.title_center_separator, 2);
        tabGroup.setTabTitleColorStateListResource(R.color.title_text_selector);
        tabGroup.setTabBackgroundResource(R.drawable.title_selector);
        tabGroup.setOnTabChangeListener(tabChangeListener);

        interestList = (ListView) findViewById(R.id.flow_interest);
        fansList = (ListView) findViewById(R.id.fans);
        // Each list shows its own empty view with its own hint while its backing list has no rows,
        // for example before the first load returns.
        interestList.setEmptyView(findViewById(R.id.empty_view_interest));
        fansList.setEmptyView(findViewById(R.id.empty_view_fans));
        ((TextView) fansList.getEmptyView().findViewById(R.id.empty_hint)).setText(getResources().getString(R.string.friends_fans_empty));
        ((TextView) interestList.getEmptyView().findViewById(R.id.empty_hint)).setText(getResources().getString(R.string.friends_interest_empty));
        // Both lists share one scroll listener and one click listener; the scroll listener reaches
        // the right adapter through the list it is given.
        fansList.setOnScrollListener(scrollListener);
        interestList.setOnScrollListener(scrollListener);
        fansList.setOnItemClickListener(itemClickListener);
        interestList.setOnItemClickListener(itemClickListener);

        fansList.setSelector(getResources().getDrawable(R.color.transparent));
        fansList.setDivider(getResources().getDrawable(R.color.transparent));
        fansList.setDividerHeight(0);
        fansList.setFadingEdgeLength(0);
        fansList.setCacheColorHint(0);

        interestList.setSelector(getResources().getDrawable(R.color.transparent));
        interestList.setDivider(getResources().getDrawable(R.color.transparent));
        interestList.setDividerHeight(0);
        interestList.setFadingEdgeLength(0);
        interestList.setCacheColorHint(0);

        fansRefresh = (RefreshGroup) findViewById(R.id.refresh_fans);
        fansRefresh.setMode(3);
        fansRefresh.initHeaderView();
        fansRefresh.setOnHeaderViewRefreshListener(refreshListener);

        interestRefresh = (RefreshGroup) findViewById(R.id.refresh_interest);
        interestRefresh.setMode(3);
        interestRefresh.initHeaderView();
        interestRefresh.setOnHeaderViewRefreshListener(refreshListener);

        // Each adapter holds the list created in initData, the same object FriendListCallback
        // later clears and refills, so no new adapter is needed after a load.
        interestAdapter = new FriendAdapter(interestDatas, TAB_INTEREST);
        fansAdapter = new FriendAdapter(fansDatas, TAB_FANS);
        interestList.setAdapter(interestAdapter);
        fansList.setAdapter(fansAdapter);
        tabGroup.setSelectedTabIndex(initialTab);
    }

    private void initData() {
        // The extra names the tab that initViews selects; currentTab stays -1 until then, so that
        // first selection always shows the tab and makes its first load.
        initialTab = getIntent().getIntExtra(EXTRA_TAG_MODE, TAB_INTEREST);
        // If the extra is absent, the field keeps its current value, which is false on a new
        // instance.
        hasNewFans = getIntent().getBooleanExtra("hasNewFans", hasNewFans);

        dataLoader = new DataPuller();
        imageLoader = new DrawablePullover();
        fansDatas = new ArrayList<ProtocolData.FriendInfo>();
        interestDatas = new ArrayList<ProtocolData.FriendInfo>();

        // The default avatar's width and height become the target size for every rounded avatar in
        // getView.
        Bitmap defaultAvatar = ((BitmapDrawable) getResources()
                .getDrawable(R.drawable.default_avatar)).getBitmap();
        avatarWidth = defaultAvatar.getWidth();
        avatarHeight = defaultAvatar.getHeight();
    }

    @Override
    public boolean isNeedExcuteFlingExit() {
        return false;
    }

    /**
     * Binds one tab's friend list to rows and recycles row views through FriendViewHolder. Its
     * list is shared with the activity and refilled in place, so getCount reflects each load once
     * notifyDataSetChanged runs.
     */
    class FriendAdapter extends BaseAdapter {
        private List<ProtocolData.FriendInfo> datas;
        /**
         * The tab this adapter lists; compared with TAB_FANS to decide the row background.
         */
        int tabMode;
        /**
         * Last scroll state set by scrollListener. While it is SCROLL_STATE_FLING, getView shows
         * the placeholder and requests no avatar.
         */
        private int loadState = 0;

        public FriendAdapter(List<ProtocolData.FriendInfo> datas, int mode) {
            this.datas = datas;
            tabMode = mode;
        }

        public void setLoadState(int state) {
            loadState = state;
        }

        public int getCount() {
            return datas.size();
        }

        public Object getItem(int position) {
            return datas.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final ProtocolData.FriendInfo friend = datas.get(position);
            FriendViewHolder viewHolder = null;
            // A new row is inflated and its subviews are looked up once; a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                convertView = View.inflate(FriendsActivity.this, R.layout.layout_friend_item, null);
                convertView.setBackgroundResource(R.drawable.list_selector);
                viewHolder = new FriendViewHolder();
                viewHolder.imageView = ((StyleAvatarView) convertView.findViewById(R.id.friend_head)).getAvatarView();
                viewHolder.nameView = (TextView) convertView
                        .findViewById(R.id.friend_nicename);
                viewHolder.vipView = (ImageView) convertView
                        .findViewById(R.id.user_vip);
                viewHolder.sexView = (ImageView) convertView.findViewById(R.id.user_sex);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FriendsActivity.FriendViewHolder) convertView
                        .getTag();
            }
            // The holder carries the url so that pullForViewHolder fetches this friend's avatar
            // into this row; it is set before any pull below.
            viewHolder.imageUrl = friend.img;
            // Only a new fan on the fans tab keeps list_selector; every other row, recycled ones
            // included, is reset to list_selector_old, so no row keeps the highlight of the friend
            // it showed before.
            if (tabMode == TAB_FANS && friend.isNewFans) {
                convertView.setBackgroundResource(R.drawable.list_selector);
            } else {
                convertView.setBackgroundResource(R.drawable.list_selector_old);
            }


            // Requests a rounded avatar at the default avatar's size with a 9dp corner radius. A
            // null result, or a drawable without a bitmap, falls back to the placeholder below.
            Drawable drawable = imageLoader.getRoundDrawable(null, friend.img, avatarWidth, avatarHeight,
                    Utils.dipToPx(9f));
            // These backgrounds are cleared because a recycled row may still show the previous
            // friend's avatar, badge or sex icon there.
            viewHolder.imageView.setBackgroundResource(0);
            viewHolder.vipView.setBackgroundResource(0);
            viewHolder.sexView.setBackgroundResource(0);
            if (drawable != null) {
                if (((BitmapDrawable) drawable).getBitmap() != null) {
                    viewHolder.imageView.setImageDrawable(drawable);
                    viewHolder.isDrawableShowed = true;
                    // Unlike the placeholder branches below, this pull is not held back during a
                    // fling.
                    imageLoader.pullForViewHolder(null, viewHolder);
                } else {
                    viewHolder.isDrawableShowed = false;
                    viewHolder.imageView
                            .setImageResource(R.drawable.default_avatar);

                    // skip loading while the list is flinging
                    if (loadState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                        imageLoader.pullForViewHolder(null, viewHolder);
                    }
                }
            } else {
                viewHolder.isDrawableShowed = false;
                viewHolder.imageView.setImageResource(R.drawable.default_avatar);
                if (loadState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    imageLoader.pullForViewHolder(null, viewHolder);
                }
            }
            // The VIP badge is loaded into the view's background; with an empty url it is hidden.
            loadVipBadge(viewHolder.vipView, friend.vIPImg);
            // 1 shows the boy icon and 2 the girl icon; 3 and any other value hide the sex view.
            if (friend.sex == 1) {
                viewHolder.sexView.setBackgroundResource(R.drawable.user_sex_boy);
                viewHolder.sexView.setVisibility(View.VISIBLE);
            } else if (friend.sex == 2) {
                viewHolder.sexView.setBackgroundResource(R.drawable.user_sex_gril);
                viewHolder.sexView.setVisibility(View.VISIBLE);
            } else if (friend.sex == 3) {
                viewHolder.sexView.setVisibility(View.GONE);
            } else {
                viewHolder.sexView.setVisibility(View.GONE);
            }
            viewHolder.nameView.setText(friend.nickName);
            return convertView;
        }
    }

    class FriendViewHolder extends ViewHolder {
        TextView nameView;
        ImageView vipView;
        ImageView sexView;
    }


    /**
     * Example: "<img src='a.png'/>" becomes "a.png", a plain url passes through unchanged, and a
     * null or empty url hides the badge.
     */
    private void loadVipBadge(ImageView badgeView, String url) {

        // the url may come wrapped in an <img src='...'/> tag
        String badgeUrl = "";
        if (!TextUtils.isEmpty(url)) {
            badgeUrl = url.replace("<img src='", "").replace("'/>", "");
        }
        if (badgeView != null && !TextUtils.isEmpty(badgeUrl)) {
            if (imageLoader != null) {
                // The tag is set before the load so that VipBadgeLoadCallback can check whether
                // this view still wants this badge when it arrives.
                badgeView.setTag(badgeUrl);
                imageLoader.loadDrawable(null, badgeUrl, 0, 0, 0,
                        new VipBadgeLoadCallback(this, badgeView));
            }
            // The view is shown at once, but the badge appears only after the callback sets it as
            // the background that getView cleared.
            badgeView.setVisibility(View.VISIBLE);
        } else if (badgeView != null) {
            // a recycled view drops a badge still on its way for the row it showed before
            badgeView.setTag(badgeUrl);
            badgeView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        // Loader is nulled after destroy; loadVipBadge checks for null before use.
        if (imageLoader != null) {
            // The held holders are released and the cache cleared before the loader itself is
            // released.
            imageLoader.releaseHolders();
            imageLoader.clearCache();
            imageLoader.release();
            imageLoader = null;
        }
        super.onDestroy();
    }

    /**
     * A pull-down on either refresh group reloads the shown tab, which owns the only visible
     * group; footer refresh does nothing.
     */
    private RefreshGroup.OnHeaderViewRefreshListener refreshListener = new RefreshGroup.OnHeaderViewRefreshListener() {

        @Override
        public void onHeaderRefresh(View view) {
            reloadData();
        }

        @Override
        public void onFooterRefresh(View view) {
        }
    };

    /**
     * Passes the tab group's index on to setCurrentTab; any other index is ignored.
     */
    private TabGroup.OnTabChangeListener tabChangeListener = new TabGroup.OnTabChangeListener() {

        @Override
        public void onTabChanged(int index, int action, TabGroup.Tab tab) {
            switch (index) {
                case TAB_INTEREST:
                    setCurrentTab(TAB_INTEREST);
                    break;
                case TAB_FANS:
                    setCurrentTab(TAB_FANS);
                    break;
                default:
                    break;
            }
        }

    };

    private View.OnClickListener backClickListener = new BackClickListener(this);

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onCreate, so the saved value replaces the one read from the
        // intent.
        hasNewFans = savedInstanceState.getBoolean("friends_hasNewFriends", false);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving hasNewFans here lets a recreated screen still return the right value in finish.
        outState.putBoolean("friends_hasNewFriends", hasNewFans);
        super.onSaveInstanceState(outState);
    }

    /**
     * The adapter is taken from the list that scrolled, so each list tracks its own fling state.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_FLING) {
                ((FriendAdapter) view.getAdapter())
                        .setLoadState(SCROLL_STATE_FLING);
            } else {
                // rows bound during a fling asked for no avatar; ask now for those on screen
                if (((FriendAdapter) view.getAdapter()).loadState == SCROLL_STATE_FLING) {
                    // Each visible child's tag is the FriendViewHolder set in getView, which still
                    // holds the url of the row it shows.
                    for (int i = 0; i < view.getChildCount(); i++) {
                        imageLoader.pullForViewHolder(null, (ViewHolder) view.getChildAt(i).getTag());
                    }
                }
                ((FriendAdapter) view.getAdapter())
                        .setLoadState(SCROLL_STATE_IDLE);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
}
