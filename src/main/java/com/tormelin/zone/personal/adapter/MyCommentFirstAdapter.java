/*
 * Fills a list with comment items using two row layouts, chosen per item by childType. A childType
 * of 1 gives a comment row with book cover, title, counts and avatar; any other value gives a
 * reply row with a coloured reply-to line. getView reuses a recycled row only when its tag holds
 * the holder for the layout it needs, and otherwise inflates that layout anew. Avatars and covers
 * come from the shared DrawablePullover, from its cache first and fetched otherwise. ContentTask
 * builds comment text with rating stars and smileys off the UI thread. Tapping either kind of row
 * opens LocalReadCommentDetailActivity with the item's commentUrl.
 */
package com.tormelin.zone.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.common.image.DrawablePullover;
import com.tormelin.common.view.HtmlImageText;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.utils.Utils;
import com.tormelin.zone.style.DrawableObserver;
import com.jr.pandreadbook.R;

import java.util.List;

public  class MyCommentFirstAdapter extends BaseAdapter {
	private LayoutInflater			mInflater;
	private List<ProtocolData.MyCommentItem>		list;
	/**
	 * Shared image loader for avatars, covers and any images HtmlImageText pulls out of comment
	 * HTML; when it is null, setHeader and setCover return without touching their views.
	 */
	private DrawablePullover					mDrawablePullover;
	/**
	 * Passed with mDrawablePullover to HtmlImageText.fromHtml when comment text and reply lines
	 * are built.
	 */
	private DrawableObserver					mStyleDrawableObserver;
	
	
	/**
	 * Used to inflate rows, to read string, colour and drawable resources, and to start the detail
	 * activity when a row is tapped.
	 */
	Context context;
	public MyCommentFirstAdapter(Context context,List<ProtocolData.MyCommentItem> list,DrawablePullover drawablePullover,DrawableObserver styleDrawableObserver)
	{
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.mDrawablePullover = drawablePullover;
		mStyleDrawableObserver = styleDrawableObserver;	
	}
	
	/**
	 * Only the reference is swapped here; rows show the new items the next time getView runs for
	 * them.
	 */
	public void setList(List<ProtocolData.MyCommentItem> list) {
		this.list = list;
	}
	public List<ProtocolData.MyCommentItem> getList() {
		return list;
	}
	@Override
	public int getCount() {
		// list is read directly, so it must be non-null before the adapter is attached.
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return 0;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Caches the views of the comment layout (my_comment_list_item); init must run on a view
	 * inflated from that layout.
	 */
	class MyCommentViewHolder
	{
		 TextView userName ;
		 TextView user_comment;
		 TextView book_name;
		 TextView book_autor;
		 TextView comment_zan_text ;
		 TextView comment_com_text ;
		 TextView comment_time ;
		 ImageView user_img ;
		 ImageView book_cover ;
		 TextView user_title ;
		 Button read;
		 RatingBar ratingBar;
		 
		 void init(View view)
		 {
			 userName  = (TextView)view.findViewById(R.id.user_name);
			 user_comment = (TextView)view.findViewById(R.id.user_comment);
			 book_name  = (TextView)view.findViewById(R.id.book_name);
			 book_autor  = (TextView)view.findViewById(R.id.book_autor);
			 comment_zan_text  = (TextView)view.findViewById(R.id.comment_zan_text);
			 comment_com_text  = (TextView)view.findViewById(R.id.comment_com_text);
			 comment_time  = (TextView)view.findViewById(R.id.comment_time);
			 user_img  = (ImageView)view.findViewById(R.id.user_img);
			 book_cover  = (ImageView)view.findViewById(R.id.book_cover);
			 user_title = (TextView)view.findViewById(R.id.user_title);
			 read = (Button)view.findViewById(R.id.book_read);
		 }
	}
	/**
	 * Caches the views of the reply layout (my_comment_list_item2). replyLine, the view with id
	 * ratingBar, shows the coloured "reply to" line.
	 */
	class OtherCommentViewHolder
	{
		 TextView userName ;
		 TextView user_comment;
		 TextView book_name;
		 TextView book_autor;
		 TextView replyLine ;
		 TextView comment_time ;
		 TextView user_comment_time ;
		 ImageView user_img ;

		 void init(View view)
		 {
			 userName  = (TextView)view.findViewById(R.id.user_name);
			 user_comment = (TextView)view.findViewById(R.id.user_comment);
			 book_name  = (TextView)view.findViewById(R.id.book_name);
			 book_autor  = (TextView)view.findViewById(R.id.book_autor);
			 comment_time  = (TextView)view.findViewById(R.id.comment_time);
			 user_comment_time  = (TextView)view.findViewById(R.id.user_comment_time);
			 replyLine  = (TextView)view.findViewById(R.id.ratingBar);
			 user_img  = (ImageView)view.findViewById(R.id.user_img);
		 }
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// position indexes list directly, and both branches read from item.child, so child must be
		// non-null for every item.
		final ProtocolData.MyCommentItem item = list.get(position);
		View v = convertView;
		// A childType of 1 picks the comment layout; every other value, including 0 or a negative,
		// picks the reply layout.
		if(item.childType == 1)
		{
			MyCommentViewHolder viewHolder = new MyCommentViewHolder();
			// A recycled reply row offered for a comment item is discarded and a comment row is
			// inflated, so the two layouts never mix.
			if( v == null|| ( v != null && !(v.getTag() instanceof MyCommentViewHolder) ) )
			{
				v = mInflater.inflate(R.layout.my_comment_list_item, null);
				viewHolder.init(v);
				v.setTag(viewHolder);
			}	
			// After inflation the tag is the holder just initialised; for a reused row the holder
			// cached on the view replaces the new, empty one.
			if(v.getTag() instanceof MyCommentViewHolder)
			{
				viewHolder = (MyCommentViewHolder) v.getTag();
			}
			
			//设置评论
			viewHolder.userName.setText(item.senderName);
			// maxLines 0 means no line limit. The text is filled in asynchronously by ContentTask.
			setContent(viewHolder.user_comment, item.content, 0, item.score);
			viewHolder.book_name.setText(item.child.title);
			// The title is hidden only when it equals "" exactly, and shown again otherwise. A null
			// title goes to setText instead.
			if(!"".equals(item.title))
			{
				viewHolder.user_title.setText(item.title);
				viewHolder.user_title.setVisibility(View.VISIBLE);
			}else
			{
				viewHolder.user_title.setVisibility(View.GONE);
			}
			viewHolder.book_autor.setText(item.child.content);
			
			// The counts become text by concatenation, so a supportNum of 12 shows as "12".
			viewHolder.comment_zan_text.setText(""+item.supportNum);
			viewHolder.comment_com_text.setText(""+item.replyNum);
			viewHolder.comment_time.setText(item.sendTime);
			
			// The avatar and the cover are matched through tags on their own image views, separate
			// from the row tag that holds the view holder.
			setHeader(viewHolder.user_img , item.senderHeader);
			setCover(viewHolder.book_cover, item.child.img);
			
			final String  url = item.child.readerUrl;
			viewHolder.read.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
			
			final String  detailurl = item.commentUrl;
			// The listener is set again on every bind, so a recycled row opens the detail of the
			// item it now shows, with commentUrl under the key URL_ACTION.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					Bundle args = new Bundle();
					args.putString("URL_ACTION", detailurl);
					intent.putExtras(args);
					intent.setClass(context, LocalReadCommentDetailActivity.class);
					context.startActivity(intent);
					
				}
			});	
		}
		else
		{
			OtherCommentViewHolder viewHolder = new OtherCommentViewHolder();
			// Same reuse rule as the comment branch: only a row already tagged with an
			// OtherCommentViewHolder is kept.
			if( v == null|| ( v != null && !(v.getTag() instanceof OtherCommentViewHolder) ) )
			{
				v = mInflater.inflate(R.layout.my_comment_list_item2, null);
				viewHolder.init(v);
				v.setTag(viewHolder);
			}
			if(v.getTag() instanceof OtherCommentViewHolder)
			{
				viewHolder = (OtherCommentViewHolder) v.getTag();
			}
			
			//设置回复
			viewHolder.userName.setText(item.senderName);
			// In a reply row, book_name and book_autor show the replied-to comment's sender and
			// its content with that comment's stars, not book data.
			viewHolder.book_name.setText(item.child.senderName);
			setContent(viewHolder.book_autor, item.child.content, 0, item.child.score);
			viewHolder.comment_time.setText(item.sendTime);
			viewHolder.user_comment_time.setText(item.child.sendTime);
			setHeader(viewHolder.user_img , item.senderHeader);
			// The prefix is the reply_to string, the child's sender name and a full-width colon;
			// setTextColor colours its first two characters apart from the rest and then appends
			// this item's own content.
			String title = context.getResources().getString(R.string.reply_to);
			setTextColor(viewHolder.replyLine, title+item.child.senderName+"：", item.content);
			
			final String  detailurl1 = item.commentUrl;
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					Bundle args = new Bundle();
					args.putString("URL_ACTION", detailurl1);
					intent.putExtras(args);
					intent.setClass(context, LocalReadCommentDetailActivity.class);
					context.startActivity(intent);
					
				}
			});
		}
		// Set after the branch on every bind, so new and reused rows of both layouts share the
		// same selector background.
		v.setBackgroundResource(R.drawable.bg_style_item_selector);
		return v;
	}
	
	/**
	 * Returns str as given; url is not read.
	 */
	public String deleteHeadString(String str,String url)
	{
		return str;
	}
	

	
	/**
	 * v must contain a view with the id book_read, because the lookup result is used without a
	 * null check.
	 */
	public void addListener(View v) {
		Button read = (Button) v.findViewById(R.id.book_read);
			
		
		read.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
			}
		});
	}
	/**
	 * Avatars are requested at 135x135 with the same Utils.dipToPx(9.0F) argument for both the lookup and
	 * the fetch. The view is filled with the drawable right away when the check on it passes;
	 * otherwise the image is fetched with default_avatar as a placeholder.
	 */
	public void setHeader(final ImageView view,String url) {
		// An early return leaves the view as it was, so a recycled row keeps its earlier avatar.
		if(view == null || mDrawablePullover == null)
		{
			return;
		}
		
		// the view is tagged with its url, so a late avatar for a recycled row's earlier item is dropped
		view.setTag(url);
		Drawable drawable = mDrawablePullover.getRoundDrawable(null,url, 135, 135, Utils.dipToPx(9.0F));
		if(com.tormelin.common.DrawableUtils.isUnusable(drawable))
		{
			mDrawablePullover.loadRoundDrawable(url, R.drawable.default_avatar,135, 135, Utils.dipToPx(9.0F), 
					new DrawablePullover.DrawablePullListener() {
				@Override
				public void onPulled(int index, Drawable result, String url) {
					// The url compared here is the callback's own parameter, which shadows the
					// outer one; an unusable result leaves the view showing whatever it already
					// has.
					if(view != null && url.equals(view.getTag()) && !com.tormelin.common.DrawableUtils.isUnusable(result))
					{
						view.setImageDrawable(result);
					}
				}
			});
		}
		else
		{
			view.setImageDrawable(drawable);
		}
	}
	/**
	 * Covers use 129x178 with default_cover as the placeholder. Unlike setHeader, the callback
	 * applies any result for the view's current URL without checking it.
	 */
	private void setCover(final ImageView view, String url) {

		if(view == null || mDrawablePullover == null)
		{
			return;
		}

		//取图片…	
		Drawable drawable;
		// Tagging comes before the lookup, so a pull still running for this view's earlier url
		// fails the check in onPulled.
		view.setTag(url);
		// Only the cache is read right away; on a miss, pullScaledDrawable fetches at the same
		// 129x178 size.
		drawable = mDrawablePullover.getCachedDrawable(url, 129, 178);
		if(com.tormelin.common.DrawableUtils.isUnusable(drawable))
		{
			mDrawablePullover.pullScaledDrawable(null, url, 129, 178, R.drawable.default_cover,
					new DrawablePullover.DrawablePullListener() 
			{
				@Override
				public void onPulled(int index, Drawable result, String url) {
					if(view != null && url.equals(view.getTag()))
					{
						view.setImageDrawable(result);
					}
				}
			});
		}
		else
		{
			if(view != null)
			{
				view.setImageDrawable(drawable);
			}
		}
	}
	

	/**
	 * The view is cleared when there is neither text nor a positive score. maxLines > 0 limits the
	 * text to that many lines, ending with an ellipsis.
	 */
	private TextView setContent(TextView tv,String content,int maxLines, int score) {
		// Empty text with a positive score still goes on, so a rating alone shows as stars; for
		// example, content "" with score 4 gives four full stars, one empty star and two spaces.
		if (tv == null || ( TextUtils.isEmpty(content) && score <= 0 ) ) {
			if (tv != null) {
				// a recycled view drops the earlier item's text and its pending task
				tv.setTag(null);
				tv.setText("");
			}
			return tv;
		}
		// A maxLines of 0 or less leaves whatever limit the view already had; both callers here
		// pass 0.
		if(maxLines > 0 )
		{
			tv.setMaxLines(maxLines);
			tv.setEllipsize(TextUtils.TruncateAt.END);
		}
		ContentTask task = new ContentTask(tv, score, content);
		// the view is tagged with its latest task, so an earlier task finishing late is dropped
		tv.setTag(task);
		// The view keeps its previous text until onPostExecute, and setContent returns tv at once,
		// before the text is built.
		task.execute();
		return tv;
	}
	
	/**
	 * Builds the stars, then the text. A score of 3 gives three full stars, two empty stars, two
	 * non-breaking spaces and the content. A score of 8 gives five full stars and no empty ones,
	 * because 5 - 8 is negative. A score of 0 or less gives the content alone, parsed as HTML by
	 * HtmlImageText and then given smiley spans.
	 */
	private SpannableStringBuilder getContent(int score, String content) {
		SpannableStringBuilder result = new SpannableStringBuilder();
		
		if (score > 0) {
			// 填写评分
			for (int i = 0; i < score && i<5; i++) {
				// Each star is placeholder text whose whole length is covered by an ImageSpan, so
				// the drawable is drawn in place of the letters, aligned on the baseline.
				SpannableString ss = new SpannableString("star_full");
				Drawable star_full = context.getResources().getDrawable(
						R.drawable.rating_star_full_s);
				star_full.setBounds(0, 0, star_full.getIntrinsicWidth(),
						star_full.getIntrinsicHeight());
				ss.setSpan(new ImageSpan(star_full, DynamicDrawableSpan.ALIGN_BASELINE),
						0, "star_full".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				result.append(ss);
			}
			for (int i = 0; i < 5 - score; i++) {
				SpannableString ss = new SpannableString("star_empty");
				Drawable star_empty = context.getResources().getDrawable(
						R.drawable.rating_star_empty_s);
				star_empty.setBounds(0, 0, star_empty.getIntrinsicWidth(),
						star_empty.getIntrinsicHeight());
				ss.setSpan(new ImageSpan(star_empty, DynamicDrawableSpan.ALIGN_BASELINE),
						0, "star_empty".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				result.append(ss);
			}
			// The two entities become two non-breaking spaces that keep the stars apart from the
			// text.
			result.append(Html.fromHtml("&nbsp;&nbsp;", Html.FROM_HTML_MODE_LEGACY));
		}
		result.append(Smileyhelper.getInstance().addSmileySpans(HtmlImageText.fromHtml(content,mDrawablePullover,mStyleDrawableObserver)));
		return result;
	}
	
	/**
	 * Holds the target view until the task finishes. If the row is recycled in the meantime, the
	 * result is dropped.
	 */
	class ContentTask extends AsyncTask<Void, Void, CharSequence> {
		private TextView tv;
		private int score;
		private String content;
		
		public ContentTask(TextView tv, int score, String content) {
			this.tv = tv;
			this.score = score;
			this.content = content;
		}

		@Override
		protected CharSequence doInBackground(Void... params) {
			// getContent runs on the worker thread, including its resource lookups and HTML
			// parsing.
			return getContent(score, content);
		}

		@Override
		protected void onPostExecute(CharSequence result) {
			// Only the task last stored on the view may write to it; when setContent replaces or
			// clears the tag, this task returns without touching the view.
			if (tv.getTag() != this) {
				return;
			}
			tv.setText(result);
			tv.setVisibility(View.VISIBLE);
		}
	}
	private void setTextColor(TextView tv,String title,String content)
	{
		if(tv == null)
			return;
		// title must be at least two characters long, because the first span covers indices 0 to 2
		// and the second runs from 2 to title.length().
		SpannableStringBuilder builder = new SpannableStringBuilder(title);	
		ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.my_comment_color4));
		builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.my_comment_color2)),0,2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(redSpan, 2, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The appended content takes neither colour, because both spans are exclusive at their
		// ends and so do not grow over text added after them.
		builder.append(Smileyhelper.getInstance().addSmileySpans(HtmlImageText.fromHtml(content,mDrawablePullover,mStyleDrawableObserver)));
		tv.setText(builder);			
	}
}
