/*
 * Feeds a list view with RSS entries, one row per entry showing its title and publication date.
 * The adapter keeps a reference to the list it is given, not a copy, so clear and addAll also
 * change the caller's list. Each of them then calls notifyDataSetChanged so the view redraws.
 */
package com.peltebex.bulliontrackerlite.listadapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sun.syndication.feed.synd.SyndEntry;
import com.peltebex.bulliontrackerlite.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class NewsFeedsAdapter extends BaseAdapter {

	private List<SyndEntry> feedMessages;
	private Context mContext;
	private SimpleDateFormat sdf;

	public NewsFeedsAdapter(List<SyndEntry> feedMessages, Context mContext) {
		super();
		this.feedMessages = feedMessages;
		this.mContext = mContext;
		// One shared formatter gives day/month/four-digit year and 24-hour time in the default
		// locale and time zone; SimpleDateFormat is not thread-safe, so format only from one
		// thread.
		sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	}

	@Override
	public int getCount() {
		return feedMessages.size();
	}

	@Override
	public SyndEntry getItem(int position) {
		return feedMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they shift when entries are cleared or when the list is
		// otherwise reordered.
		return position;
	}

	public void clear() {
		feedMessages.clear();
		notifyDataSetChanged();
	}

	public void addAll(List<SyndEntry> syndFeeds) {
		feedMessages.addAll(syndFeeds);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("Rss Item : ");
		// A recycled row is reused as it is; only a missing row is inflated.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.custom_news_row, null);
		}
		TextView titleTextView = (TextView) convertView
				.findViewById(R.id.tv_news_title);
		TextView pubDateTextView = (TextView) convertView
				.findViewById(R.id.tv_news_date);

		SyndEntry rssItem = this.getItem(position);
		
		titleTextView.setText(rssItem.getTitle());
		// Entries without a published date get an empty date text.
		if (rssItem.getPublishedDate() != null) {
			pubDateTextView.setText(sdf.format(rssItem.getPublishedDate()));
			pubDateTextView.setTypeface(null, Typeface.ITALIC);
		} else
			pubDateTextView.setText("");
		return convertView;
	}
}
