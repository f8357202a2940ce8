/*
 * Fills a list of reply items with one row layout, my_comment_list_item_reply. Each row shows the
 * sender, a coloured reply-to line with the reply text, the replied-to comment with its stars,
 * both times and an avatar. getView reuses a recycled row only when its tag already holds this
 * adapter's holder. Avatars come from DrawablePullover and are checked against a url tag on the
 * image view. ContentTask builds the star-and-HTML text off the UI thread and writes it only while
 * it is still the view's tag. Tapping a row opens LocalReadCommentDetailActivity with the item's
 * commentUrl.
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

public class MyCommentSecondAdapter extends BaseAdapter{

	private LayoutInflater			mInflater;
	private List<ProtocolData.MyCommentItem>		list;
	private DrawablePullover					mDrawablePullover;
	private DrawableObserver					mStyleDrawableObserver;
	/**
	 * Used to inflate rows, to read the reply_to string, colours and star drawables, and to start
	 * the detail activity.
	 */
	Context context;

	public MyCommentSecondAdapter(Context context,List<ProtocolData.MyCommentItem> list,DrawablePullover drawablePullover,DrawableObserver styleDrawableObserver)
	{
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.mDrawablePullover = drawablePullover;
		mStyleDrawableObserver = styleDrawableObserver;
		this.context = context;
	}
	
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
	public Object getItem(int arg0) {
		return 0;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	/**
	 * Caches the views of my_comment_list_item_reply: reply_user holds the coloured reply-to line,
	 * and comment_content holds the replied-to text with its stars.
	 */
	public class MyCommentViewHolder
	{
		TextView user_name_autor ;
		TextView user_comment;
		TextView book_name;
		TextView comment_content;
		TextView reply_user ;
		TextView reply_time ;
		TextView comment_time ;
		ImageView user_img ;
		ImageView user_comment_button ;
		RatingBar ratingBar;
		 
		void init(View view)
		{
			user_name_autor = (TextView)view.findViewById(R.id.user_name_autor);
			book_name = (TextView)view.findViewById(R.id.book_name);
			comment_content = (TextView)view.findViewById(R.id.comment_content);
			reply_user = (TextView)view.findViewById(R.id.reply_user);
			reply_time = (TextView)view.findViewById(R.id.reply_time);
			comment_time = (TextView)view.findViewById(R.id.comment_time);
			user_img = (ImageView)view.findViewById(R.id.user_img);
			user_comment_button = (ImageView)view.findViewById(R.id.user_comment_button);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			final ProtocolData.MyCommentItem item = list.get(position);
			// A new holder is made on every call but kept only when a view is inflated; for a
			// reused row, the holder cached on the view replaces it.
			MyCommentViewHolder viewHolder = new MyCommentViewHolder();
			
			View v = convertView;
			// Any other tag, or none, means a fresh inflate, so views from another layout are
			// never filled with this holder.
			if( v == null|| ( v != null && !(v.getTag() instanceof MyCommentViewHolder) ) )
			{
				v = mInflater.inflate(R.layout.my_comment_list_item_reply, null);
				viewHolder.init(v);
				v.setTag(viewHolder);
			}	
			if(v.getTag() instanceof MyCommentViewHolder)
			{
				viewHolder = (MyCommentViewHolder) v.getTag();
			}
			
			viewHolder.user_name_autor.setText(item.senderName);
			String title = context.getResources().getString(R.string.reply_to);
			// The prefix is the reply_to string, the child's sender name and a full-width colon,
			// followed by this item's own content.
			setTextColor(viewHolder.reply_user, title+item.child.senderName+"：", item.content);
			viewHolder.book_name.setText(item.child.senderName);
			// maxLines 0 means no line limit. The text and stars arrive asynchronously.
			setContent(viewHolder.comment_content, item.child.content, 0, item.child.score);
			viewHolder.reply_time.setText(item.child.sendTime);
			viewHolder.comment_time.setText(item.sendTime);
			
			// The avatar shown is that of this reply's sender, not of the replied-to comment.
			setHeader(viewHolder.user_img , item.senderHeader,true);
			
			
			final String  url = item.replyUrl;
			final String  urldetail = item.commentUrl;
			viewHolder.user_comment_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
			// The listener is set again on every bind, so a recycled row opens the detail of the
			// item it now shows, with commentUrl under URL_ACTION.
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					Intent intent = new Intent();
					Bundle args = new Bundle();
					args.putString("URL_ACTION", urldetail);
					intent.putExtras(args);
					intent.setClass(context, LocalReadCommentDetailActivity.class);
					context.startActivity(intent);
					
				}
			});
		
		// Set on every bind, so new and reused rows share the same selector background.
		v.setBackgroundResource(R.drawable.bg_style_item_selector);
		return v;
	}
	

	/**
	 * The avatar is 135x135 with Utils.dipToPx(9.0F) passed for rounding. The round-drawable cache
	 * is tried first, and loadRoundDrawable with default_avatar runs on a miss. A null view or
	 * loader means an early return, leaving the view as it was.
	 */
	public void setHeader(final ImageView view,String url,final boolean isDelay) {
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
					// The url here is the callback's own parameter; an avatar is applied only if
					// the view is still tagged with it and the result is usable.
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
	

	private TextView setContent(TextView tv,String content,int maxLines, int score) {
		// Empty text with no positive score clears the view and its tag; text or a positive score
		// goes on to a ContentTask.
		if (tv == null || ( TextUtils.isEmpty(content) && score <= 0 ) ) {
			if (tv != null) {
				// a recycled view drops the earlier item's text and its pending task
				tv.setTag(null);
				tv.setText("");
			}
			return tv;
		}
		if(maxLines > 0 )
		{
			tv.setMaxLines(maxLines);
			tv.setEllipsize(TextUtils.TruncateAt.END);
		}
		ContentTask task = new ContentTask(tv, score, content);
		// the view is tagged with its latest task, so an earlier task finishing late is dropped
		tv.setTag(task);
		// The view keeps its previous text until onPostExecute; setContent returns at once.
		task.execute();
		return tv;
	}
	
	/**
	 * Builds the stars, then the text. A score of 2 gives two full stars, three empty stars, two
	 * non-breaking spaces and the content. A score above 5 gives five full stars and none empty. A
	 * score of 0 or less gives the parsed HTML content alone, with smiley spans added.
	 */
	private SpannableStringBuilder getContent(int score, String content) {
		SpannableStringBuilder result = new SpannableStringBuilder();
		
		if (score > 0) {
			// 填写评分
			for (int i = 0; i < score && i<5; i++) {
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
			result.append(Html.fromHtml("&nbsp;&nbsp;", Html.FROM_HTML_MODE_LEGACY));
		}
		result.append(Smileyhelper.getInstance().addSmileySpans(HtmlImageText.fromHtml(content,mDrawablePullover,mStyleDrawableObserver)));
		return result;
	}
	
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
			return getContent(score, content);
		}

		@Override
		protected void onPostExecute(CharSequence result) {
			// Only the task last stored on the view may write; setContent replacing or clearing
			// the tag makes this one return without effect.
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
		SpannableStringBuilder builder = new SpannableStringBuilder(title);	
		ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.my_comment_color4));
		// title must be at least two characters long: the first colour covers indices 0 to 2 and
		// the second covers the rest of the prefix.
		builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.my_comment_color2)),0,2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(redSpan, 2, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The appended content stays uncoloured, because exclusive spans do not grow over text
		// added after their end.
		builder.append(Smileyhelper.getInstance().addSmileySpans(HtmlImageText.fromHtml(content,mDrawablePullover,mStyleDrawableObserver)));
		tv.setText(builder);			
	}
	
}
