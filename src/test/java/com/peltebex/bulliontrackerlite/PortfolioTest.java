/*
 * Builds portfolios through the chain of dialogs on the portfolios tab and checks the stored
 * holdings and the values listed. It then calls PortfolioBusinessLogic directly to test quantity
 * parsing and valuation by cost-price unit. The tab is opened with QUOTES loaded, so gold stands
 * at 1800 and silver at 20 US dollars an ounce. Each dialog step is followed by idling the main
 * looper, so the next dialog is showing before the test reads it.
 */
package com.peltebex.bulliontrackerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.peltebex.bulliontrackerlite.DBadapters.PortfoliosDBAdapter;
import com.peltebex.bulliontrackerlite.entity.MetalForm;
import com.peltebex.bulliontrackerlite.entity.Portfolio;
import com.peltebex.bulliontrackerlite.entity.PortfolioMetal;
import com.peltebex.bulliontrackerlite.util.ApplicationData;
import com.peltebex.bulliontrackerlite.util.PortfolioBusinessLogic;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PortfolioTest extends AppTestCase {

	private View portfolios;

	private void openPortfolios() throws Exception {
		// Tab 2 is opened only after the rates have arrived.
		portfolios = openTab(2, "portfolios", true);
	}

	private void click(int buttonId) {
		portfolios.findViewById(buttonId).performClick();
		idle();
	}

	private static void pick(int position) {
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, position, position);
		idle();
	}

	private static void choose(int spinnerId, int position) {
		((Spinner) ShadowDialog.getLatestDialog().findViewById(spinnerId)).setSelection(position);
		idle();
	}

	/** Metal, form, purchase price (by the given option) and quantity, as the user picks them. */
	private static void addHolding(int metal, int form, int costOption, String price, int unit, String quantity) {
		// The steps follow the dialog order: metal list, form list, cost-price option, a price
		// unless option 1 (the spot price) is chosen, a unit when it is not the first, and the
		// quantity.
		pick(metal);
		pick(form);
		choose(R.id.cost_price_spinner, costOption);
		if (costOption != 1)
			enter(R.id.cost_price_edit_text, price, R.id.calculate_cost_price_button);
		if (unit > 0)
			choose(R.id.option_spinner, unit);
		enter(R.id.quantity_text_edit, quantity, R.id.bb_calculate_button);
	}

	private void createPortfolio() {
		click(R.id.portfolio_create_button);
		enter(R.id.portfolio_name_edit_text, "Savings", R.id.proceed_button);
		// Currency position 24 is the rate the base class waits to reach 1.0, so values show
		// unconverted with a $ sign.
		pick(24);
		// Two Gold Eagles bought at 1700 each, 100 grams of silver bullion bought at 18 an ounce.
		addHolding(0, 1, 0, "1700", 0, "2");
		click(R.id.add_more_metals_button);
		addHolding(1, 0, 2, "18", 1, "100");
	}

	private String row(int textViewId) {
		ListView list = (ListView) portfolios.findViewById(R.id.portfolio_list_view);
		return ((TextView) list.getChildAt(0).findViewById(textViewId)).getText().toString();
	}

	private int storedHoldings() {
		PortfoliosDBAdapter adapter = new PortfoliosDBAdapter(activity).open();
		Cursor cursor = adapter.fetchAllPorfoliosWithPortfolioMetals();
		int count = cursor.getCount();
		cursor.close();
		adapter.close();
		return count;
	}

	@Test
	public void aPortfolioMadeThroughTheDialogsIsListedWithItsValues() throws Exception {
		openPortfolios();
		createPortfolio();
		ListView holdings = (ListView) portfolios.findViewById(R.id.portfolio_metals_list_view);
		assertEquals(2, holdings.getAdapter().getCount());
		click(R.id.portfolio_metals_save_button);

		// Saving returns the flipper to the portfolio list on page 0.
		assertEquals(0, ((ViewFlipper) portfolios.findViewById(R.id.portfolio_view_flipper)).getDisplayedChild());
		assertEquals("Savings", row(R.id.portfolio_name_text_view));
		// Now 1800 an ounce of gold and 20 of silver.
		assertEquals("$ 3664.30", row(R.id.portfolio_value_text_view));
		// The cost is 2 × 1700 = 3400 plus 3.21507 × 18 ≈ 57.87. The change of 206.43 is 5.97 % of
		// that cost.
		assertEquals("$ 3457.87", row(R.id.portfolio_cost_value_text_view));
		assertEquals("$ 206.43", row(R.id.change_in_amount_text_view));
		assertEquals("5.97 %", row(R.id.change_in_percentage_text_view));
	}

	@Test
	public void editingAddsAndRemovesHoldingsAndDeleteRemovesThePortfolio() throws Exception {
		openPortfolios();
		createPortfolio();
		click(R.id.portfolio_metals_save_button);
		ListView list = (ListView) portfolios.findViewById(R.id.portfolio_list_view);

		list.performItemClick(null, 0, 0);
		idle();
		ListView holdings = (ListView) portfolios.findViewById(R.id.portfolio_metals_list_view);
		// Tapping holding 0, the gold, removes it from the portfolio being edited.
		holdings.performItemClick(null, 0, 0);
		idle();
		click(R.id.add_more_metals_button);
		// Platinum at the spot price needs no price entered, and its quantity is given as a
		// fraction.
		addHolding(2, 1, 1, null, 0, "1/2");
		click(R.id.add_more_metals_button);
		addHolding(3, 0, 0, "500", 0, "3");
		click(R.id.portfolio_metals_save_button);
		assertEquals(3, storedHoldings());
		// The three stored holdings add up to 64.30 for the silver that is left, 0.5 × 900 = 450
		// for the platinum and 3 × 1000 = 3000 for the palladium.
		assertEquals("$ 3514.30", row(R.id.portfolio_value_text_view));

		list.performItemClick(null, 0, 0);
		idle();
		// Deleting the open portfolio removes its holdings from the database and empties the list.
		click(R.id.portfolio_metals_delete_button);
		assertEquals(0, storedHoldings());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aQuantityThatIsNotANumberIsRefused() throws Exception {
		openPortfolios();
		click(R.id.portfolio_create_button);
		enter(R.id.portfolio_name_edit_text, "Odd", R.id.proceed_button);
		pick(24);
		// A quantity written in words is refused with a toast that names the value.
		addHolding(0, 0, 0, "1800", 0, "two");
		assertEquals("two is not a valid number, enter a fraction or a decimal",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void quantitiesMayBeFractionsOrPercentages() {
		PortfolioBusinessLogic logic = new PortfolioBusinessLogic();
		assertEquals(0.75, logic.validateEnteredQuantity("3/4"), 0);
		assertEquals(0.5, logic.validateEnteredQuantity("50%"), 0);
		assertEquals(2.5, logic.validateEnteredQuantity("2.5"), 0);
		// A fraction with a decimal numerator, or one with no denominator, throws
		// NumberFormatException.
		for (String quantity : new String[] { "1.5/2", "1/" }) {
			try {
				logic.validateEnteredQuantity(quantity);
				fail(quantity);
			} catch (NumberFormatException expected) {
			}
		}
	}

	@Test
	public void theCostPriceUnitDecidesWhichPriceAHoldingIsValuedAt() {
		ApplicationData.unitSpotValue[0] = 1800;
		ApplicationData.currencyRates[7] = 0.9;
		Portfolio portfolio = new Portfolio();
		portfolio.setCurrencyId(7);
		PortfolioMetal holding = new PortfolioMetal();
		holding.setPortfolio(portfolio);
		holding.setMetal(new MetalForm(0, "Half ounce coin", 0.5, "coin_view"));
		holding.setQuantity(2);
		holding.setPremiumMetric("no_premium");
		holding.setMetalPrice(1000);
		PortfolioBusinessLogic logic = new PortfolioBusinessLogic();

		// 0: the price paid per piece, already in the portfolio's currency.
		holding.setCostPriceCalculationUnit(0);
		// The last argument changes the result here: 1 gives the price of 1000 times the quantity
		// of 2, and 0 gives 500.
		assertEquals(2000, logic.calculatePorfolioValue("ounces_or_coins", holding, false, 1), 1e-9);
		assertEquals(500, logic.calculatePorfolioValue("ounces_or_coins", holding, false, 0), 1e-9);
		// 1: the spot price; 2: the price entered per ounce, both in US dollars.
		holding.setCostPriceCalculationUnit(1);
		// The result is 1800 spot × 0.5 oz × 2 pieces × 0.9, the rate of currency 7, which makes
		// 1620.
		assertEquals(1620, logic.calculatePorfolioValue("ounces_or_coins", holding, false, 1), 1e-9);
		holding.setCostPriceCalculationUnit(2);
		// The result is 1000 per ounce × 0.5 × 2 × 0.9 = 900. With the third argument true the
		// spot price is used instead, which gives 1620 again.
		assertEquals(900, logic.calculatePorfolioValue("ounces_or_coins", holding, false, 1), 1e-9);
		assertEquals(1620, logic.calculatePorfolioValue("ounces_or_coins", holding, true, 1), 1e-9);
	}
}
