/*
 * Persists portfolios and their metal holdings in the portfolios and portfolio_metals tables, and
 * joins in metals for reading. Creating a portfolio inserts the header row, reads back its _id,
 * then inserts each holding pointing at it. Updating reconciles each holding by its id and removed
 * flag before rewriting the header, and deleting removes the header and then its holdings. open()
 * is needed before use, and multi-row writes are only atomic when bracketed by beginTransaction
 * and endTransaction, which marks them successful.
 */
package com.peltebex.bulliontrackerlite.DBadapters;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.peltebex.bulliontrackerlite.entity.Portfolio;
import com.peltebex.bulliontrackerlite.entity.PortfolioMetal;
import com.peltebex.bulliontrackerlite.util.GoldBugCalculatorDBHelper;
import com.peltebex.bulliontrackerlite.util.ProjectConstants.BugCalculatorDB.MetalsTable;
import com.peltebex.bulliontrackerlite.util.ProjectConstants.BugCalculatorDB.PortfolioMetalsTable;
import com.peltebex.bulliontrackerlite.util.ProjectConstants.BugCalculatorDB.PortfoliosTable;

public class PortfoliosDBAdapter {

	private Context context;
	private SQLiteDatabase database;
	private GoldBugCalculatorDBHelper dbHelper;
	private final String KEY_ROWID = "_id";

	/**
	 * Three-way inner join, so portfolios with no holdings, and holdings whose metal row is
	 * absent, are left out of fetchAllPorfoliosWithPortfolioMetals.
	 */
	private String JOIN_TABLES = "portfolios p INNER JOIN portfolio_metals pm  ON p._id = pm."
			+ PortfolioMetalsTable.KEY_PORTFOLIO_ID
			+ " INNER JOIN metals m  ON m._id = pm."
			+ PortfolioMetalsTable.KEY_METAL_ID;

	public PortfoliosDBAdapter(Context context) {
		this.context = context;
	}

	public PortfoliosDBAdapter open() throws SQLException {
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

	/**
	 * Skips when open() was never called, which matches the null check in endTransaction.
	 */
	public void beginTransaction() {
		if (database != null) {
			database.beginTransaction();
		}
	}

	/**
	 * Resets the id to 0, inserts the header, then looks the new row up by SQLite ROWID to get its
	 * _id. That id is stamped on each holding's portfolio, so generatePortfolioMetalContentValues
	 * writes the right foreign key. Returns the insert's row id.
	 */
	public long createPortfolio(Portfolio portfolio, Activity parentActivity) {
		portfolio.setId(0);
		ContentValues contentValues = generatePortfolioContentValues(portfolio);
		long rowId = database.insert("portfolios", null,
				contentValues);
		Cursor cursor = database.query("portfolios",
				new String[] { KEY_ROWID }, " ROWID = " + rowId, null, null,
				null, null);
		cursor.moveToFirst();
		int portfolioId = cursor.getInt(cursor.getColumnIndex(KEY_ROWID));
		cursor.close();

		// Each holding's getPortfolio() must be non-null, and its id is overwritten with the new
		// portfolio id.
		for (PortfolioMetal portfolioMetals : portfolio.getPortfolioMetals()) {
			portfolioMetals.getPortfolio().setId(portfolioId);
			createPortfolioMetal(portfolioMetals);
		}
		return rowId;
	}

	/**
	 * Zeroing the id leaves _id out of the values, so SQLite assigns a fresh one. The new row id
	 * is returned but is not written back to the object.
	 */
	public long createPortfolioMetal(PortfolioMetal portfolioMetals) {
		portfolioMetals.setPortfolioMetalId(0);
		ContentValues contentValues = generatePortfolioMetalContentValues(portfolioMetals);
		long status = database.insert("portfolio_metals", null,
				contentValues);
		return status;
	}

	/**
	 * Reconciles holdings by id. An id of 0 is inserted under this portfolio, a positive id
	 * flagged removed is deleted, and a positive id not flagged removed is rewritten in place.
	 * Returns the update count for the portfolios row only.
	 */
	public long updatePortfolio(long portfolioId, Portfolio portfolio) {
		for (PortfolioMetal pf : portfolio.getPortfolioMetals()) {

			if (pf.getPortfolioMetalId() == 0) {
				// Links the holding to this portfolio object, so the foreign key written is
				// portfolio.getId(), not the portfolioId argument.
				pf.setPortfolio(portfolio);
				createPortfolioMetal(pf);
			} else if (pf.isRemoved() && pf.getPortfolioMetalId() > 0) {
				deletePortfolioMetals(pf.getPortfolioMetalId());
			} else if (!pf.isRemoved() && pf.getPortfolioMetalId() > 0) {
				updatePortfolioMetals(pf.getPortfolioMetalId(), pf);
			}

		}
		ContentValues contentValues = generatePortfolioContentValues(portfolio);
		long status = database.update("portfolios",
				contentValues, KEY_ROWID + "=" + portfolioId, null);
		return status;
	}

	/**
	 * Returns the count for the portfolios row only, and holdings are removed by a second delete.
	 * Wrap the call in a transaction to make both deletes atomic.
	 */
	public long deletePortfolio(long portfolioId) {
		long status = database.delete("portfolios", KEY_ROWID
				+ "=" + portfolioId, null);
		deletePortfolioMetalsByPofolioId(portfolioId);
		return status;
	}

	public long updatePortfolioMetals(long porfolioMetalsId,
			PortfolioMetal porfolioMetals) {
		ContentValues contentValues = generatePortfolioMetalContentValues(porfolioMetals);
		return database
				.update("portfolio_metals", contentValues, KEY_ROWID
						+ "=" + porfolioMetalsId, null);
	}

	public long deletePortfolioMetals(long portfolioMetalId) {
		long status = database.delete("portfolio_metals", KEY_ROWID
				+ "=" + portfolioMetalId, null);
		return status;
	}

	public long deletePortfolioMetalsByPofolioId(long portfolioId) {
		long status = database.delete("portfolio_metals",
				PortfolioMetalsTable.KEY_PORTFOLIO_ID + "=" + portfolioId,
				null);
		return status;
	}

	/**
	 * The aliases PID, PMID and MID keep the three _id columns apart. Each result row is one
	 * holding with its portfolio and metal fields, so a portfolio with three holdings yields three
	 * rows that repeat its name and currency.
	 */
	public Cursor fetchAllPorfoliosWithPortfolioMetals() {
		String[] columns = new String[] {
				"p._id as PID ",
				"p." + PortfoliosTable.KEY_CURRENCY_ID,
				"p." + PortfoliosTable.KEY_PORTFOLIO_NAME,
				"pm._id as PMID ",
				"pm." + PortfolioMetalsTable.KEY_CALCULATION_FOR,
				"pm." + PortfolioMetalsTable.KEY_QUANTITY,
				"pm." + PortfolioMetalsTable.KEY_PREMIUM_VALUE,
				"pm." + PortfolioMetalsTable.KEY_PREMIUM_METRIC,
				"pm." + PortfolioMetalsTable.KEY_COST_PRICE,
				"pm." + PortfolioMetalsTable.KEY_CALCULATION_UNIT,
				"pm." + PortfolioMetalsTable.KEY_METAL_PRICE,
				"m._id as MID ",
				"m." + MetalsTable.KEY_CATEGORY_ID,
				"m." + MetalsTable.KEY_METAL_FORM_ID,
				"m." + MetalsTable.KEY_WEIGHT_IN_OUNCES,
				"m." + MetalsTable.KEY_CALCULATION_TYPE, };
		Cursor mCursor = database.query(JOIN_TABLES, columns, null, null, null,
				null, null);
		return mCursor;
	}

	/**
	 * Returns every portfolio, including those with no holdings, which the join query leaves out.
	 */
	public Cursor fetchAllPorfoliosWithoutPortfolioMetals() {
		Cursor mCursor = database.query(true, "portfolios", null, null,
				null, null, null, null, null);
		return mCursor;
	}

	public Cursor fetchPortfolio(long rowId) throws SQLException {
		Cursor mCursor = database.query(true, "portfolios", null,
				KEY_ROWID + "=" + rowId, null, null, null, null, null);
		return mCursor;
	}

	public Cursor fetchPortfolioMetalsByPorfolioId(long portfolioId)
			throws SQLException {
		Cursor mCursor = database.query(true, "portfolio_metals",
				null, PortfolioMetalsTable.KEY_PORTFOLIO_ID + "="
						+ portfolioId, null, null, null, null, null);
		return mCursor;
	}

	private ContentValues generatePortfolioContentValues(Portfolio portfolio) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(PortfoliosTable.KEY_PORTFOLIO_NAME,
				portfolio.getPortfolioName());
		contentValues.put(PortfoliosTable.KEY_CURRENCY_ID, portfolio.getCurrencyId());
		return contentValues;
	}

	/**
	 * Adds _id only for existing holdings, so inserts (id 0) get a fresh id while updates rewrite
	 * the same value. getPortfolio() and getMetal() must both be non-null.
	 */
	private ContentValues generatePortfolioMetalContentValues(
			PortfolioMetal portfolioMetals) {
		ContentValues contentValues = new ContentValues();
		if (portfolioMetals.getPortfolioMetalId() != 0) {
			contentValues
					.put(KEY_ROWID, portfolioMetals.getPortfolioMetalId());
		}
		contentValues.put(PortfolioMetalsTable.KEY_PORTFOLIO_ID,
				portfolioMetals.getPortfolio().getId());
		contentValues.put(PortfolioMetalsTable.KEY_METAL_ID, portfolioMetals
				.getMetal().getMetalId());
		contentValues.put(PortfolioMetalsTable.KEY_QUANTITY,
				portfolioMetals.getQuantity());
		contentValues.put(PortfolioMetalsTable.KEY_PREMIUM_VALUE,
				portfolioMetals.getPremiumValue());
		contentValues.put(PortfolioMetalsTable.KEY_PREMIUM_METRIC,
				portfolioMetals.getPremiumMetric());
		contentValues.put(PortfolioMetalsTable.KEY_CALCULATION_FOR,
				portfolioMetals.getCalculationFor());
		contentValues.put(PortfolioMetalsTable.KEY_CALCULATION_UNIT,
				portfolioMetals.getCostPriceCalculationUnit());
		contentValues.put(PortfolioMetalsTable.KEY_COST_PRICE,
				portfolioMetals.getCostPrice());
		contentValues.put(PortfolioMetalsTable.KEY_METAL_PRICE,
				portfolioMetals.getMetalPrice());
		return contentValues;
	}
}
