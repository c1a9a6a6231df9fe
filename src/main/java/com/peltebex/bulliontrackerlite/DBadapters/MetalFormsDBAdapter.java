/*
 * Stores and queries metal forms in the metals table and removes their portfolio_metals links on
 * delete. Like the other adapters, open() must come before any call, and writes can be grouped
 * between beginTransaction and endTransaction, which marks them successful.
 * generateContentValuesFromMetal flattens a MetalForm and shifts its category and form ids up by
 * one. The category queries apply the same shift, so callers pass zero-based ids. Query methods
 * return raw cursors that the caller must close.
 */
package com.peltebex.bulliontrackerlite.DBadapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.peltebex.bulliontrackerlite.entity.MetalForm;
import com.peltebex.bulliontrackerlite.util.GoldBugCalculatorDBHelper;
import com.peltebex.bulliontrackerlite.util.ProjectConstants;
import com.peltebex.bulliontrackerlite.util.ProjectConstants.BugCalculatorDB;
import com.peltebex.bulliontrackerlite.util.ProjectConstants.BugCalculatorDB.MetalsTable;

public class MetalFormsDBAdapter {

	private Context context;
	private SQLiteDatabase database;
	private GoldBugCalculatorDBHelper dbHelper;
	/**
	 * Row-id column used in the where clauses that select by id.
	 */
	private final String KEY_ROWID = "_id";

	public MetalFormsDBAdapter(Context context) {
		this.context = context;
	}

	public MetalFormsDBAdapter open() throws SQLException {
		if (database == null) {
			dbHelper = new GoldBugCalculatorDBHelper(context);
			database = dbHelper.getWritableDatabase();
		} else if (!database.isOpen()) {
			database = dbHelper.getWritableDatabase();
		}
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	public boolean isOpen() {
		return database != null && database.isOpen();
	}

	public void endTransaction() {
		if (database != null) {
			database.setTransactionSuccessful();
			database.endTransaction();
		}
	}

	public void beginTransaction() {
		database.beginTransaction();
	}

	/**
	 * Returns the new row id, or -1 from SQLiteDatabase.insert if the insert fails.
	 */
	public long createMetalForm(MetalForm numisMatCoin) {
		ContentValues contentValues = generateContentValuesFromMetal(numisMatCoin);
		long rowId = database.insert("metals", null,
				contentValues);
		return rowId;
	}

	/**
	 * Returns the number of rows changed, which is 0 when no row has that id.
	 */
	public long updateMetalForm(long numasmaticCoinId, MetalForm numisMatCoin) {
		ContentValues contentValues = generateContentValuesFromMetal(numisMatCoin);
		long status = database.update("metals", contentValues,
				KEY_ROWID + "=" + numasmaticCoinId, null);
		return status;
	}

	/**
	 * Deletes the metal first, then every portfolio_metals row that points to it. The returned
	 * count covers only the metals delete. The two deletes are only atomic when the caller wraps
	 * them in a transaction.
	 */
	public long deleteMetalForm(long metalId) {
		long status = database.delete("metals", KEY_ROWID + "="
				+ metalId, null);
		database.delete(
				"portfolio_metals",
				BugCalculatorDB.PortfolioMetalsTable.KEY_METAL_ID + "="
						+ metalId, null);
		return status;
	}

	/**
	 * Returns every metals row with all columns.
	 */
	public Cursor fetchAllMetals() {
		Cursor mCursor = database.query("metals", null, null,
				null, null, null, null);
		return mCursor;
	}

	/**
	 * Uses the distinct form of query and returns all columns of the rows whose _id equals rowId.
	 */
	public Cursor fetchMetalById(long rowId) throws SQLException {
		Cursor mCursor = database.query(true, "metals", null,
				KEY_ROWID + "=" + rowId, null, null, null, null, null);
		return mCursor;
	}

	/**
	 * categoryId is shifted by one to match the stored value, so 0 selects rows with category id
	 * 1. Only rows flagged IS_NUMISMATIC match.
	 */
	public Cursor fetchNumismaticMetalsByCategoryId(long categoryId)
			throws SQLException {
		String filterBy = MetalsTable.KEY_CATEGORY_ID + "="
				+ (categoryId + 1) + " AND "
				+ MetalsTable.KEY_IS_NUMISMATIC + "="
				+ ProjectConstants.IS_NUMISMATIC;
		Cursor mCursor = database.query(true, "metals", null,
				filterBy, null, null, null, null, null);
		return mCursor;
	}

	/**
	 * Works like the numismatic lookup without the flag filter, so categoryId 2 matches stored
	 * category id 3.
	 */
	public Cursor fetchMetalFormByCategoryId(long categoryId)
			throws SQLException {
		String filterBy = MetalsTable.KEY_CATEGORY_ID + "="
				+ (categoryId + 1);
		Cursor mCursor = database.query(true, "metals", null,
				filterBy, null, null, null, null, null);
		return mCursor;
	}

	/**
	 * Matches on SQLite's built-in ROWID and returns only the _id column. This maps an insert's
	 * row id back to the _id value.
	 */
	public Cursor fetchMetalFormByRowId(long rowId) {
		Cursor cursor = database.query("metals",
				new String[] { KEY_ROWID }, " ROWID = " + rowId, null, null,
				null, null);
		return cursor;
	}

	/**
	 * Matches only rows whose added-by-user column holds ProjectConstants.ADDED_BY_USER.
	 */
	public Cursor fetchAllMetalsCreatedByUser() {
		Cursor mCursor = database.query(
				"metals",
				null,
				MetalsTable.ADDED_BY_USER + " = "
						+ ProjectConstants.ADDED_BY_USER, null, null, null,
				null);
		return mCursor;
	}

	/**
	 * Adds one to the category and form ids before storing. For example, a metal with category 0
	 * and form 4 is saved as 1 and 5. The category queries above apply the same +1 shift.
	 */
	private ContentValues generateContentValuesFromMetal(MetalForm metal) {

		ContentValues contentValues = new ContentValues();
		contentValues.put(MetalsTable.KEY_CATEGORY_ID,
				metal.getMetalCategoryId() + 1);
		contentValues.put(MetalsTable.KEY_METAL_FORM_ID,
				metal.getMetalFormId() + 1);
		contentValues.put(MetalsTable.KEY_WEIGHT_IN_OUNCES, metal.getWeight());
		contentValues.put(MetalsTable.KEY_METAL_NAME, metal.getMetalName());
		contentValues.put(MetalsTable.KEY_IS_NUMISMATIC,
				metal.getIsNumismatic());
		contentValues.put(MetalsTable.KEY_CALCULATION_TYPE,
				metal.getCalculationType());
		contentValues.put(MetalsTable.ADDED_BY_USER, metal.getAddedByUser());

		return contentValues;
	}
}
