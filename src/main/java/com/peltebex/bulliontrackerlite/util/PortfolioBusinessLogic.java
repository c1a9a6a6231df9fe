/*
 * Drives a chain of dialogs that builds one portfolio entry: currency, then metal, then form or
 * numismatic coin, then an optional purchase price, then a quantity, then the computed value. It
 * also holds static helpers for rounding, the gold/silver ratio and the rate prompt, and mappers
 * from database cursors to entities. The working entry lives in portfolioMetal, and each dialog
 * mutates it before opening the next. Finished entries are copied into portfolioMetalsList, which
 * is handed to PortfolioFragment and redrawn through its handler with message 0. The
 * savePortfolioToDB, editPortfolio and fromPriceActivity flags choose the branches, and callers
 * must set mainActivity, flipper and portfolio before the flow reaches its last step.
 */
package com.peltebex.bulliontrackerlite.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.peltebex.bulliontrackerlite.DBadapters.MetalFormsDBAdapter;
import com.peltebex.bulliontrackerlite.DBadapters.PortfoliosDBAdapter;
import com.peltebex.bulliontrackerlite.PortfolioFragment;
import com.peltebex.bulliontrackerlite.R;
import com.peltebex.bulliontrackerlite.entity.MetalForm;
import com.peltebex.bulliontrackerlite.entity.Portfolio;
import com.peltebex.bulliontrackerlite.entity.PortfolioMetal;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PortfolioBusinessLogic {
	
	/**
	 * Context for the inflaters in the calculation and total dialogs, and for the purchase price
	 * dialog opened from the coin list. Set by createSelectACurrencyDialog.
	 */
	public Activity mainActivity;
	/**
	 * Receives the entry list in portfolioSuccessFlow. When not editing, it is replaced by the
	 * finished entry's own portfolio.
	 */
	public Portfolio portfolio;
	/**
	 * Symbol picked in the currency dialog, taken from currency_symbol_array at the chosen index.
	 */
	public String currencySymbol;
	/**
	 * After a form is chosen, true routes to the purchase price dialog and false goes straight to
	 * the quantity calculation.
	 */
	public boolean savePortfolioToDB = false;
	/**
	 * When no entry is in progress, true lets a form choice create a new entry bound to portfolio.
	 * It also stops the flipper from switching on the first entry.
	 */
	public boolean editPortfolio = false;
	/**
	 * Set by setPortfolioMetal. When true, calculatedTotalDialog writes the single entry to the
	 * database instead of adding it to the list.
	 */
	public boolean fromPriceActivity=false;
	public ViewFlipper flipper;
	/**
	 * Taken from the numismatic layout when that dialog is built. The coin-name dialog flips it,
	 * so the options dialog must have been created first.
	 */
	private ViewFlipper numismaticViewFlipper;
	/**
	 * The same list object is passed to PortfolioFragment, so changes here are what the fragment
	 * draws after each refresh message.
	 */
	public List<PortfolioMetal> portfolioMetalsList = new ArrayList<PortfolioMetal>();
	/**
	 * Entry under construction, shared by every dialog step and copied into the list at the end.
	 */
	private PortfolioMetal portfolioMetal;
	/**
	 * Weight unit key for the calculation. It defaults to ounces_or_coins and is overwritten by
	 * the unit spinner.
	 */
	private String calculationFor = "ounces_or_coins";
	private MetalForm numismaticCoin;
	/**
	 * Entries removed from the list, flagged as removed, and kept so updatePortfolio can pass them
	 * to the database adapter.
	 */
	private List<PortfolioMetal> removedItemsofPortolioMetals = new ArrayList<PortfolioMetal>();
	/**
	 * Created on first use and reused. Each method opens it, then closes it.
	 */
	private PortfoliosDBAdapter portfolioDBAdapter;
	private MetalFormsDBAdapter metalFormsDBAdapter;
	

	/**
	 * Starts a new entry flow by emptying the shared list, redrawing the fragment, and asking for
	 * the currency. pfm must already carry a portfolio, because the choice is stored on
	 * pfm.getPortfolio().
	 */
	public void createSelectACurrencyDialog(Activity activity,PortfolioMetal pfm) {
		
		final Context context=activity;
		final String currencySymbols[] = activity.getResources()
				.getStringArray(R.array.currency_symbol_array);
		
		this.mainActivity = activity;
		this.portfolioMetal=pfm;
		if(this.portfolioMetalsList!=null)
		{
			this.portfolioMetalsList.clear();
			PortfolioFragment.setPortfolioMetalsList(this.portfolioMetalsList);
			PortfolioFragment.getPortfolioMetalsListViewHandler().sendEmptyMessage(0);
		}
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Select Currency ");

		// The clicked position is stored as the currency id and later indexes
		// currency_symbol_array and ApplicationData.currencyRates, so those arrays must share the
		// order of currency_array. Item 24 starts selected.
		builder.setSingleChoiceItems(R.array.currency_array, 24,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						currencySymbol = currencySymbols[which];
						portfolioMetal.getPortfolio().setCurrencyId(which);
						createSelectAMetalDialog(context);

					}
				});

		Dialog alertDialog = builder.create();
		alertDialog.setCancelable(true);
		alertDialog.show();

	}


    /**
     * Reuses the portfolio-name layout to prompt for a coin name. On proceed it builds a
     * numismatic MetalForm for the given category, fills its name and category, and shows child 1
     * of the numismatic flipper.
     */
    private void createNumismaticCoinFirstScreenDialog(Context mContext,
			final int metalCategoryId) {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.portfolio_name_layout,null);

		Button proceedButton = (Button) layout.findViewById(R.id.proceed_button);
		TextView promptTextView = (TextView) layout.findViewById(R.id.custom_name_text_view);
		promptTextView.setText("Enter Numismatic Coin Name : ");
	
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("Create Numismatic Coin");
		builder.setView(layout);

		final Dialog alertDialog = builder.create();
		
		
		proceedButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				alertDialog.dismiss();
				EditText portFolioNameEditText = (EditText) layout
						.findViewById(R.id.portfolio_name_edit_text);
				String numismaticCoinName = portFolioNameEditText.getText()
						.toString();
				
				savePortfolioToDB = false;
				
				// numismaticCoin must exist before setNumismaticCoinAttributes runs, because that
				// method writes into it.
				numismaticCoin = new MetalForm(3,ProjectConstants.IS_NUMISMATIC,"coin_view");
				setNumismaticCoinAttributes(ProjectConstants.BugCalculatorDB.MetalsTable.KEY_METAL_NAME, numismaticCoinName);
				setNumismaticCoinAttributes(ProjectConstants.BugCalculatorDB.MetalsTable.KEY_CATEGORY_ID, metalCategoryId);						
				
				numismaticViewFlipper.setDisplayedChild(1);
			}
		});

		alertDialog.show();

	}
	
    /**
     * Dispatches on the column key and converts value through toString, so a number or a string
     * both work. A category or weight text that doesn't parse throws NumberFormatException, and an
     * unknown key is ignored.
     */
    private void setNumismaticCoinAttributes(String attribute,Object value) {
    	
    	if (attribute.equals(ProjectConstants.BugCalculatorDB.MetalsTable.KEY_CATEGORY_ID))
    		this.numismaticCoin.setMetalCategoryId(Integer.valueOf(value.toString()));
    	else if(attribute.equals(ProjectConstants.BugCalculatorDB.MetalsTable.KEY_METAL_NAME))
    		this.numismaticCoin.setMetalName(value.toString());
    	else if(attribute.equals(ProjectConstants.BugCalculatorDB.MetalsTable.KEY_WEIGHT_IN_OUNCES))
    		this.numismaticCoin.setWeight(Double.valueOf(value.toString()));
	}

	public void createSelectAMetalDialog(final Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Select a Metal");
		CharSequence[] metalAvailable = context.getResources().getStringArray(
				R.array.metals_array);

		// No item starts selected. The clicked position of metals_array is passed on as the metal
		// category id.
		builder.setSingleChoiceItems(metalAvailable, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							final int metalCategoryId) {
						
						dialog.dismiss();
						createMetalFormsDialog(metalCategoryId, context);
					}
					
				});

		Dialog alertDialog = builder.create();
		alertDialog.setCancelable(true);
		alertDialog.show();

	}

	/**
	 * Lists the forms of one category from the database. The clicked position indexes metalForms,
	 * so the adapter must show them in array order. The chosen form updates the working entry, or,
	 * when editing with no entry, starts a new one bound to portfolio.
	 */
	private void createMetalFormsDialog(final int metalCategoryId,final Context context) {

       	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Select " + context.getResources().getStringArray(R.array.metals_array)[metalCategoryId]+ " Form ");

		final MetalForm metalForms[] = getMetalFormsByCategoryAndForm(metalCategoryId,context);
		builder.setSingleChoiceItems(new MetalFormAdapter(context,metalForms), -1, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialogInterface,
							int formId) {

						final MetalForm metalForm = metalForms[formId];
						if(portfolioMetal!=null)
						    portfolioMetal.setMetal(metalForm);
						else if(editPortfolio)
						{
							portfolioMetal =  new PortfolioMetal();
							portfolioMetal.setMetal(metalForm);
							portfolioMetal.setPortfolio(portfolio);
							
						}
						
						dialogInterface.dismiss();
						
						if(savePortfolioToDB)
						     showPurchasePriceDataEntryDialog(context);
						else
							showCalculateMetalValueDialog(context);
					}

				});

		Dialog dialog = builder.create();
		dialog.setCancelable(true);
		dialog.show();

	}
	
	/**
	 * Asks for a quantity and computes the value. Forms whose calculation type is coin_view hide
	 * the unit options and force ounces_or_coins. A valid quantity becomes the entry's quantity,
	 * the computed value becomes its cost price, and the total dialog follows.
	 */
	private void showCalculateMetalValueDialog(final Context context) {

		LayoutInflater inflater = (LayoutInflater) mainActivity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(
				R.layout.calculate_metal_value_layout, null);

		TextView dialogTitleTextView = (TextView) layout
				.findViewById(R.id.dialog_title_text_view);
		LinearLayout notShownForCoinLayout = (LinearLayout) layout
				.findViewById(R.id.hide_for_coin_value_layout);

		final EditText quantityEditText = (EditText) layout
				.findViewById(R.id.quantity_text_edit);
		Button calculateButton = (Button) layout
				.findViewById(R.id.bb_calculate_button);

		if (portfolioMetal.getMetal().getCalculationType().equals("coin_view")) {
			dialogTitleTextView.setText("Calculate Coin Value");
			notShownForCoinLayout.setVisibility(View.GONE);
			this.calculationFor = "ounces_or_coins";
			this.portfolioMetal.setCalculationFor(this.calculationFor);
		} else {
			dialogTitleTextView.setText("Calculate Metal Value");
			notShownForCoinLayout.setVisibility(View.VISIBLE);

			Spinner optionSpinner = (Spinner) layout
					.findViewById(R.id.option_spinner);

			optionSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int position, long arg3) {
							// The field keeps the raw weight_values text, which the total dialog
							// displays, while the entry stores it lower-cased.
							// calculatePorfolioValue lower-cases before comparing, so both forms
							// match.
							calculationFor = context.getResources()
									.getStringArray(R.array.weight_values)[position];
							portfolioMetal.setCalculationFor(calculationFor
									.toLowerCase());

						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
							portfolioMetal.setCalculationFor("ounces_or_coins");

						}

					});
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Reads back the title text set above. Calculate Metal Value contains Metal and yields
		// Metal; the coin title yields Coin.
		builder.setTitle("Calculate "
				+ (dialogTitleTextView.getText().toString().contains("Metal") ? "Metal"
						: "Coin") + " Value");
		builder.setView(layout);

		final Dialog alertDialog = builder.create();

		calculateButton.setOnClickListener(new View.OnClickListener() {
			// Held as fields of the listener so the catch block can still show the text that
			// failed to parse.
			double quantityDouble;
			String quantityString;

			@Override
			public void onClick(View v) {

				try {
					quantityString = quantityEditText.getText().toString();
					quantityDouble = validateEnteredQuantity(quantityString);
					portfolioMetal.setQuantity(quantityDouble);
					// Passing 1 as price makes a per-unit cost price (unit 0) divide by the form's
					// weight. Example: price 50 for a 0.5 weight gives 100.
					double calculatedTotal = calculatePorfolioValue(
							calculationFor, portfolioMetal, false, 1);
					portfolioMetal.setCostPrice(calculatedTotal);
					
					calculatedTotalDialog(calculatedTotal, context);
					alertDialog.dismiss();

				} catch (NumberFormatException nfe) {
					Toast.makeText(context,
							quantityString + " is not a valid number, enter a fraction or a decimal",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		alertDialog.show();

	}
	
	
	/**
	 * Fills the summary view and performs the save step before the dialog appears, so the entry is
	 * stored or listed even if OK is never pressed. The value is shown after the currency symbol,
	 * rounded to two decimals.
	 */
	private void calculatedTotalDialog(double value, Context context) {

		final String[] currencySymbols = context.getResources()
				.getStringArray(R.array.currency_symbol_array);

		LayoutInflater inflater = (LayoutInflater) mainActivity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.calculated_total_dialog,
				null);

		TextView typeTextView = (TextView) layout
				.findViewById(R.id.bb_type_text_view);
		TextView quantityTextView = (TextView) layout
				.findViewById(R.id.bb_quantity_text_view);
		TextView totalStringTextView = (TextView) layout
				.findViewById(R.id.bb_total_value_text_view);
		TextView coinNameTextView = (TextView) layout
				.findViewById(R.id.bb_Metal_Form_Name);

		// The default key is shown as Ounces/Coins. Any other unit is shown as the raw spinner
		// text.
		if (this.calculationFor.equals("ounces_or_coins"))
			typeTextView.setText("Ounces/Coins");
		else
			typeTextView.setText(calculationFor);
		quantityTextView.setText(portfolioMetal.getQuantity() + "");
		totalStringTextView.setText(currencySymbols[portfolioMetal.getPortfolio()
				.getCurrencyId()]
				+ " " + roundToTwoDecimals(value));
		coinNameTextView.setText(portfolioMetal.getMetal().getMetalName());

		// Reaching here from setPortfolioMetal saves straight to the database. Otherwise the entry
		// is appended to the shared list.
		if(this.fromPriceActivity)
		{
			savePortfolioMetalToDB(portfolioMetal,context);
			
		}else portfolioSuccessFlow(context);
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Metal Value");
		builder.setView(layout);

		final Dialog alertDialog = builder.create();
		Button okButton = (Button) layout.findViewById(R.id.bb_ok_button);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		alertDialog.show();

	}
  
	/**
	 * Shows the numismatic coins of one category. It returns true without showing anything when
	 * the category has none, so the caller can take another path. Otherwise it binds the list and
	 * click listener, shows the dialog, and returns false.
	 */
	public boolean createNumismaticCoinsOptionsDialog(final Context context,final int selectedMetalCategoryId) {

		View layout = ((LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.numismatic_layout, null);

		final ListView numismaticListView = (ListView) layout
				.findViewById(R.id.numismatic_coins_list_view);

		TextView emptyTextView = (TextView) layout
				.findViewById(R.id.empty_coins_list);
		Button addNumismaticCoinButton = (Button) layout
				.findViewById(R.id.add_numismatic_coin);

		// Stored in a field so the coin-name dialog can switch this flipper to its second child.
		numismaticViewFlipper = (ViewFlipper) layout
				.findViewById(R.id.numismatic_flipper);

		numismaticListView.setEmptyView(emptyTextView);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Numismatic Coins");
		builder.setView(layout);

		final Dialog alertDialog = builder.create();

		addNumismaticCoinButton.setVisibility(View.GONE);
		addNumismaticCoinButton
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						createNumismaticCoinFirstScreenDialog(context, selectedMetalCategoryId);

					}
				});

		final List<MetalForm> numismaticCoins;

		// The list is never null in the shown code; an empty result ends the method at the isEmpty
		// check below.
		numismaticCoins = getNumismaticCoinsByCategoryId(selectedMetalCategoryId,context);
		MetalsListViewListener metListListener = new MetalsListViewListener(
				numismaticCoins, alertDialog);
	
		numismaticListView.setOnItemClickListener(metListListener);

		if (numismaticCoins != null) {
			if (numismaticCoins.isEmpty()) {
				alertDialog.dismiss();
				return true;

			}
			CustomNumismaticListViewAdapter cusListViewAdapter = new CustomNumismaticListViewAdapter(
					numismaticCoins, mainActivity);

			numismaticListView.setAdapter(cusListViewAdapter);

		}

		alertDialog.show();
		return false;
	}

	/**
	 * On a click it takes the coin at the clicked position, applies the same entry rules as the
	 * form dialog, and always continues to the purchase price dialog, whatever savePortfolioToDB
	 * says.
	 */
	public class MetalsListViewListener implements AdapterView.OnItemClickListener {

		MetalForm metal;
		List<MetalForm> metalsList;
		Dialog dialog;

		public MetalsListViewListener(List<MetalForm> metalsList,
				Dialog alertDialog) {
			this.metalsList = metalsList;
			dialog = alertDialog;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {

			dialog.dismiss();
			// The position indexes the same list that backs the adapter, so both must keep the
			// same order.
			metal = metalsList.get(position);
			if(portfolioMetal!=null)
			    portfolioMetal.setMetal(metal);
			else if(editPortfolio)
			{
				portfolioMetal = new PortfolioMetal();
				portfolioMetal.setMetal(metal);
				portfolioMetal.setPortfolio(portfolio);
			}
				
			
            showPurchasePriceDataEntryDialog(mainActivity);

		}

	}

	/**
	 * Reads every numismatic form of the category in cursor order, then closes both the cursor and
	 * the adapter. A category without rows yields an empty list. The empty prefix makes the mapper
	 * read _id and the name, numismatic and user fields.
	 */
	public List<MetalForm> getNumismaticCoinsByCategoryId(int categoryId,Context c) {

		if(metalFormsDBAdapter==null)
			metalFormsDBAdapter = new MetalFormsDBAdapter(c);
	   
		metalFormsDBAdapter = metalFormsDBAdapter.open();

		Cursor cursor = metalFormsDBAdapter.fetchNumismaticMetalsByCategoryId(categoryId);
		List<MetalForm> numismaticCoinsList = new ArrayList<MetalForm>();

		while (cursor.moveToNext()) {
			numismaticCoinsList.add(makeMetalFormFromCursor(cursor, ""));
		}
		
       closeCursor(cursor);
	   metalFormsDBAdapter.close();
 
		return numismaticCoinsList;
	}

	/**
	 * Used to value one existing entry. Setting fromPriceActivity makes calculatedTotalDialog save
	 * it instead of listing it.
	 */
	public void setPortfolioMetal(PortfolioMetal portfolioMetal) {
		this.portfolioMetal = portfolioMetal;
		this.fromPriceActivity=true;
	}

	/**
	 * Shows metalValue in a Calculation Details dialog whose OK button only dismisses it.
	 */
	public static void showCalculationSummaryDialog(String metalValue, String calculatedGrams,
			Context c, final String helpString) {
		LayoutInflater layoutInflater = (LayoutInflater) c
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View layout = layoutInflater.inflate(R.layout.customdialog, null);
		
		TextView metalPriceTextView = (TextView) layout.findViewById(R.id.customdialog_textview_metalprice);
		metalPriceTextView.setText(metalValue);
        
        
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle("Calculation Details");
		builder.setView(layout);

		final Dialog alertDialog = builder.create();
		Button okButton = (Button) layout
				.findViewById(R.id.customdialog_button_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				alertDialog.dismiss();

			}
		});

		alertDialog.show();
	}

	/**
	 * Locale.ENGLISH fixes the decimal point as a dot whatever the device locale, so the parsers
	 * below can read the text back. Example: 3.14159 gives "3.14".
	 */
	public static String getToTwoRoundedDecimalStringInEnglishLocale(
			double dbl) {
		return String.format(Locale.ENGLISH, "%.2f", dbl);
	}
	
	/**
	 * Same as the two-decimal helper, with four places. Example: 3.14159 gives "3.1416".
	 */
	public static String getToFourRoundedDecimalStringInEnglishLocale(
			double dbl) {
		return String.format(Locale.ENGLISH, "%.4f", dbl);
	}
	
	/**
	 * Rounds by formatting to two places and parsing the text back. Example: 12.3456 becomes
	 * "12.35" and then 12.35. If parsing fails, the stack trace is printed and 0.0 is returned.
	 */
	public static double roundToTwoDecimals(double d) {
		System.out.println("Unrounded value : " + d);
		String roundedString = getToTwoRoundedDecimalStringInEnglishLocale(d);
		NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
		double number = 0.0;
		try {

			number = nf.parse(roundedString).doubleValue();
			System.out.println("rounded value : " + roundedString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return number;
	}

	/**
	 * Four-place counterpart of roundToTwoDecimals, without the console output, and likewise
	 * returning 0.0 on a parse failure.
	 */
	public static double roundToFourDecimals(double d) {
		String roundedString = getToFourRoundedDecimalStringInEnglishLocale(d);
		NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
		double number = 0.0;
		try {
			number = nf.parse(roundedString).doubleValue();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return number;
	}
	
	/**
	 * Starts from the live spot price for the metal category and the rate for the portfolio
	 * currency. When valuing at cost with a unit other than 1, it uses the stored metal price;
	 * unit 0 also divides that price by the weight and uses a rate of 1.0. The lower-cased unit
	 * key then picks the MetalValueCalculator method, and an unknown key returns 0.0.
	 */
	public double calculatePorfolioValue(String calculationFor,
			PortfolioMetal localPortfolio, boolean calculateCurrentPrice) {
		double value = 0.0;
		double metalSpotPrice = ApplicationData.unitSpotValue[localPortfolio
				.getMetal().getMetalCategoryId()];
		double currencyRate = ApplicationData.currencyRates[localPortfolio.getPortfolio().getCurrencyId()];

		System.out.println("unitspotvalue" + metalSpotPrice);
		double metalWeight = localPortfolio.getMetal().getWeight();
		double quantity = localPortfolio.getQuantity();
		double premiumValue = localPortfolio.getPremiumValue();
		String premiumMetric = localPortfolio.getPremiumMetric();
		int costPriceCalcUnit = localPortfolio.getCostPriceCalculationUnit();
		if (!calculateCurrentPrice) {
			if (localPortfolio.getCostPriceCalculationUnit() != 1) {
				metalSpotPrice = localPortfolio.getMetalPrice();
				if (localPortfolio.getCostPriceCalculationUnit() == 0) {
					metalSpotPrice = findPricePerUnit(metalSpotPrice,
							metalWeight);
					currencyRate = 1.0;
				}

			}

		}
		if (calculationFor.toLowerCase().equals("grams")){
	         value = MetalValueCalculator.calculateMetalGramsValue(
					metalSpotPrice, metalWeight, quantity, currencyRate,
					premiumValue, premiumMetric,costPriceCalcUnit);
	        
		}
		else if (calculationFor.toLowerCase().equals("tael"))
			value = MetalValueCalculator.calculateMetalTaelValue(
					metalSpotPrice, metalWeight, quantity, currencyRate,
					premiumValue, premiumMetric,costPriceCalcUnit);
		else if (calculationFor.toLowerCase().equals("ounces_or_coins"))
			value = MetalValueCalculator.calculateMetalOuncesorCoinsValue(
					metalSpotPrice, metalWeight, quantity, currencyRate,premiumValue, premiumMetric,costPriceCalcUnit);
		else if (calculationFor.toLowerCase().equals("tola")) {
			value = MetalValueCalculator.calculateMetalToalaValue(
					metalSpotPrice, metalWeight, quantity, currencyRate,premiumValue, premiumMetric,costPriceCalcUnit);
		} else if (calculationFor.toLowerCase().equals("luong")) {
			value = MetalValueCalculator.calculateMetalLuongValue(
					metalSpotPrice, metalWeight, quantity, currencyRate,premiumValue, premiumMetric,costPriceCalcUnit);
		} else if (calculationFor.toLowerCase().equals("penny_weight")) {
			value = MetalValueCalculator.calculateMetalPennyWeightValue(
					metalSpotPrice, metalWeight, quantity, currencyRate,premiumValue, premiumMetric,costPriceCalcUnit);
		} else if (calculationFor.toLowerCase().equals("grain")) {
			value = MetalValueCalculator.calculateMetalGrainValue(
					metalSpotPrice, metalWeight, quantity, currencyRate,premiumValue, premiumMetric,costPriceCalcUnit);
		}
		return value;
	}
	
	/**
	 * Same as the three-argument version, except for two points. For unit 0, price picks the
	 * conversion: 1 divides by the weight, and anything else multiplies through
	 * checkCostPriceForPricePerUnit. Example: price 40 and weight 0.25 give 160 or 10.
	 */
	public double calculatePorfolioValue(String calculationFor,
			PortfolioMetal localPortfolio, boolean calculateCurrentPrice,int price) {
		double value = 0.0;
		double metalSpotPrice = ApplicationData.unitSpotValue[localPortfolio
				.getMetal().getMetalCategoryId()];
		double currencyRate = ApplicationData.currencyRates[localPortfolio.getPortfolio().getCurrencyId()];

		double metalWeight = localPortfolio.getMetal().getWeight();
		double quantity = localPortfolio.getQuantity();
		double premiumValue = localPortfolio.getPremiumValue();
		String premiumMetric = localPortfolio.getPremiumMetric();
		int costPriceCalcUnit = localPortfolio.getCostPriceCalculationUnit();
		 
		if (!calculateCurrentPrice) {
			if ( costPriceCalcUnit!= 1) {
				metalSpotPrice = localPortfolio.getMetalPrice();
				if (costPriceCalcUnit == 0) {
					currencyRate = 1.0;
					if(price==1){
					     metalSpotPrice = findPricePerUnit(metalSpotPrice,metalWeight);
					}else{
						 metalSpotPrice = checkCostPriceForPricePerUnit(metalSpotPrice,metalWeight);
					     
					}
				}

			}

		}
		// For current valuation the calculator receives -1 instead of the stored cost price unit.
		// The three-argument version passes the stored unit.
		if(calculateCurrentPrice)
			costPriceCalcUnit = -1;
			
		if (calculationFor.toLowerCase().equals("grams"))
			value = MetalValueCalculator.calculateMetalGramsValue(
					metalSpotPrice, metalWeight, quantity, currencyRate,
					premiumValue, premiumMetric,costPriceCalcUnit);
		else if (calculationFor.toLowerCase().equals("tael"))
			value = MetalValueCalculator.calculateMetalTaelValue(
					metalSpotPrice, metalWeight, quantity, currencyRate,
					premiumValue, premiumMetric,costPriceCalcUnit);
		else if (calculationFor.toLowerCase().equals("ounces_or_coins"))
			value = MetalValueCalculator.calculateMetalOuncesorCoinsValue(
					metalSpotPrice, metalWeight, quantity, currencyRate,premiumValue, premiumMetric,costPriceCalcUnit);
		else if (calculationFor.toLowerCase().equals("tola")) {
			value = MetalValueCalculator.calculateMetalToalaValue(
					metalSpotPrice, metalWeight, quantity, currencyRate,premiumValue, premiumMetric,costPriceCalcUnit);
		} else if (calculationFor.toLowerCase().equals("luong")) {
			value = MetalValueCalculator.calculateMetalLuongValue(
					metalSpotPrice, metalWeight, quantity, currencyRate,premiumValue, premiumMetric,costPriceCalcUnit);
		} else if (calculationFor.toLowerCase().equals("penny_weight")) {
			value = MetalValueCalculator.calculateMetalPennyWeightValue(
					metalSpotPrice, metalWeight, quantity, currencyRate,premiumValue, premiumMetric,costPriceCalcUnit);
		} else if (calculationFor.toLowerCase().equals("grain")) {
			value = MetalValueCalculator.calculateMetalGrainValue(
					metalSpotPrice, metalWeight, quantity, currencyRate,premiumValue, premiumMetric,costPriceCalcUnit);
		}
		
		return value;
	}

	/**
	 * One gram is 0.0321507466 troy ounces, so 100 grams gives about 3.215.
	 */
	public double convertToOunces(double grams) {
		return (grams * 0.0321507466);
	}

	/**
	 * One troy ounce is 31.1034768 grams, so 2 ounces gives about 62.207.
	 */
	public double convertToGrams(double ounces) {

		return (ounces * 31.1034768);
	}

	/**
	 * Returns the ratio to/from. A zero from gives Infinity or NaN, following double division.
	 */
	public static double convertCurrencyValues(double to, double from) {
		return to / from;
	}

	/**
	 * A positive result means the current price is above the cost. Example: cost 200 and current
	 * 225 give 25.0.
	 */
	public double calculatePriceDifference(double costPrice, double currentPrice) {

		return roundToFourDecimals(currentPrice - costPrice);
	}

	/**
	 * Example: a difference of 25 on a cost of 200 gives 12.5.
	 */
	public double calculatePriceDifferenceInPercent(double priceDifference,
			double costPrice) {

		return roundToFourDecimals((priceDifference / costPrice) * 100);
	}

	/**
	 * Example: a price of 50 for a weight of 0.5 gives 100. A zero weight gives Infinity.
	 */
	public double findPricePerUnit(double metalPrice, double weightValue) {

		return metalPrice / weightValue;

	}
	
	/**
	 * Accepts a plain decimal, a fraction or a percentage and returns it as a double. Example:
	 * "50%" gives 0.5, and any text after the first % is dropped. An empty or non-numeric string
	 * throws NumberFormatException from Double.valueOf.
	 */
	public double validateEnteredQuantity(String quantity) throws NumberFormatException{
		
		int forwardSlash =  quantity.indexOf("/");
		// Both sides of a fraction must be whole numbers, so "1.5/2", "/2" and "1/" throw. Only the
		// first two parts are read, so "1/2/3" gives 0.5. A zero denominator gives Infinity,
		// because the division is done in doubles.
		if(forwardSlash!=-1){
			// The -1 limit keeps trailing empty parts, so "1/" yields an empty denominator rather
			// than a missing one.
			double num = Integer.valueOf(quantity.split("/", -1)[0]);
			double denom = Integer.valueOf(quantity.split("/", -1)[1]);
			quantity = Double.toString(num/denom);
			
		} else if (quantity.indexOf("%") != -1) {
			
			   quantity = quantity.substring(0,quantity.indexOf("%"));
			   Double percentageValue = Double.valueOf(quantity)/100;
			   quantity = Double.toString(percentageValue);
		}
		    
		return Double.valueOf(quantity).doubleValue();
		
	}

	/**
	 * Turns a per-unit price back into a total. Example: 25 with weight 2 gives 50. A price of
	 * zero or less gives 0.
	 */
	public double checkCostPriceForPricePerUnit(double costPrice,double weight) {
		return costPrice > 0 ? costPrice * weight : 0;

	}

	/**
	 * mContext must be an Activity, because it is cast to one for the preferences. Yes and Don't
	 * ask again both store show_rate_app_prompt as false, while Later only dismisses, so the
	 * prompt can come back.
	 */
	public static void showRateTheAppDialog(final Context mContext) {
		
		final Activity activity = (Activity) mContext;
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
		

		new AlertDialog.Builder(mContext)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle("Rate application")
				.setMessage("We welcome your feedback. Please support this app by rating it in Google Play")
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
								Intent goToMarket= new Intent(Intent.ACTION_VIEW);
								 goToMarket.setData(Uri.parse("market://details?id=" + mContext.getPackageName()));
								 
								
								 // The flag is written before the store is opened, so the prompt
								 // stays off even when no store app can take the intent.
								 preferences.edit().putBoolean("show_rate_app_prompt", false).commit();
								 
								try {
									mContext.startActivity(goToMarket);
								} catch (ActivityNotFoundException e) {
									Toast.makeText(mContext, "No app store found", Toast.LENGTH_SHORT).show();
								}
								
							}
						})
				.setNegativeButton("Later", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					    dialog.dismiss();
					}
				
				})
				.setNeutralButton("Don't ask again", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						 preferences.edit().putBoolean("show_rate_app_prompt", false).commit();
					     dialog.dismiss();
					}
				
				}).show();

	}

	/**
	 * Zeros the selling scrap running total in ApplicationData and shows it as the symbol, a space
	 * and 0.0 in the shared text view, which must already be set.
	 */
	public static void resetRunningTotalFor(String totalType,
			String currencySymbol) {

		ApplicationData.sellingScrapRunningTotal = 0.0;
		ApplicationData.sellingRunningTotalTextView
				.setText(currencySymbol + " "
						+ ApplicationData.sellingScrapRunningTotal);

	}

	/**
	 * Divides the gold spot value by the silver one. Example: 2000 / 25 gives 80.00. Unlike the
	 * English helpers, the device locale is used, so the separator may be a comma.
	 */
	public static void calculateGoldSilverRatio() {
		// index 0 is gold, index 1 is silver
		double result = ApplicationData.unitSpotValue[0]
				/ ApplicationData.unitSpotValue[1];
		Locale phoneLocale = Locale.getDefault();
		String ratioString = String.format(phoneLocale,
				"%.2f", result);

		ApplicationData.goldSilverRatioTextView.setText(ratioString);
	}

	/**
	 * Creates the adapter on first use, wraps createPortfolio in a transaction, and ends and
	 * closes through closePortfolioDBAdapter.
	 */
	public void savePortfolioToDB(Activity activity,Portfolio portfolio) {

		if(portfolioDBAdapter==null)
			portfolioDBAdapter = new PortfoliosDBAdapter(activity);
		
		portfolioDBAdapter = portfolioDBAdapter.open();

		 portfolioDBAdapter.beginTransaction();
		 portfolioDBAdapter.createPortfolio(portfolio,activity);
		 
		 closePortfolioDBAdapter();
		 
		
	}
	
	/**
	 * Writes an edited portfolio. Entries removed earlier are appended to the portfolio's metals
	 * before the update, each flagged as removed, so the adapter sees them with the current ones.
	 * Afterwards both lists are emptied and the fragment is redrawn.
	 */
	public void updatePortfolio(Activity activity,Portfolio portfolio) {
		
		if(portfolioDBAdapter==null)
			portfolioDBAdapter = new PortfoliosDBAdapter(activity);
		
		portfolioDBAdapter = portfolioDBAdapter.open();
		portfolioDBAdapter.beginTransaction();
		portfolio.getPortfolioMetals().addAll(removedItemsofPortolioMetals);
		portfolioDBAdapter.updatePortfolio(portfolio.getId(),portfolio);
		portfolioDBAdapter.endTransaction();
		portfolioDBAdapter.close();
		
		this.portfolioMetalsList.clear();
		this.removedItemsofPortolioMetals.clear();
		PortfolioFragment.setPortfolioMetalsList(portfolioMetalsList);
		PortfolioFragment.getPortfolioMetalsListViewHandler().sendEmptyMessage(0);
		
	}
	
	/**
	 * metalPositionId is a list position. An out-of-range value throws IndexOutOfBoundsException.
	 * The removed entry is kept for updatePortfolio instead of being discarded.
	 */
	public void removePortfolioMetalItemFromList(int metalPositionId){
		
		PortfolioMetal pfm=portfolioMetalsList.remove(metalPositionId);
		pfm.setRemoved(true);
		removedItemsofPortolioMetals.add(pfm);
		this.portfolio.setPortfolioMetals(portfolioMetalsList);
		
		PortfolioFragment.setPortfolioMetalsList(portfolioMetalsList);
		PortfolioFragment.getPortfolioMetalsListViewHandler().sendEmptyMessage(0);
		
	}
	
	public boolean isNetworkAvailable(Activity activity) {
	    ConnectivityManager cm =
	        (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

	    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	    // if no network is available networkInfo will be null, otherwise check if we are connected
	    if (networkInfo != null && networkInfo.isConnected()) {
	        return true;
	    }
	    return false;
	} 

	/**
	 * The p. prefix means a joined query where the portfolio id column is PID; otherwise it is
	 * _id. Only the id, name and currency id are filled.
	 */
	public Portfolio makePortfolioFromCursor(Cursor cursor, String prefix) {
		
	    String rowID = "_id";	
		if (prefix.equals("p.")) {
			rowID = "PID";
		}
		
		Portfolio generatedPortfolio = new Portfolio();
		generatedPortfolio.setId(cursor.getInt(cursor.getColumnIndex(rowID)));
		generatedPortfolio.setPortfolioName(cursor.getString(cursor
				.getColumnIndex(ProjectConstants.BugCalculatorDB.PortfoliosTable.KEY_PORTFOLIO_NAME)));
		generatedPortfolio.setCurrencyId(cursor.getInt(cursor
				.getColumnIndex(ProjectConstants.BugCalculatorDB.PortfoliosTable.KEY_CURRENCY_ID)));
		
		return generatedPortfolio;

	}

	/**
	 * The pm. prefix switches to the PMID and MID columns of a joined query. The metal is built
	 * from the id text alone. The premium value is stored as text and parsed here, so text that
	 * isn't a number throws NumberFormatException.
	 */
	public PortfolioMetal makePortfolioMetalsFromCursor(Cursor cursor,
			String prefix) {
		
	    String metalFormColumName=ProjectConstants.BugCalculatorDB.PortfolioMetalsTable.KEY_METAL_ID;
	    String rowID = "_id";
		
		if (prefix.equals("pm.")) {
			rowID = "PMID";
			metalFormColumName="MID";
		}
		
		PortfolioMetal generatedPortfolioMetals = new PortfolioMetal();
		generatedPortfolioMetals.setPortfolioMetalId(cursor.getInt(cursor
				.getColumnIndex(rowID)));
		generatedPortfolioMetals.setMetal(new MetalForm(cursor.getString(cursor
				.getColumnIndex(metalFormColumName))));
		generatedPortfolioMetals.setQuantity(cursor.getDouble(cursor
				.getColumnIndex(ProjectConstants.BugCalculatorDB.PortfolioMetalsTable.KEY_QUANTITY)));
		generatedPortfolioMetals.setPremiumValue(Double.parseDouble(cursor.getString(cursor
				.getColumnIndex(ProjectConstants.BugCalculatorDB.PortfolioMetalsTable.KEY_PREMIUM_VALUE))));
		generatedPortfolioMetals.setPremiumMetric(cursor.getString(cursor
				.getColumnIndex(ProjectConstants.BugCalculatorDB.PortfolioMetalsTable.KEY_PREMIUM_METRIC)));
		
		generatedPortfolioMetals.setCalculationFor(cursor.getString(cursor
				.getColumnIndex(ProjectConstants.BugCalculatorDB.PortfolioMetalsTable.KEY_CALCULATION_FOR)));
		generatedPortfolioMetals.setCostPrice(cursor.getDouble(cursor
				.getColumnIndex(ProjectConstants.BugCalculatorDB.PortfolioMetalsTable.KEY_COST_PRICE)));
		generatedPortfolioMetals.setCostPriceCalculationUnit(cursor.getInt(cursor
				.getColumnIndex(ProjectConstants.BugCalculatorDB.PortfolioMetalsTable.KEY_CALCULATION_UNIT)));
		generatedPortfolioMetals.setMetalPrice(cursor.getDouble(cursor
				.getColumnIndex(ProjectConstants.BugCalculatorDB.PortfolioMetalsTable.KEY_METAL_PRICE)));
		
		return generatedPortfolioMetals;

	}

	/**
	 * Category and form ids are stored 1-based and shifted to 0-based here, so they index
	 * metals_array and ApplicationData.unitSpotValue. Example: a stored category of 1 becomes 0.
	 * With the m. prefix, the name, numismatic and user fields are left unset.
	 */
	public MetalForm makeMetalFormFromCursor(Cursor cursor, String prefix)
			 {
		String rowID = "_id";
		if (prefix.equals("m.")) {
			rowID = "MID";
		}
		MetalForm generatedMetalForm = new MetalForm();
		
		generatedMetalForm.setMetalId(cursor.getInt(cursor.getColumnIndex(rowID)));
		generatedMetalForm.setMetalCategoryId(cursor.getInt(cursor
				.getColumnIndex(ProjectConstants.BugCalculatorDB.MetalsTable.KEY_CATEGORY_ID)) - 1);
		generatedMetalForm.setMetalFormId(cursor.getInt(cursor
				.getColumnIndex(ProjectConstants.BugCalculatorDB.MetalsTable.KEY_METAL_FORM_ID)) - 1);
		generatedMetalForm.setWeight(cursor.getDouble(cursor
				.getColumnIndex(ProjectConstants.BugCalculatorDB.MetalsTable.KEY_WEIGHT_IN_OUNCES)));
		generatedMetalForm
				.setCalculationType(cursor.getString(cursor
						.getColumnIndex(ProjectConstants.BugCalculatorDB.MetalsTable.KEY_CALCULATION_TYPE)));
		
		if (!prefix.equals("m.")) {
			generatedMetalForm.setMetalName(cursor.getString(cursor
					.getColumnIndex(ProjectConstants.BugCalculatorDB.MetalsTable.KEY_METAL_NAME)));
			generatedMetalForm.setIsNumismatic(cursor.getInt(cursor
					.getColumnIndex(ProjectConstants.BugCalculatorDB.MetalsTable.KEY_IS_NUMISMATIC)));
			generatedMetalForm.setAddedByUser(cursor.getInt(cursor
					.getColumnIndex(ProjectConstants.BugCalculatorDB.MetalsTable.ADDED_BY_USER)));
		}
		
		return generatedMetalForm;
	}
	
	
	/**
	 * Uses a fresh adapter rather than the field. The array follows cursor order, and that is the
	 * order whose positions the form dialog reads. A category without rows gives an empty array.
	 */
	private MetalForm[] getMetalFormsByCategoryAndForm(int categoryId,Context context) {

		MetalFormsDBAdapter metalFormsDBAdapter = new MetalFormsDBAdapter(
				context);
		
		
		metalFormsDBAdapter = metalFormsDBAdapter.open();
		@SuppressWarnings("resource")
		Cursor cursor = metalFormsDBAdapter.fetchMetalFormByCategoryId(categoryId);

		MetalForm[] metalForms = new MetalForm[cursor.getCount()];
		for (int i = 0; i < metalForms.length; i++) {

			cursor.moveToNext();
			metalForms[i] = makeMetalFormFromCursor(cursor, "");
		}
		
		closeCursor(cursor);
		metalFormsDBAdapter.close();
		return metalForms;
	}
	

    /**
     * Accepts null so callers can close a cursor without checking it first.
     */
    private void closeCursor(Cursor cursor){
    	
    	if(cursor!=null)
    		cursor.close();
    }

    /**
     * Stores one entry in its own transaction. It is used when the flow was started through
     * setPortfolioMetal.
     */
    private void savePortfolioMetalToDB(PortfolioMetal portfolioMetal,Context context) {

		if(portfolioDBAdapter==null)
			portfolioDBAdapter = new PortfoliosDBAdapter(context);
		
		portfolioDBAdapter = portfolioDBAdapter.open();
		portfolioDBAdapter.beginTransaction();
		portfolioDBAdapter.createPortfolioMetal(portfolioMetal);
		portfolioDBAdapter.endTransaction();
		portfolioDBAdapter.close();
		
	}

	/**
	 * The emptiness check runs before the new entry is added, so the flipper shows child 1 only
	 * for the first entry of a new portfolio. The non-short-circuit & gives the same result as &&
	 * here.
	 */
	private void portfolioSuccessFlow(Context context) {

		if (this.portfolioMetalsList.isEmpty()&!editPortfolio) {
			this.flipper.setDisplayedChild(1);
		}
		
		portfolioMetalsList.add(createPortfolioMetalsFromGlobalPortfolioMetals());
		
        portfolio.setPortfolioMetals(portfolioMetalsList);
		PortfolioFragment.setPortfolioMetalsList(portfolioMetalsList);
	    PortfolioFragment.getPortfolioMetalsListViewHandler().sendEmptyMessage(0);

	}
	
	/**
	 * Copies the working entry's fields into a new object, so later edits to the working entry
	 * don't change items already listed. The metal and the portfolio are shared references, not
	 * copies.
	 */
	private PortfolioMetal createPortfolioMetalsFromGlobalPortfolioMetals() {
		
		PortfolioMetal pm = new PortfolioMetal();
		
		pm.setMetal(portfolioMetal.getMetal());
		pm.setPortfolio(portfolioMetal.getPortfolio());
		pm.setPortfolioMetalId(portfolioMetal.getPortfolioMetalId());
		pm.setPremiumMetric(portfolioMetal.getPremiumMetric());
		pm.setQuantity(portfolioMetal.getQuantity());
		pm.setCalculationFor(portfolioMetal.getCalculationFor());
		pm.setCostPrice(portfolioMetal.getCostPrice());
		pm.setCostPriceCalculationUnit(portfolioMetal
				.getCostPriceCalculationUnit());
		pm.setMetalPrice(portfolioMetal.getMetalPrice());
		
        
		if(!editPortfolio)
		    portfolio = pm.getPortfolio();
		
		
		// An entry with no premium gets a premium value of 1; otherwise the working value is kept.
		if (!portfolioMetal.getPremiumMetric().equals(
				"no_premium")) {

			pm.setPremiumValue(portfolioMetal.getPremiumValue());

		} else {
			pm.setPremiumValue(1);
		}

		return pm;
		
	}

	/**
	 * Asks how the cost is known. The spinner position becomes the cost price calculation unit and
	 * resets the premium. Position 1 skips price entry and goes straight to the calculation at
	 * spot price. Positions 0 and 2 only change the prompt until the button is pressed.
	 */
	private void showPurchasePriceDataEntryDialog(final Context mContext) {
		
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(
				R.layout.purchase_price_layout, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("Enter Purchase price");
		builder.setView(layout);

		final Dialog alertDialog = builder.create();
		alertDialog.show();
		
		Button calculatePriceButton = (Button) layout
				.findViewById(R.id.calculate_cost_price_button);
		final TextView costPricePromptTextView = (TextView) layout
				.findViewById(R.id.dynamic_cost_price_text_view);
		final Spinner costPriceOptionsSpinner = (Spinner) layout
				.findViewById(R.id.cost_price_spinner);
		final EditText costPriceEditText = (EditText) layout
				.findViewById(R.id.cost_price_edit_text);
		// The keyboard offers digits and a decimal point only; Double.valueOf still parses the
		// text when the button is pressed.
		costPriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

		costPriceOptionsSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						
						 portfolioMetal.setCostPriceCalculationUnit(position);
						 portfolioMetal.setPremiumMetric("no_premium");
						 portfolioMetal.setPremiumValue(1);

						switch (position) {
						case 0:
							costPricePromptTextView.setText(mContext
									.getString(R.string.enter_price_per_unit));
							break;
						case 1:
							alertDialog.dismiss();
							showCalculateMetalValueDialog(mContext);
							break;
						case 2:
							costPricePromptTextView.setText(mContext
									.getString(R.string.enter_metal_price));
							break;

						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						// do nothing;

					}
				});

		calculatePriceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Any parse failure shows a toast and leaves the dialog open. A valid price is
				// stored as the entry's metal price before the quantity dialog opens.
				try {

					portfolioMetal.setMetalPrice(Double
							.valueOf(costPriceEditText.getText().toString()));
					portfolioMetal.setPremiumMetric("no_premium");
					portfolioMetal.setPremiumValue(1);

					alertDialog.dismiss();
					showCalculateMetalValueDialog(mContext);

				} catch (Exception ex) {
					Toast.makeText(
							mContext,
							"Please enter a valid number without the currency symbol",
							Toast.LENGTH_SHORT).show();

				}

			}
		});


	}

	/**
	 * Must follow a beginTransaction on the same open adapter. The transaction is ended before the
	 * adapter is closed.
	 */
	private void closePortfolioDBAdapter() {
		
		portfolioDBAdapter.endTransaction();
		portfolioDBAdapter.close();
	}

}
