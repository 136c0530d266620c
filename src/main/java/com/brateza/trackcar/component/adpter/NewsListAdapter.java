/*
 * Feeds a ListView with news rows. Each row is inflated once, and its child views are cached in a
 * NewsViewHolder stored as the view's tag. Every bind fills the title, the author, a formatted
 * date and a Glide-loaded photo from the News at that position.
 */
package com.brateza.trackcar.component.adpter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.brateza.trackcar.BaseApplication;
import com.brateza.trackcar.R;
import com.brateza.trackcar.common.util.TimeUitl;
import com.brateza.trackcar.model.News;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsListAdapter extends BaseAdapter{
	private List<News> mData = new ArrayList<News>();

	/**
	 * Replaces the list reference without notifying, so the caller must call notifyDataSetChanged
	 * to redraw.
	 */
	public void setData(List<News> mData) {
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids do not stay with an item when the list changes.
		return position;
	}

	@SuppressLint("CutPasteId")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder viewHolder;
		if (convertView == null ) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_list_items, parent, false);
			viewHolder = new NewsViewHolder();
			viewHolder.icon =convertView.findViewById(R.id.iv_imgicon);
			viewHolder.title = convertView.findViewById(R.id.tv_news_title);
			viewHolder.daytime = convertView.findViewById(R.id.tv_news_daytime);
			viewHolder.author = convertView.findViewById(R.id.tv_news_author);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NewsViewHolder) convertView.getTag();		
		}
		final News news = mData.get(position);
		String timeString = news.getTime();
		// getTime must be a decimal epoch-millisecond string; e.g. "0" becomes 1970-01-01 UTC,
		// while a null or non-numeric value throws NumberFormatException and fails the row.
		long time = Long.parseLong(timeString);
		Date d = new Date(time);
		timeString = TimeUitl.getYmdMd(d);
		viewHolder.daytime.setText(timeString);
		
		viewHolder.title.setText(news.getTitle());
		viewHolder.author.setText(news.getAuthor());
		
		// Both Glide caches are bypassed, so every bind fetches the photo again. The default image
		// shows while loading and on failure, and the request goes through the application context
		// rather than the list's own context.
		Glide.with(BaseApplication.getAppContext())
		.load(news.getPhoto())
		.skipMemoryCache(true)
		.diskCacheStrategy(DiskCacheStrategy.NONE)
		.placeholder(R.drawable.news_list_default_img)
		.error(R.drawable.news_list_default_img)
		.dontAnimate()
		.into(viewHolder.icon);
		return convertView;	
	}

	class NewsViewHolder {
		ImageView icon;
		TextView title;
		TextView daytime;
		TextView author;
	}
}
