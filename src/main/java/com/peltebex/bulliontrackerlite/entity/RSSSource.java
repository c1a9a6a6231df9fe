/*
 * Builds a feed source from a database cursor row and writes its id and subscription state back as
 * ContentValues. The subscription is held twice, as a Boolean and as an int code, and
 * setSubscribed keeps the two in step.
 */
package com.peltebex.bulliontrackerlite.entity;

import android.content.ContentValues;
import android.database.Cursor;

public class RSSSource {

	private int sourceId;
	private String feedUrl;
	private Boolean subscribed;
	private boolean isModified;
	private int subbed;
	private String websiteName;

	/**
	 * Reads columns by name from the cursor's current row, so the cursor must already be
	 * positioned on a row.
	 */
	public RSSSource(Cursor cursor) {
		this.sourceId = cursor.getInt(cursor
				.getColumnIndex("_id"));
		this.websiteName = cursor.getString(cursor
				.getColumnIndex("website_name"));
		this.feedUrl = cursor.getString(cursor
				.getColumnIndex("feed_url"));
		this.subbed = cursor.getInt(cursor
				.getColumnIndex("subscribed"));
		// Code 1 means unsubscribed; any other code, such as 2, means subscribed.
		this.subscribed = (subbed == 1) ? false : true;
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public String getWebsiteName() {
		return websiteName;
	}

	public void setWebsiteName(String websiteName) {
		this.websiteName = websiteName;
	}

	public String getFeedUrl() {
		return feedUrl;
	}

	public void setFeedUrl(String feedUrl) {
		this.feedUrl = feedUrl;
	}

	public Boolean isSubscribed() {
		return subscribed;
	}

	public void setSubscribed(Boolean subscribed) {
		this.subscribed = subscribed;
		// Unboxes the argument, so a null Boolean throws NullPointerException; true stores 2 and
		// false stores 1, matching the decoding in the constructor.
		if (subscribed)
			subbed = 2;
		else
			subbed = 1;
	}

	public boolean isModified() {
		return isModified;
	}

	public void setModified(boolean isModified) {
		this.isModified = isModified;
	}
	
	/**
	 * Only the id and the int code go out; name and URL are left out.
	 */
	public ContentValues toContentValues(){
		ContentValues cv = new ContentValues();
		cv.put("_id", sourceId);
		cv.put("subscribed", subbed);
		return cv;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(String.valueOf(getWebsiteName()));
		sb.append("[" + getSourceId() + "] ");
		sb.append(" [ checked : " + subscribed + "]");
		return sb.toString();
	}

}
