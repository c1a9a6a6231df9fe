/*
 * Drives the scrap calculator on the prices tab. There, metal, purity, weight unit and currency
 * spinners plus an amount field give a price shown in a dialog, and that price is added to a
 * running total. The file then checks the unit conversions and premiums of MetalValueCalculator
 * directly. The base class zeroes the running total before each test, so every total starts from $
 * 0.0.
 */
package com.peltebex.bulliontrackerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.peltebex.bulliontrackerlite.util.MetalValueCalculator;
import com.peltebex.bulliontrackerlite.util.ProjectConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PriceTest extends AppTestCase {

	private View prices;

	private void openPrices(boolean withQuotes) throws Exception {
		prices = openTab(1, "prices", withQuotes);
	}

	private void select(int spinnerId, int position) {
		((Spinner) prices.findViewById(spinnerId)).setSelection(position);
		idle();
	}

	private void calculate(String amount) {
		((EditText) prices.findViewById(R.id.sellingscrap_edittext_amount)).setText(amount);
		prices.findViewById(R.id.sellingscrap_button_calculate).performClick();
		idle();
	}

	private String summary() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_textview_metalprice))
				.getText().toString();
	}

	private String total() {
		return ((TextView) prices.findViewById(R.id.sellingscrap_textview_calculatedtotal)).getText().toString();
	}

	@Test
	public void metalPurityUnitCurrencyAndAmountGiveThePriceAndTheRunningTotal() throws Exception {
		openPrices(true);
		// The metal spinner position matches the metal id.
		select(R.id.sellingscrap_spinner_metal, ProjectConstants.SILVER_ID);
		select(R.id.sellingscrap_spinner_metaloptionsilver, 1);
		select(R.id.sellingscrap_spinner_weight, 1);
		calculate("10");

		// 20 US dollars an ounce of silver, sterling (.925), for 10 grams.
		assertEquals("$5.95", summary());
		assertEquals("$ 5.95", total());
		// A second calculation adds to the running total: 5.95 + 5.95 = 11.9.
		calculate("10");
		assertEquals("$ 11.9", total());
	}

	@Test
	public void aNewCurrencyConvertsTheTotalAndResetZeroesIt() throws Exception {
		openPrices(true);
		calculate("2");
		// With the default choices, 2 at 1800 makes 3600, and 3596.4 is 3600 × 0.999.
		assertEquals("$ 3596.4", total());
		select(R.id.sellingscrap_spinner_currency, 7);
		// Currency 7 converts the total at 0.92: 3596.4 × 0.92 ≈ 3308.69, shown with €.
		assertEquals("€ 3308.69", total());

		prices.findViewById(R.id.sellingscrap_imagebutton_reset).performClick();
		// Reset zeroes the total but keeps the chosen currency.
		assertEquals("€ 0.0", total());
	}

	@Test
	public void palladiumIsPricedWithItsOwnPurity() throws Exception {
		openPrices(true);
		select(R.id.sellingscrap_spinner_metal, ProjectConstants.PALLADIUM_ID);
		select(R.id.sellingscrap_spinner_metaloptionpaladdium, 2);
		calculate("1");
		// Purity option 2 prices one unit at 500, which is half the palladium quote of 1000.
		assertEquals("$500.0", summary());
	}

	@Test
	public void anEmptyAmountAsksForOne() throws Exception {
		openPrices(true);
		calculate("");
		assertEquals("Please Enter an amount to calculate the Price", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutRatesTheCalculatorOffersToFetchQuotes() throws Exception {
		openPrices(false);
		// With no quotes loaded the rates are zero, so calculating shows a prompt and adds nothing
		// to the total.
		calculate("1");
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals("Yes", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("$ 0.0", total());
	}

	@Test
	public void eachUnitConvertsFromTheOunceRate() {
		assertEquals(1800, MetalValueCalculator.calculateMetalPrice(1800, 1, 0, 1), 1e-9);
		assertEquals(1800 / 31.1034768 * 2, MetalValueCalculator.calculateMetalPrice(1800, 1, 1, 2), 1e-9);
		// Unit 2 gives 1800 × 0.375 = 675 and unit 6 gives 1800 / 480 = 3.75, while unit 7 gives
		// 0.
		assertEquals(675, MetalValueCalculator.calculateMetalPrice(1800, 1, 2, 1), 1e-9);
		assertEquals(1800 * 1.20308, MetalValueCalculator.calculateMetalPrice(1800, 1, 3, 1), 1e-9);
		assertEquals(1800 * 1.20565, MetalValueCalculator.calculateMetalPrice(1800, 1, 4, 1), 1e-9);
		assertEquals(180, MetalValueCalculator.calculateMetalPrice(1800, 2, 5, 1), 1e-9);
		assertEquals(3.75, MetalValueCalculator.calculateMetalPrice(1800, 1, 6, 1), 1e-9);
		assertEquals(0, MetalValueCalculator.calculateMetalPrice(1800, 1, 7, 1), 0);
	}

	@Test
	public void premiumsArePercentFlatOrNone() {
		// A percentage premium of 0.05 adds 90 an ounce, doubled for a quantity of 2. A "$"
		// premium adds a flat 10 to the 900 of a half-ounce piece.
		assertEquals((1800 + 90) * 2, MetalValueCalculator.calculateMetalOuncesorCoinsValue(
				1800, 1, 2, 1, 0.05, ProjectConstants.PERCENTAGE, 0), 1e-9);
		assertEquals((900 + 10) * 2, MetalValueCalculator.calculateMetalOuncesorCoinsValue(
				1800, 0.5, 2, 1, 10, "$", 0), 1e-9);
		// The no-premium metric ignores its value of 10, and a zero percentage leaves 3600
		// unchanged.
		assertEquals(3600, MetalValueCalculator.calculateMetalOuncesorCoinsValue(
				1800, 1, 2, 1, 10, ProjectConstants.NO_PREMIUM, 0), 1e-9);
		assertEquals(3600, MetalValueCalculator.calculateMetalOuncesorCoinsValue(
				1800, 1, 2, 1, 0, ProjectConstants.PERCENTAGE, 0), 1e-9);
		// Per unit the rate is taken as it is; otherwise grams convert it from the ounce.
		assertEquals(1800, MetalValueCalculator.calculateMetalGramsValue(
				1800, 1, 1, 1, 0, null, ProjectConstants.PRICE_PER_UNIT), 1e-9);
		assertEquals(1800 / 31.1034768, MetalValueCalculator.calculateMetalGramsValue(
				1800, 1, 1, 1, 0, null, ProjectConstants.CURRENT_METAL_PRICE), 1e-9);
	}
}
