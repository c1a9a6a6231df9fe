/*
 * Computes the value of an entered amount of metal from spot data in ApplicationData. The running
 * selling total is kept in ApplicationData rather than in the fragment. Spinner selections set the
 * inputs: the metal spot value, the currency rate and symbol, a weight unit index, and a worth
 * factor from the option spinner for the chosen metal. The calculate button multiplies
 * MetalValueCalculator's per-unit price by the amount, shows a summary dialog and adds the rounded
 * result to the total. Changing currency rescales the total by a rate built from the new and
 * previous rates. Without spot values, it offers to fetch the latest quotes.
 */
package com.peltebex.bulliontrackerlite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.peltebex.bulliontrackerlite.util.ApplicationData;
import com.peltebex.bulliontrackerlite.util.LatestQuotes;
import com.peltebex.bulliontrackerlite.util.MetalValueCalculator;
import com.peltebex.bulliontrackerlite.util.PortfolioBusinessLogic;

/**
 * For Displaying the most widely used Price Calculator
 */
public class PriceFragment extends Fragment implements AdapterView.OnItemSelectedListener,
		View.OnClickListener {

	private View priceView;
	/**
	 * Read from ApplicationData.unitSpotValue; it stays 0.0 until a metal is selected, and while
	 * it is 0.0 calculation is blocked.
	 */
	private double metalSpotValue;
	/**
	 * Index of the selected weight unit, passed unchanged to the calculator.
	 */
	private int unitId;
	private double currentCurrencySpotValue;
	/**
	 * Rate in effect before the last currency change, used to rescale the running total.
	 */
	private double previousCurrencySpotValue;
	/**
	 * Factor parsed from metalOptionValuesArray at the selected option position.
	 */
	private float metalWorth;
	private String currencySymbol = "$ ";
	private Spinner goldMetalOptionSpinner;
	private Spinner silverMetalOptionSpinner;
	private Spinner platinumMetalOptionSpinner;
	private Spinner paladdiumMetalOptionSpinner;
	/**
	 * Values for the option spinner of the selected metal, swapped by the show methods; option
	 * positions index into this array.
	 */
	private String[] metalOptionValuesArray;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		priceView = inflater.inflate(R.layout.price_layout, null);
		Button calculateButton = (Button) priceView
				.findViewById(R.id.sellingscrap_button_calculate);
		Spinner metalSpinner = (Spinner) priceView
				.findViewById(R.id.sellingscrap_spinner_metal);
		Spinner currencySpinner = (Spinner) priceView
				.findViewById(R.id.sellingscrap_spinner_currency);
		Spinner weightSpinner = (Spinner) priceView
				.findViewById(R.id.sellingscrap_spinner_weight);
		goldMetalOptionSpinner = (Spinner) priceView
				.findViewById(R.id.sellingscrap_spinner_metaloptiongold);

		silverMetalOptionSpinner = (Spinner) priceView
				.findViewById(R.id.sellingscrap_spinner_metaloptionsilver);

		platinumMetalOptionSpinner = (Spinner) priceView
				.findViewById(R.id.sellingscrap_spinner_metaloptionplatinum);

		paladdiumMetalOptionSpinner = (Spinner) priceView
				.findViewById(R.id.sellingscrap_spinner_metaloptionpaladdium);

		// The total's TextView is stored in a static ApplicationData field, and the running-total
		// methods below write to it through that field.
		ApplicationData.sellingRunningTotalTextView = (TextView) priceView
				.findViewById(R.id.sellingscrap_textview_calculatedtotal);
		ImageButton resetSellingTotalButton = (ImageButton) priceView
				.findViewById(R.id.sellingscrap_imagebutton_reset);

		weightSpinner.setOnItemSelectedListener(this);
		metalSpinner.setOnItemSelectedListener(this);
		currencySpinner.setOnItemSelectedListener(this);
		calculateButton.setOnClickListener(this);
		goldMetalOptionSpinner.setOnItemSelectedListener(this);
		silverMetalOptionSpinner.setOnItemSelectedListener(this);
		platinumMetalOptionSpinner.setOnItemSelectedListener(this);
		paladdiumMetalOptionSpinner.setOnItemSelectedListener(this);

		// Starts the currency spinner at index 24 instead of the first entry.
		currencySpinner.setSelection(24);
		resetSellingTotalButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reset is handed to PortfolioBusinessLogic with the "selling" key and the current
				// symbol.
				PortfolioBusinessLogic.resetRunningTotalFor("selling",
						currencySymbol);
			}
		});
		return priceView;
	}

	@Override
	public void onClick(View view) {
		// Both values stay 0.0 until the metal and currency spinners report a selection with a
		// positive value. Until then, the user is offered a quote download instead of a result.
		if (metalSpotValue > 0.0 && currentCurrencySpotValue > 0.0) {
			double priceOffered = -1;
			double offeredValuePercent = 0;
			String formattedLabel = "the % of that\nvalue being offered";
			EditText amountOfMetal = (EditText) priceView
					.findViewById(R.id.sellingscrap_edittext_amount);
			double amount;
			// Any parse failure, such as empty text, shows a toast and leaves the total unchanged.
			try {

				amount = Double
						.valueOf(amountOfMetal.getText().toString());

			} catch (Exception e) {
				Toast.makeText(getActivity(),
						"Please Enter an amount to calculate the Price",
						Toast.LENGTH_SHORT).show();
				amountOfMetal.requestFocus();
				return;
			}

			double calculatedPrice = MetalValueCalculator.calculateMetalPrice(
					metalSpotValue, currentCurrencySpotValue, unitId,
					metalWorth);

			// For example, a per-unit price of 20.0 and an amount of 3 give 60.0.
			double result = calculatedPrice * amount;

			if (priceOffered != -1) {
				offeredValuePercent = (priceOffered / result) * 100;
				offeredValuePercent = PortfolioBusinessLogic
						.roundToTwoDecimals(offeredValuePercent);
			}
			// Rounded before it is shown and added, so the total grows by two-decimal values.
			result = PortfolioBusinessLogic.roundToTwoDecimals(result);

			PortfolioBusinessLogic.showCalculationSummaryDialog(currencySymbol
					+ result, offeredValuePercent + " %", getActivity(),
					formattedLabel);

			// With the field cleared, pressing calculate again without new input takes the
			// parse-error path.
			amountOfMetal.setText("");
			addToSellingScrapRunningTotal(result, currencySymbol);

		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			builder.setMessage("The Application does not have the spot rates updated for the currencies and metals, Do you wish to get the latest quotes from the server ?");

			builder.setNegativeButton(getString(R.string.no),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();

						}
					});

			builder.setPositiveButton(getString(R.string.yes),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							// The quote task gets the shared adapter and list view from
							// ApplicationData. This fragment's spot fields are not refreshed here;
							// they change only on the next spinner selection.
							new LatestQuotes(getActivity(),
									ApplicationData.customViewAdapter,
									ApplicationData.metalListView).execute();

						}
					});
			builder.show();

		}

	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View view, int position,
			long id) {

		switch (adapter.getId()) {

		case R.id.sellingscrap_spinner_metal:

			// The position indexes both the metal spinner and ApplicationData.unitSpotValue, so
			// their orders must match. Positions 0 to 3 also pick which option spinner is shown.
			metalSpotValue = ApplicationData.unitSpotValue[position];
			switch (position) {

			case 0:
				showGoldMetalOptions();
				break;
			case 1:
				showSilverMetalOptions();
				break;
			case 2:
				showPlatinumMetalOptions();
				break;
			case 3:
				showPaladdiumMetalOptions();
				break;

			}

			break;
		case R.id.sellingscrap_spinner_currency:
			// Kept so the total can be converted from the old currency to the new one; on the
			// first selection it is still 0.0.
			previousCurrencySpotValue = currentCurrencySpotValue;
			currentCurrencySpotValue = ApplicationData.currencyRates[position];
			Resources res = getResources();

			// The symbol array uses the same positions as ApplicationData.currencyRates.
			currencySymbol = res.getStringArray(R.array.currency_symbol_array)[position];
			double convertedRate = PortfolioBusinessLogic
					.convertCurrencyValues(currentCurrencySpotValue,
							previousCurrencySpotValue);

			updateSellingRunningTotal(convertedRate, currencySymbol);
			break;

		case R.id.sellingscrap_spinner_metaloptiongold:
		case R.id.sellingscrap_spinner_metaloptionsilver:
		case R.id.sellingscrap_spinner_metaloptionplatinum:
		case R.id.sellingscrap_spinner_metaloptionpaladdium:

			// Uses the array of the metal shown last, so a metal must have been selected first,
			// and every entry must parse as a float.
			metalWorth = Float.valueOf(metalOptionValuesArray[position]);
			break;

		case R.id.sellingscrap_spinner_weight:
			unitId = position;
			break;

		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Each show method makes one option spinner visible and hides the other three. It loads that
	 * spinner's value array, keeping metalOptionValuesArray in step with the visible spinner.
	 */
	private void showGoldMetalOptions() {

		goldMetalOptionSpinner.setVisibility(View.VISIBLE);
		platinumMetalOptionSpinner.setVisibility(View.GONE);
		silverMetalOptionSpinner.setVisibility(View.GONE);
		paladdiumMetalOptionSpinner.setVisibility(View.GONE);
		metalOptionValuesArray = getResources().getStringArray(
				R.array.karat_values_array);
	}

	private void showSilverMetalOptions() {

		goldMetalOptionSpinner.setVisibility(View.GONE);
		platinumMetalOptionSpinner.setVisibility(View.GONE);
		silverMetalOptionSpinner.setVisibility(View.VISIBLE);
		paladdiumMetalOptionSpinner.setVisibility(View.GONE);
		metalOptionValuesArray = getResources().getStringArray(
				R.array.silver_values_array);
	}

	private void showPlatinumMetalOptions() {

		goldMetalOptionSpinner.setVisibility(View.GONE);
		platinumMetalOptionSpinner.setVisibility(View.VISIBLE);
		silverMetalOptionSpinner.setVisibility(View.GONE);
		paladdiumMetalOptionSpinner.setVisibility(View.GONE);
		metalOptionValuesArray = getResources().getStringArray(
				R.array.platinum_values_array);
	}

	private void showPaladdiumMetalOptions() {

		goldMetalOptionSpinner.setVisibility(View.GONE);
		platinumMetalOptionSpinner.setVisibility(View.GONE);
		silverMetalOptionSpinner.setVisibility(View.GONE);
		paladdiumMetalOptionSpinner.setVisibility(View.VISIBLE);
		metalOptionValuesArray = getResources().getStringArray(
				R.array.paladdium_values_array);

	}

	/**
	 * Addend the calculated price to the running total
	 * 
	 * @param calculateTotal
	 *            The total value of the calculation
	 * @param currencySymbol
	 *            The currency symbol to display with the calculation
	 */
	private void addToSellingScrapRunningTotal(double calculateTotal,
			String currencySymbol) {

		// A non-finite result is skipped, so the shared total stays finite. For example, a total
		// of 10.0 plus a result of 5.25 shows the symbol, a space and 15.25.
		if (Double.isInfinite(calculateTotal) || Double.isNaN(calculateTotal)) {
			ApplicationData.sellingScrapRunningTotal += 0;
		} else {
			ApplicationData.sellingScrapRunningTotal += calculateTotal;
		}
		ApplicationData.sellingRunningTotalTextView.setText(currencySymbol
				+ " "
				+ Double
						.toString(PortfolioBusinessLogic
								.roundToTwoDecimals(ApplicationData.sellingScrapRunningTotal)));

	}

	private void updateSellingRunningTotal(double convertedCurrencyRate,
			String CurrencySymbol) {

		// An infinite rate, or NaN while both rates are still 0.0, leaves the total unchanged.
		// Otherwise the total is rescaled; with a rate of 0.5, a total of 100.0 becomes 50.0.
		if (Double.isInfinite(convertedCurrencyRate) || Double.isNaN(convertedCurrencyRate)) {
			ApplicationData.sellingScrapRunningTotal += 0;
		} else {
			ApplicationData.sellingScrapRunningTotal *= convertedCurrencyRate;
		}
		// Concatenating the rounded double gives the same text as the Double.toString call in the
		// add method.
		ApplicationData.sellingRunningTotalTextView
				.setText(CurrencySymbol
						+ " "
						+ PortfolioBusinessLogic
								.roundToTwoDecimals(ApplicationData.sellingScrapRunningTotal));
	}
}
