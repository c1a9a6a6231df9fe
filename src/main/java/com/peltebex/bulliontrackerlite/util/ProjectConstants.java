package com.peltebex.bulliontrackerlite.util;

import com.peltebex.bulliontrackerlite.MainActivity;
import com.peltebex.bulliontrackerlite.R;

/**
 * Constants file which shall contain all the constants used all over the project 
 * having different packages
 */
public interface ProjectConstants {

	int DIVIDE = 1;
	int MULTIPLY = 2;

	/**
	 * MetalValueCalculator compares calculationFor only with PRICE_PER_UNIT. Every other value,
	 * including the two below, makes it convert from the ounce rate.
	 */
	int PRICE_PER_UNIT = 0;
	int CURRENT_METAL_PRICE = 1;
	int OTHER_METAL_PRICE = 2;
	
	/**
	 * This is not the same as MetalsTable.ADDED_BY_USER, which is a column name and hides this
	 * constant inside that class.
	 */
	int ADDED_BY_USER = 2;
	
	/**
	 * Ids of the metals
	 */
	int GOLD_ID = 0;
	/**
	 * Metal ids are also indexes into IMAGE_RESOURCE_ID and METAL_FORM_SCALES, so the order of
	 * those arrays must follow these values.
	 */
	int SILVER_ID = 1;
	int PLATINUM_ID = 2;
	int PALLADIUM_ID = 3;
	
	/**
	 * Icons of the metals, indexed by metal id
	 */
	int[] IMAGE_RESOURCE_ID = {R.drawable.marble_gold_icon_small, 
			R.drawable.marble_silver_icon_small, R.drawable.marble_platinum_icon_small, R.drawable.pd_icon_small};
	
	String TOLA = "tola";
	String GRAIN = "grain";
	String GRAMS = "grams";
	String TAEL = "tael";
	String LUONG = "luong";
	String OUNCES_OR_COINS = "ounces_or_coins";
	String PENNY_WEIGHT = "penny_weight";
	short NON_NUMISMATIC = 1;
	short IS_NUMISMATIC = 2;
	
	/**
	 * These two constants specify whether the premium is given as a percentage or not at all
	 */
	String PERCENTAGE = "%";
	/**
	 * A null metric also means no premium. Any text other than "%" or this value is taken as a
	 * flat premium amount.
	 */
	String NO_PREMIUM = "no_premium";
	

	String PORTFOLIO_AND_ADD_KEY = "bt_ads_portfolio";
	String MARKET_ALERT_KEY = "gold_price_market_alert";
	String SHOW_RATE_APP_PROMPT = "show_rate_app_prompt";
	
	String METAL_VIEW = "metal_view";
	String COIN_VIEW = "coin_view";
	
	String DB_EXISTS = "db_exists";
	String DB_UPGRADED = "db_upgraded";
	
	String ALERTS = "alert";
	String AMOUNT = "amt";
	String BUYING = "buying";
	
	/**
	 * Each row holds one entry per form of a metal, by form position, and the rows of
	 * METAL_FORM_SCALES follow metal ids 0 to 3. Adding or removing a form means changing the
	 * matching row at the same position.
	 */
	class MainMenu{
		/**
		 * These arrays contain the form scales (metal view or coin view) of the forms of each metal.
		 */
		final static CharSequence[] GOLD_FORMS_SCALE = {ProjectConstants.METAL_VIEW, ProjectConstants.COIN_VIEW, 
										 ProjectConstants.COIN_VIEW, ProjectConstants.COIN_VIEW, ProjectConstants.METAL_VIEW};
		final static CharSequence[] SILVER_FORMS_SCALE = {ProjectConstants.METAL_VIEW, ProjectConstants.COIN_VIEW, 
				ProjectConstants.COIN_VIEW, ProjectConstants.COIN_VIEW, ProjectConstants.COIN_VIEW, ProjectConstants.COIN_VIEW, 
				ProjectConstants.COIN_VIEW, ProjectConstants.COIN_VIEW, 
				ProjectConstants.COIN_VIEW, ProjectConstants.COIN_VIEW, ProjectConstants.METAL_VIEW, 
				ProjectConstants.COIN_VIEW};
		final static CharSequence[] PLATINUM_FORMS_SCALE = {ProjectConstants.METAL_VIEW, ProjectConstants.COIN_VIEW, 
			ProjectConstants.COIN_VIEW, ProjectConstants.METAL_VIEW, ProjectConstants.COIN_VIEW};
		final static CharSequence[] PALADDIUM_FORMS_SCALE = {ProjectConstants.METAL_VIEW, ProjectConstants.COIN_VIEW, 
			ProjectConstants.METAL_VIEW, ProjectConstants.COIN_VIEW};
	
		/**
		 * The first dimension relates to the metal
		 * and the second dimension contains the values of the form scale
		 */
		public final static CharSequence[][] METAL_FORM_SCALES = {GOLD_FORMS_SCALE, SILVER_FORMS_SCALE, PLATINUM_FORMS_SCALE, PALADDIUM_FORMS_SCALE};
	}

	/**
	 * This class holds the database fields 
	 */
	class BugCalculatorDB {
		
		public static class TableNames{
			public static final String METALS_TABLE = "metals";
			public static final String PORTFOLIOS_TABLE = "portfolios";
			public static final String PORTFOLIO_METALS_TABLE = "portfolio_metals";
			public static final String RSSFEEDS_TABLE = "rss_sources";
		}
		
		/**
		 * These fields are not final, so they are not compile-time constants and can be reassigned
		 * at run time.
		 */
		public static class MetalsTable{
			public static String KEY_METAL_NAME = "metal_name";
			public static String KEY_CATEGORY_ID = "metal_category_id";
			public static String KEY_METAL_FORM_ID = "metal_form_id";
			public static String KEY_WEIGHT_IN_OUNCES = "weight_in_ounces";
			public static String KEY_IS_NUMISMATIC = "is_numismatic"; // Describes wether the metal which user introduced is numis or not
			public static String KEY_CALCULATION_TYPE = "calculation_type"; // Describes the conversion type for the metal
			public static String ADDED_BY_USER = "added_by_user";
		}
		
		public static class PortfoliosTable{
			public static String KEY_PORTFOLIO_NAME = "portfolio_name";
			public static String KEY_CURRENCY_ID = "currency_id";
		}
		
		public static class PortfolioMetalsTable{
			public static String KEY_PORTFOLIO_ID = "portfolio_id";
			public static String KEY_METAL_ID = "metal_id";
			public static String KEY_QUANTITY ="quantity";
			public static String KEY_PREMIUM_VALUE = "premium_value";
			public static String KEY_PREMIUM_METRIC = "premium_metric";
			public static String KEY_CALCULATION_FOR="calculation_for";
			public static String KEY_COST_PRICE = "cost_price";
			public static String KEY_CALCULATION_UNIT = "calculation_unit";
			public static String KEY_METAL_PRICE = "metal_price";
		}
	}
	
	/**
	 * This class can be used to add variables which can be used by all the classes in the application.
	 */
	class Common{
		/**
		 * Starts null, so code that reads it must handle null until something assigns it.
		 */
		public static MainActivity MAIN_TAB_ACITIVITY = null;
	}
	
}
