/*
 * Reads and updates the rss_sources table through a writable SQLite database obtained from
 * GoldBugCalculatorDBHelper. Callers open() before any query or write, can group writes between
 * beginTransaction and endTransaction, and close() when done. The database field keeps its
 * reference after close, so a later open() asks the same helper again. Rows become RSSSource
 * objects through the cursor constructor, and only sources flagged modified are written back.
 */
package com.peltebex.bulliontrackerlite.DBadapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.peltebex.bulliontrackerlite.entity.RSSSource;
import com.peltebex.bulliontrackerlite.util.GoldBugCalculatorDBHelper;

import java.util.ArrayList;
import java.util.List;

public class FeedsDBAdapter {

	private Context context;
	private SQLiteDatabase database;
	private GoldBugCalculatorDBHelper dbHelper;

	public FeedsDBAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The helper is created only on the first call. After close() the database no longer reports
	 * open, so the same helper is asked for a database again. Returns this so calls can be
	 * chained.
	 */
	public FeedsDBAdapter open() throws SQLException {
		if (database == null) {
			dbHelper = new GoldBugCalculatorDBHelper(context);
			database = dbHelper.getWritableDatabase();
		} else if (!database.isOpen()) {
			database = dbHelper.getWritableDatabase();
		}
		return this;
	}

	/**
	 * Requires a prior open(), because dbHelper is only assigned there.
	 */
	public void close() {
		dbHelper.close();
	}

	public boolean isOpen() {
		if (database == null)
			return false;
		else
			return database.isOpen();
	}

	/**
	 * Marks the transaction successful before ending it, so everything since beginTransaction is
	 * committed. Does nothing if open() was never called.
	 */
	public void endTransaction() {
		if (database != null) {
			database.setTransactionSuccessful();
			database.endTransaction();
		}
	}

	/**
	 * Requires open() first, and each call must be matched by one endTransaction.
	 */
	public void beginTransaction() {
		database.beginTransaction();
	}

	public ArrayList<RSSSource> fetchAllFeeds() {
		Cursor mCursor = database.query("rss_sources", null, null,
				null, null, null, null);
		ArrayList<RSSSource> rssSources = new ArrayList<RSSSource>();
		System.out.println("rss resource size" + rssSources.size());
		RSSSource rssSource = null;
		while (mCursor.moveToNext()) {
			rssSource = new RSSSource(mCursor);
			rssSources.add(rssSource);
		}
		mCursor.close();
		return rssSources;
	}

	/**
	 * Subscription is stored as the value 2, so only rows whose subscribed column equals 2 are
	 * returned.
	 */
	public ArrayList<RSSSource> fetchAllSubscribedFeeds() {
		Cursor mCursor = database.query("rss_sources", null,
				"subscribed = 2", null, null, null, null);
		ArrayList<RSSSource> rssSources = new ArrayList<RSSSource>();

		System.out.println("subscribed feeds size" + rssSources);

		RSSSource rssSource = null;
		while (mCursor.moveToNext()) {
			rssSource = new RSSSource(mCursor);
			rssSources.add(rssSource);
		}
		mCursor.close();
		return rssSources;
	}

		/**
		 * Inserts one fixed row with _id 20 and subscribed 2, so it also appears in
		 * fetchAllSubscribedFeeds. SQLiteDatabase.insert returns -1 instead of throwing if that
		 * _id already exists.
		 */
		public void insertRecord()
		    {        ContentValues initialValues = new ContentValues();
		        initialValues.put("subscribed", "2");
		        initialValues.put("_id", "20");
		        initialValues.put("website_name", "Example Bullion News");
		        initialValues.put("feed_url","http://bullionnews.example/feeds/posts/default");



		        database.insert("rss_sources", null, initialValues);

		    }
	/**
	 * Writes back only sources whose isModified() is true and matches each one by its source id.
	 * Each update runs on its own unless the caller wraps the loop in beginTransaction and
	 * endTransaction.
	 */
	public void subscribeToFeeds(List<RSSSource> mRSSSources) {
		for (RSSSource rssSource : mRSSSources) {
			if (rssSource.isModified()) {
				database.update(
						"rss_sources",
						rssSource.toContentValues(),
						"_id ="
								+ rssSource.getSourceId(), null);
			}
		}
	}
}
