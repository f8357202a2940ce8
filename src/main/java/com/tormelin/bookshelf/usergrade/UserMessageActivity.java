/*
 * Shows another user's profile page built from Intent extras: nickname, avatar, up to six read
 * books, sex and VIP or experience badge images. readIntent must run before initViews, because
 * initViews reads every field it fills, including the imageLoader it creates. Images come from the
 * StyleImageCache when present and otherwise load asynchronously through a DrawablePullover, and
 * both are released in onDestroy. Taps on the back, follow, message, avatar and more-links views
 * go to one shared UserMessageClickListener, book tiles open SidebarActivity, and finish always
 * sets a result carrying the changed flag.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.SidebarActivity;
import com.tormelin.common.DrawableUtils;
import com.tormelin.common.image.DrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.utils.Utils;
import com.tormelin.zone.personal.MessageMetaData;
import com.tormelin.zone.style.StyleImageCache;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.jr.pandreadbook.R;

import java.util.List;

public class UserMessageActivity extends BaseActivity {
	/**
	 * Read from the extra keyed "FAVOTITE", kept across saved instance state, and used to pick the
	 * follow view's selected state and hint text.
	 */
	boolean favorite;
	String userId, avatar, moreLink;
	LinearLayout interestLayout;
	TextView interestHint;

	/**
	 * onActivityResult matches the same literal 17895681 in its switch, so both must change
	 * together.
	 */
	final int requestCode = 17895681;

	/**
	 * Pixel size of the default_avatar bitmap, used as the target size for the round network
	 * avatar so both render at the same size.
	 */
	private int avatarWidth, avatarHeight;
	private LinearLayout topBar, readBooksLayout;
	private TextView nameLabel, userName, userSexNone, moreLinks;
	private LinearLayout sendSms;
	private String nickname;
	private ImageView userSex, userVip, vipCrown1, vipCrown2, vipSun1,
			vipSun2, vipMonth1, vipMonth2, vipStar1, vipStar2;
	private LinearLayout vipStarLayout;
	/**
	 * The eight badge views in fixed order crown, crown, sun, sun, month, month, star, star;
	 * showVipStars fills them by index.
	 */
	private ImageView[] vipIcons;
	/**
	 * Indexed directly by vipLevel in initViews.
	 */
	private String[] vipNames;
	private int vipLevel, expLevel;
	private int sex;
	private List<ProtocolData.BookPair> bookPairs;
	/**
	 * Read from the "SOURCE" extra with 0 as default and carried through saved instance state.
	 */
	int source = 0;
	/**
	 * Returned to the caller under "change" in finish; starts false.
	 */
	boolean changed = false;

	private View officialView;

	public UserMessageActivity() {
	}

	private String expImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.meta_message_user);

		readIntent();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		// Both helpers are nulled after release, and loadImage checks each for null, so a later
		// call skips loading instead of touching a released object.
		if (imageLoader != null) {
			imageLoader.cancelAll();
			imageLoader.clearCache();
			imageLoader.release();
			imageLoader = null;
		}

		if (styleManager != null) {
			styleManager.release();
			styleManager = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes here so the result with the changed flag is set; the key event is still
		// passed on to super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;

		}

		return super.onKeyDown(keyCode, event);
	}

	private DrawablePullover imageLoader;
	MessageMetaData.Entry entry;

	private void readIntent() {
		imageLoader = new DrawablePullover();

		// The cast assumes the resource is a BitmapDrawable.
		Drawable defaultAvatar = getResources().getDrawable(
				R.drawable.default_avatar);
		Bitmap bitmap = ((BitmapDrawable) defaultAvatar).getBitmap();
		this.avatarWidth = bitmap.getWidth();
		this.avatarHeight = bitmap.getHeight();

		Intent i = getIntent();

		this.userId = i.getStringExtra("user_id");
		this.nickname = i.getStringExtra("nickname");
		this.avatar = i.getStringExtra("avatar");

		this.moreLink = i.getStringExtra("more_link");
		// Unchecked cast: the extra must be a serializable List of BookPair, or is null when
		// absent.
		this.bookPairs = (List<ProtocolData.BookPair>) i
				.getSerializableExtra("book_pair");

		source = i.getIntExtra("SOURCE", source);

		this.favorite = i.getBooleanExtra("FAVOTITE", favorite);

		// entry mirrors the user's id, nickname and avatar URL read just above.
		entry = new MessageMetaData.Entry();
		entry.uid = userId;
		entry.nickName = nickname;
		entry.headUrl = avatar;

		// Missing level extras default to 0, which hides the matching badges in initViews.
		vipLevel = i.getIntExtra("viplv", 0);
		expLevel = i.getIntExtra("explv", 0);
		sex = i.getIntExtra("sex", 0);
		expImage = i.getStringExtra("expImg");

		// initViews indexes this array with vipLevel, so a level at or beyond its length throws
		// ArrayIndexOutOfBoundsException.
		vipNames = this.getResources().getStringArray(R.array.user_vip);

	}

	private void initViews() {
		readBooksLayout = (LinearLayout) findViewById(R.id.user_read_books);

		topBar = (LinearLayout) findViewById(R.id.topBar);
		topBar.setBackgroundResource(R.color.white);

		TextView backText = (TextView) findViewById(R.id.common_back);
		backText.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		// The back control shows only its background drawable.
		backText.setText("");
		backText.setOnClickListener(clickListener);

		interestLayout = (LinearLayout) findViewById(R.id.flow_interest);
		interestHint = (TextView) findViewById(R.id.interest_hint);
		// Selected state and hint follow favorite: true shows cancel_interest, false shows
		// add_interest.
		interestLayout.setSelected(favorite);
		interestHint
				.setText(getResources().getString(
						favorite ? R.string.cancel_interest
								: R.string.add_interest));
		interestLayout.setOnClickListener(clickListener);

		officialView = findViewById(R.id.official);

		nameLabel = (TextView) findViewById(R.id.name_label);
		// The title is reset to one line, at most 6 ems wide with an ellipsis at the end, and
		// centred in its RelativeLayout parent with wrap-content size.
		nameLabel.setPadding(0, 0, 0, 0);
		nameLabel.setMaxEms(6);
		nameLabel.setSingleLine(true);
		nameLabel.setEllipsize(TruncateAt.END);
		LayoutParams lp = (LayoutParams) nameLabel.getLayoutParams();
		lp.width = LayoutParams.WRAP_CONTENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
		nameLabel.setLayoutParams(lp);
		nameLabel.setText(nickname);

		sendSms = (LinearLayout) findViewById(R.id.send_sms);
		sendSms.setOnClickListener(clickListener);
		boolean msgJump = getIntent().getBooleanExtra("msg_jump", false);
		if (msgJump) {// 消息跳转来的
			// INVISIBLE keeps the button's space in the layout, unlike GONE.
			sendSms.setVisibility(View.INVISIBLE);// 不能点击
		}

		// For this one fixed user id the follow control is hidden and the official marker shown
		// instead.
		if (TextUtils.equals("37535164", userId)) {
			interestLayout.setVisibility(View.INVISIBLE);
			officialView.setVisibility(View.VISIBLE);
		}

		userName = (TextView) findViewById(R.id.user_name);
		userName.setSingleLine(true);
		userName.setEllipsize(TruncateAt.END);
		userName.setText(nickname);

		headAvatar = (ImageView) findViewById(R.id.head_avatar);

		// Asks for the round avatar at once, sized to the default avatar with a 9dp corner radius.
		Drawable d = this.imageLoader.getRoundDrawable(null, avatar,
				avatarWidth, avatarHeight, Utils.dipToPx(9.0F));

		// When no usable drawable is ready, the default image is shown and AvatarLoadListener
		// receives the asynchronous result; in this branch no click listener is set on the avatar
		// here.
		if (DrawableUtils.isUnusable(d)) {
			headAvatar.setImageResource(R.drawable.default_avatar);
			imageLoader.loadRoundDrawable(avatar,
					R.drawable.default_big_avatar,
					this.avatarWidth, this.avatarHeight, Utils.dipToPx(9.0F),
					new AvatarLoadListener(this));
		} else {
			headAvatar.setImageDrawable(d);
			// The avatar is clickable here only when its image was available at once.
			headAvatar.setOnClickListener(clickListener);
		}

		moreLinks = (TextView) findViewById(R.id.more_links);
		// Hidden by default; it becomes visible only when books exist and the more_link extra is
		// non-empty.
		moreLinks.setVisibility(View.GONE);

		// Only a non-null, non-empty list shows the books section; buildBookRow fills at most the
		// first six entries.
		if (bookPairs != null && bookPairs.size() != 0) {

			readBooksLayout.setVisibility(View.VISIBLE);

			View v = buildBookRow(bookPairs);
			readBooksLayout.addView(v);

			if (TextUtils.isEmpty(moreLink)) {
				moreLinks.setVisibility(View.GONE);
			} else {
				moreLinks.setVisibility(View.VISIBLE);
				moreLinks.setTextColor(getResources().getColor(
						R.color.private_msg_blue));
				moreLinks.setOnClickListener(clickListener);
			}
		} else {
			readBooksLayout.setVisibility(View.GONE);
		}

		userSexNone = (TextView) findViewById(R.id.user_sex_none);
		userSex = (ImageView) findViewById(R.id.user_sex);

		// Values 1 and 2 choose an icon; 3, 0 or any other value hide the sex icon.
		if (sex == 1) {
			userSex.setBackgroundResource(R.drawable.user_sex_boy);
			userSex.setVisibility(View.VISIBLE);
		} else if (sex == 2) {
			userSex.setBackgroundResource(R.drawable.user_sex_gril);
			userSex.setVisibility(View.VISIBLE);
		} else if (sex == 3) {
			userSex.setVisibility(View.GONE);
		} else {
			userSex.setVisibility(View.GONE);
		}

		userVip = (ImageView) findViewById(R.id.user_vip);

		vipStarLayout = (LinearLayout) findViewById(R.id.layout_vip_star);
		vipCrown1 = (ImageView) findViewById(R.id.vip_crown1);
		vipCrown2 = (ImageView) findViewById(R.id.vip_crown2);
		vipSun1 = (ImageView) findViewById(R.id.vip_sun1);
		vipSun2 = (ImageView) findViewById(R.id.vip_sun2);
		vipMonth1 = (ImageView) findViewById(R.id.vip_month1);
		vipMonth2 = (ImageView) findViewById(R.id.vip_month2);
		vipStar1 = (ImageView) findViewById(R.id.vip_star1);
		vipStar2 = (ImageView) findViewById(R.id.vip_star2);
		vipIcons = new ImageView[] { vipCrown1, vipCrown2, vipSun1, vipSun2,
				vipMonth1, vipMonth2, vipStar1, vipStar2 };
		// The badge row depends on expLevel > 0, but the icons shown come from the expImage
		// string.
		if (expLevel > 0) {
			vipStarLayout.setVisibility(View.VISIBLE);
			showVipStars(splitImages(expImage), vipIcons);

		} else {
			vipStarLayout.setVisibility(View.GONE);
		}

		if (vipLevel > 0) {
			// The vipNames entry for the level goes through loadImage, which strips any img-tag
			// wrapper before loading.
			loadImage(userVip, vipNames[vipLevel]);
		} else {
			userVip.setVisibility(View.GONE);
		}

	}

	ImageView headAvatar;

	@Override
	public void finish() {
		Intent i = new Intent();
		i.putExtra("change", changed);
		setResult(STATUS_CHANGE, i);
		super.finish();
	}

	/**
	 * A custom result code rather than RESULT_OK, so the caller must compare against 17.
	 */
	protected static final int STATUS_CHANGE = 17;

	/**
	 * Builds one row of six fixed slots; slot n is shown only when the list has at least n
	 * entries, so a list of 4 fills slots 1 to 4 and entries past the sixth are ignored.
	 */
	private View buildBookRow(List<ProtocolData.BookPair> bookPairs) {
		// Inflated with no parent; the caller adds the returned row to readBooksLayout.
		View v = LayoutInflater.from(this).inflate(
				R.layout.meta_message_user_read_item, null);

		LinearLayout mLay1 = (LinearLayout) v
				.findViewById(R.id.user_read_book1);
		StyleBookCoverView mCover1 = (StyleBookCoverView) v
				.findViewById(R.id.user_read_book_cover1);
		mCover1.setCoverStyle(BookCoverLayout.CoverStyle.LARGE);
		TextView mInfor1 = (TextView) v
				.findViewById(R.id.user_read_book_name1);

		LinearLayout mLay2 = (LinearLayout) v
				.findViewById(R.id.user_read_book2);
		StyleBookCoverView mCover2 = (StyleBookCoverView) v
				.findViewById(R.id.user_read_book_cover2);
		mCover2.setCoverStyle(BookCoverLayout.CoverStyle.LARGE);
		TextView mInfor2 = (TextView) v
				.findViewById(R.id.user_read_book_name2);

		LinearLayout mLay3 = (LinearLayout) v
				.findViewById(R.id.user_read_book3);
		StyleBookCoverView mCover3 = (StyleBookCoverView) v
				.findViewById(R.id.user_read_book_cover3);
		mCover3.setCoverStyle(BookCoverLayout.CoverStyle.LARGE);
		TextView mInfor3 = (TextView) v
				.findViewById(R.id.user_read_book_name3);

		LinearLayout mLay4 = (LinearLayout) v
				.findViewById(R.id.user_read_book4);
		StyleBookCoverView mCover4 = (StyleBookCoverView) v
				.findViewById(R.id.user_read_book_cover4);
		mCover4.setCoverStyle(BookCoverLayout.CoverStyle.LARGE);
		TextView mInfor4 = (TextView) v
				.findViewById(R.id.user_read_book_name4);

		LinearLayout mLay5 = (LinearLayout) v
				.findViewById(R.id.user_read_book5);
		StyleBookCoverView mCover5 = (StyleBookCoverView) v
				.findViewById(R.id.user_read_book_cover5);
		mCover5.setCoverStyle(BookCoverLayout.CoverStyle.LARGE);
		TextView mInfor5 = (TextView) v
				.findViewById(R.id.user_read_book_name5);

		LinearLayout mLay6 = (LinearLayout) v
				.findViewById(R.id.user_read_book6);
		StyleBookCoverView mCover6 = (StyleBookCoverView) v
				.findViewById(R.id.user_read_book_cover6);
		mCover6.setCoverStyle(BookCoverLayout.CoverStyle.LARGE);
		TextView mInfor6 = (TextView) v
				.findViewById(R.id.user_read_book_name6);

		// All slots start hidden so that unused ones take no space.
		mLay1.setVisibility(View.GONE);
		mLay2.setVisibility(View.GONE);
		mLay3.setVisibility(View.GONE);
		mLay4.setVisibility(View.GONE);
		mLay5.setVisibility(View.GONE);
		mLay6.setVisibility(View.GONE);

		if (bookPairs != null && bookPairs.size() >= 1) {
			ProtocolData.BookPair bookPair = bookPairs.get(0);
			// Each cover uses the activity's single imageLoader, the one cancelled and released in
			// onDestroy.
			mCover1.setDrawablePullover(this.imageLoader);
			mCover1.setImageUrl(bookPair.imgUrl);
			mLay1.setVisibility(View.VISIBLE);
			mInfor1.setText(bookPair.bookName);
			mLay1.setOnClickListener(new BookClickListener(bookPair));
		}

		if (bookPairs != null && bookPairs.size() >= 2) {
			ProtocolData.BookPair bookPair = bookPairs.get(1);
			mLay2.setVisibility(View.VISIBLE);
			mCover2.setDrawablePullover(this.imageLoader);
			mCover2.setImageUrl(bookPair.imgUrl);
			mInfor2.setText(bookPair.bookName);
			mLay2.setOnClickListener(new BookClickListener(bookPair));
		}

		if (bookPairs != null && bookPairs.size() >= 3) {
			ProtocolData.BookPair bookPair = bookPairs.get(2);
			mLay3.setVisibility(View.VISIBLE);
			mCover3.setDrawablePullover(this.imageLoader);
			mCover3.setImageUrl(bookPair.imgUrl);
			mInfor3.setText(bookPair.bookName);
			mLay3.setOnClickListener(new BookClickListener(bookPair));
		}

		if (bookPairs != null && bookPairs.size() >= 4) {
			ProtocolData.BookPair bookPair = bookPairs.get(3);
			mLay4.setVisibility(View.VISIBLE);
			mCover4.setDrawablePullover(this.imageLoader);
			mCover4.setImageUrl(bookPair.imgUrl);
			mInfor4.setText(bookPair.bookName);
			mLay4.setOnClickListener(new BookClickListener(bookPair));
		}

		if (bookPairs != null && bookPairs.size() >= 5) {
			ProtocolData.BookPair bookPair = bookPairs.get(4);
			mLay5.setVisibility(View.VISIBLE);
			mCover5.setDrawablePullover(this.imageLoader);
			mCover5.setImageUrl(bookPair.imgUrl);
			mInfor5.setText(bookPair.bookName);
			mLay5.setOnClickListener(new BookClickListener(bookPair));
		}

		if (bookPairs != null && bookPairs.size() >= 6) {
			ProtocolData.BookPair bookPair = bookPairs.get(5);
			mLay6.setVisibility(View.VISIBLE);
			mCover6.setDrawablePullover(this.imageLoader);
			mCover6.setImageUrl(bookPair.imgUrl);
			mInfor6.setText(bookPair.bookName);
			mLay6.setOnClickListener(new BookClickListener(bookPair));
		}
		return v;
	}

	/**
	 * Holds one book and opens SidebarActivity for it with resType 0.
	 */
	private class BookClickListener implements View.OnClickListener {
		private ProtocolData.BookPair bookPair;

		public BookClickListener(ProtocolData.BookPair bookPair) {
			this.bookPair = bookPair;
		}

		@Override
		public void onClick(View v) {
			// Opening depends on Utils.checkClickInterval for this view's hash code and 1000.
			if (Utils.checkClickInterval(v.hashCode(), 1000)) {
				Intent i = new Intent(UserMessageActivity.this,
						SidebarActivity.class);
				// Concatenating with "" makes the bookID extra a String whatever the type of
				// bookId.
				i.putExtra("bookID", bookPair.bookId + "");
				i.putExtra("bookName", bookPair.bookName);
				i.putExtra("resType", 0);
				startActivity(i);
			}

		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 17895681 is handled: a result whose "exit" extra is true closes this
		// page as well, through finish so its own result is set; null data is ignored.
		switch (requestCode) {
		case 17895681:
			if (data != null) {
				if (data.getBooleanExtra("exit", false)) {
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		// Android calls this after onStart, so the restored values replace those read from the
		// Intent once the views are already built.
		this.favorite = state.getBoolean("userMessage_isFavorite", favorite);
		this.source = state.getInt("userMessage_source", 0);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		outState.putBoolean("userMessage_isFavorite", favorite);
		outState.putInt("userMessage_source", source);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Created with the activity and shared by the back, follow, send-message, avatar and
	 * more-links views.
	 */
	View.OnClickListener clickListener = new UserMessageClickListener(this);

	/**
	 * Hides all eight icons, then loads images[i] into vipImages[i] for each non-empty entry up to
	 * the shorter length; an empty entry leaves its icon hidden.
	 */
	private void showVipStars(String[] images, ImageView[] vipImages) {

		for (int i = 0; i < vipImages.length; i++) {
			vipImages[i].setVisibility(View.GONE);
		}

		if (images != null && images.length > 0) {
			for (int i = 0; i < images.length && i < vipImages.length; i++) {
				if (!TextUtils.isEmpty(images[i])) {
					loadImage(vipImages[i], images[i]);
				}
			}
		}
	}

	private String[] splitImages(String image) {
		String[] images = null;
		// Empty or null input returns null, which showVipStars treats as no badges.
		if (!TextUtils.isEmpty(image)) {
			// "<img src='a'/><img src='b'/>" splits to "", "a'/>", "b'/>", which the loop cleans
			// to "", "a", "b", so the first crown icon stays hidden and a and b fill the next two
			// icons.
			images = image.split("<img src='");
			// Only the first eight pieces are cleaned, matching the eight icons that showVipStars
			// reads.
			for (int i = 0; i < images.length && i < 8; i++) {
				if (!TextUtils.isEmpty(images[i])) {
					images[i] = images[i].replace("<img src='", "");
					images[i] = images[i].replace("'/>", "");
				}
			}
		}

		return images;
	}

	private void loadImage(ImageView image, String url) {
		boolean cached = false;
		String imgUrl = "";

		if (!TextUtils.isEmpty(url)) {
			// Accepts either a bare URL or an img-tag string; "<img src='u'/>" becomes "u".
			imgUrl = url.replace("<img src='", "").replace("'/>", "");
		}

		// A null view or empty URL does nothing and leaves the view's visibility unchanged.
		if (!(image == null || TextUtils.isEmpty(imgUrl))) {
			BitmapDrawable value = null;
			if (styleManager != null) {
				value = styleManager.getDrawable(imgUrl);
			}

			// A usable cached drawable is set as the background at once and no load is started.
			if (styleManager != null && !DrawableUtils.isUnusable(value)) {
				cached = true;
				image.setBackgroundDrawable(value);
			}

			// not in the style cache: load it asynchronously
			if (!cached) {
				if (imageLoader != null) {
					// VipIconLoadListener receives the target view for the asynchronous result;
					// with imageLoader null no load starts.
					imageLoader.loadDrawable(null, imgUrl, 0, 0, 0,
							new VipIconLoadListener(this, image));

				}
			}

			// The view is made visible even while its image is still loading or when no load could
			// start.
			image.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Singleton cache obtained when the activity is constructed, then released and nulled in
	 * onDestroy.
	 */
	StyleImageCache styleManager = StyleImageCache.getInstance();

}
