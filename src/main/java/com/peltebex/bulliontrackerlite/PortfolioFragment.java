/*
 * Runs the portfolio tab on a two-child ViewFlipper. onCreateView wires the five buttons to
 * onClick, the two lists to item handlers and a Handler, then loads every portfolio from the
 * database. Choosing a portfolio, or finishing the name dialog, makes a fresh
 * PortfolioBusinessLogic for it. Save, delete and cancel all end in closePortfolio, which empties
 * the holdings, turns back to child 0 and reloads the portfolios so the changes show. The static
 * holdings list and handler are what PortfolioBusinessLogic reaches from outside.
 */
package com.peltebex.bulliontrackerlite;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.peltebex.bulliontrackerlite.DBadapters.MetalFormsDBAdapter;
import com.peltebex.bulliontrackerlite.DBadapters.PortfoliosDBAdapter;
import com.peltebex.bulliontrackerlite.entity.MetalForm;
import com.peltebex.bulliontrackerlite.entity.Portfolio;
import com.peltebex.bulliontrackerlite.entity.PortfolioMetal;
import com.peltebex.bulliontrackerlite.util.PortfolioBusinessLogic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The portfolio tab. Child 0 of the flipper lists the saved portfolios with their current value,
 * purchase value and change; child 1 shows the holdings of the portfolio being made or edited.
 * PortfolioBusinessLogic drives the dialogs that add holdings and redraws the holdings list
 * through this fragment's handler.
 */
public class PortfolioFragment extends Fragment implements View.OnClickListener {

	/**
	 * Static, and replaced rather than copied by setPortfolioMetalsList; showPortfolioMetals draws
	 * whatever list was set last.
	 */
	private static List<PortfolioMetal> portfolioMetalsList = new ArrayList<PortfolioMetal>();
	/**
	 * Replaced on each onCreateView, so it belongs to the newest view; it is null before the first
	 * one.
	 */
	private static Handler portfolioMetalsListViewHandler;

	private View portfolioView;
	private ViewFlipper viewFlipper;
	private ListView portfolioMetalsListView;
	/**
	 * Set by the name dialog or by editPortfolio before child 1 shows; the add, save and delete
	 * buttons on child 1 read it.
	 */
	private PortfolioBusinessLogic businessLogic;
	/**
	 * Backs the portfolio list adapter, so a tapped row's position indexes it directly.
	 */
	private List<Portfolio> portfolios;

	public static void setPortfolioMetalsList(List<PortfolioMetal> portfolioMetals) {
		portfolioMetalsList = portfolioMetals;
	}

	/**
	 * Message 0 redraws the holdings list from the list last set.
	 */
	public static Handler getPortfolioMetalsListViewHandler() {
		return portfolioMetalsListViewHandler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		portfolioView = inflater.inflate(R.layout.portfolio_layout, null);
		viewFlipper = (ViewFlipper) portfolioView.findViewById(R.id.portfolio_view_flipper);
		portfolioMetalsListView = (ListView) portfolioView
				.findViewById(R.id.portfolio_metals_list_view);
		// One listener serves all five buttons; onClick tells them apart by view id.
		for (int buttonId : new int[] { R.id.portfolio_create_button, R.id.add_more_metals_button,
				R.id.portfolio_metals_save_button, R.id.portfolio_metals_delete_button,
				R.id.portfolio_metals_cancel_button })
			portfolioView.findViewById(buttonId).setOnClickListener(this);

		// Made on the thread running onCreateView, so a message 0 sent from any thread redraws the
		// holdings on that thread.
		portfolioMetalsListViewHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0)
					showPortfolioMetals();
			}
		};
		((ListView) portfolioView.findViewById(R.id.portfolio_list_view))
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						editPortfolio(portfolios.get(position));
					}
				});
		// Tapping a holding removes it; the removal is stored when the portfolio is saved.
		portfolioMetalsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				businessLogic.removePortfolioMetalItemFromList(position);
			}
		});
		showPortfolios();
		return portfolioView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.portfolio_create_button:
			showPortfolioNameDialog();
			break;
		case R.id.add_more_metals_button:
			businessLogic.createSelectAMetalDialog(getActivity());
			break;
		case R.id.portfolio_metals_save_button:
			// editPortfolio marks a portfolio read from the database, which is updated; a new
			// portfolio is inserted instead.
			if (businessLogic.editPortfolio)
				businessLogic.updatePortfolio(getActivity(), businessLogic.portfolio);
			else
				businessLogic.savePortfolioToDB(getActivity(), businessLogic.portfolio);
			// Closing after the save reloads the portfolio list, so the new values show.
			closePortfolio();
			break;
		case R.id.portfolio_metals_delete_button:
			// A portfolio that was never saved is only dropped.
			if (businessLogic.editPortfolio) {
				// The adapter is opened just for this delete and closed right after it.
				PortfoliosDBAdapter portfoliosDBAdapter = new PortfoliosDBAdapter(getActivity()).open();
				portfoliosDBAdapter.deletePortfolio(businessLogic.portfolio.getId());
				portfoliosDBAdapter.close();
			}
			closePortfolio();
			break;
		case R.id.portfolio_metals_cancel_button:
			closePortfolio();
			break;
		}
	}

	/**
	 * Asks for the name, then hands a holding of the new portfolio to the currency, metal, form,
	 * purchase price and quantity dialogs. The first holding made turns the flipper to child 1.
	 */
	private void showPortfolioNameDialog() {
		// Final so the proceed handler can still read the name field after the dialog is
		// dismissed.
		final View layout = getActivity().getLayoutInflater().inflate(
				R.layout.portfolio_name_layout, null);
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle("New Portfolio").setView(layout).create();
		layout.findViewById(R.id.proceed_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The new portfolio and its first holding exist only in memory until saved; the
				// currency dialog gets the holding, which points back to the portfolio.
				Portfolio portfolio = new Portfolio();
				portfolio.setPortfolioName(((EditText) layout
						.findViewById(R.id.portfolio_name_edit_text)).getText().toString());
				PortfolioMetal portfolioMetal = new PortfolioMetal();
				portfolioMetal.setPortfolio(portfolio);

				businessLogic = newBusinessLogic(portfolio);
				businessLogic.createSelectACurrencyDialog(getActivity(), portfolioMetal);
			}
		});
		dialog.show();
	}

	private void editPortfolio(Portfolio portfolio) {
		businessLogic = newBusinessLogic(portfolio);
		businessLogic.mainActivity = getActivity();
		businessLogic.editPortfolio = true;
		businessLogic.portfolio = portfolio;
		// The portfolio's own list object is shared by the portfolio, the business logic and this
		// fragment, so all three see the same holdings.
		businessLogic.portfolioMetalsList = portfolio.getPortfolioMetals();
		setPortfolioMetalsList(businessLogic.portfolioMetalsList);
		showPortfolioMetals();
		// Child 1 is shown only after its list has been drawn.
		viewFlipper.setDisplayedChild(1);
	}

	/**
	 * savePortfolioToDB leads a chosen form to the purchase price dialog, which sets the premium
	 * that the later steps read.
	 */
	private PortfolioBusinessLogic newBusinessLogic(Portfolio portfolio) {
		PortfolioBusinessLogic logic = new PortfolioBusinessLogic();
		// New and edited portfolios both come through here, so the name label on child 1 is set
		// for either case.
		logic.flipper = viewFlipper;
		logic.savePortfolioToDB = true;
		((TextView) portfolioView.findViewById(R.id.metals_layout_portfolio_name_text_view))
				.setText(portfolio.getPortfolioName());
		return logic;
	}

	/**
	 * The holdings are emptied and redrawn first, so child 1 keeps no rows of the closed
	 * portfolio; then the flipper returns to child 0 and the portfolios are read again from the
	 * database.
	 */
	private void closePortfolio() {
		setPortfolioMetalsList(new ArrayList<PortfolioMetal>());
		showPortfolioMetals();
		viewFlipper.setDisplayedChild(0);
		showPortfolios();
	}

	private void showPortfolioMetals() {
		String[] currencySymbols = getResources().getStringArray(R.array.currency_symbol_array);
		List<String> rows = new ArrayList<String>();
		// Each row is the metal name, " x " and the quantity, then the symbol at the portfolio's
		// currencyId in currency_symbol_array and the cost price. currencyId must be a valid index
		// there. A new adapter is set on each call, so the rows match the list as it is now; an
		// empty list gives an empty view.
		for (PortfolioMetal portfolioMetal : portfolioMetalsList)
			rows.add(portfolioMetal.getMetal().getMetalName() + "  x " + portfolioMetal.getQuantity()
					+ "  " + currencySymbols[portfolioMetal.getPortfolio().getCurrencyId()] + " "
					+ PortfolioBusinessLogic.getToTwoRoundedDecimalStringInEnglishLocale(
							portfolioMetal.getCostPrice()));
		portfolioMetalsListView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, rows));
	}

	/**
	 * Reads every saved portfolio with its holdings; the joined query gives the holdings, and each
	 * holding gets its metal form as the metals table stores it.
	 */
	private void showPortfolios() {
		PortfolioBusinessLogic reader = new PortfolioBusinessLogic();
		SparseArray<MetalForm> metalForms = new SparseArray<MetalForm>();
		MetalFormsDBAdapter metalFormsDBAdapter = new MetalFormsDBAdapter(getActivity()).open();
		Cursor cursor = metalFormsDBAdapter.fetchAllMetals();
		while (cursor.moveToNext()) {
			MetalForm metalForm = reader.makeMetalFormFromCursor(cursor, "");
			// A later form with the same metal id replaces the earlier one, so each metal id maps
			// to one form.
			metalForms.put(metalForm.getMetalId(), metalForm);
		}
		cursor.close();
		metalFormsDBAdapter.close();

		// The LinkedHashMap keeps the order of this first query, which is the order the list
		// shows. A portfolio without holdings comes only from this query and keeps its empty
		// holdings list.
		LinkedHashMap<Integer, Portfolio> portfolioMap = new LinkedHashMap<Integer, Portfolio>();
		PortfoliosDBAdapter portfoliosDBAdapter = new PortfoliosDBAdapter(getActivity()).open();
		cursor = portfoliosDBAdapter.fetchAllPorfoliosWithoutPortfolioMetals();
		while (cursor.moveToNext()) {
			Portfolio portfolio = reader.makePortfolioFromCursor(cursor, "");
			portfolioMap.put(portfolio.getId(), portfolio);
		}
		cursor.close();
		cursor = portfoliosDBAdapter.fetchAllPorfoliosWithPortfolioMetals();
		while (cursor.moveToNext()) {
			// Each joined row is read three times, with the prefixes p., pm. and m., to get the
			// portfolio id, the holding and the metal id. Looking the portfolio up in the map
			// attaches the holding to the same object the list will show.
			Portfolio portfolio = portfolioMap.get(reader.makePortfolioFromCursor(cursor, "p.").getId());
			PortfolioMetal portfolioMetal = reader.makePortfolioMetalsFromCursor(cursor, "pm.");
			// SparseArray.get gives null for a metal id that had no form in the first pass.
			portfolioMetal.setMetal(metalForms.get(reader.makeMetalFormFromCursor(cursor, "m.").getMetalId()));
			portfolioMetal.setPortfolio(portfolio);
			portfolio.getPortfolioMetals().add(portfolioMetal);
		}
		cursor.close();
		portfoliosDBAdapter.close();

		// A copy of the map's values, in the map's order.
		portfolios = new ArrayList<Portfolio>(portfolioMap.values());
		((ListView) portfolioView.findViewById(R.id.portfolio_list_view))
				.setAdapter(new PortfoliosAdapter(getActivity(), portfolios));
	}

	/**
	 * A portfolio's row: its value at the latest quotes, what was paid and the change, in the
	 * portfolio's currency.
	 */
	private static class PortfoliosAdapter extends ArrayAdapter<Portfolio> {

		/**
		 * Used only for its calculations and shared by all rows.
		 */
		private final PortfolioBusinessLogic businessLogic = new PortfolioBusinessLogic();
		private final String[] currencySymbols;

		PortfoliosAdapter(Context context, List<Portfolio> portfolios) {
			super(context, R.layout.custom_portfolio_row_layout, portfolios);
			currencySymbols = context.getResources().getStringArray(R.array.currency_symbol_array);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when none is recycled; all five texts are set again on every
			// call.
			if (convertView == null)
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.custom_portfolio_row_layout, null);
			Portfolio portfolio = getItem(position);
			double currentValue = 0;
			double purchaseValue = 0;
			// The current value adds each holding's value from calculatePorfolioValue at that
			// holding's own calculation setting, and the purchase value adds the cost prices. A
			// portfolio with no holdings shows 0 for both.
			for (PortfolioMetal portfolioMetal : portfolio.getPortfolioMetals()) {
				currentValue += businessLogic.calculatePorfolioValue(
						portfolioMetal.getCalculationFor(), portfolioMetal, true, 1);
				purchaseValue += portfolioMetal.getCostPrice();
			}
			double difference = businessLogic.calculatePriceDifference(purchaseValue, currentValue);
			// currencyId indexes currency_symbol_array and must lie within it.
			String currencySymbol = currencySymbols[portfolio.getCurrencyId()] + " ";

			setText(convertView, R.id.portfolio_name_text_view, portfolio.getPortfolioName());
			setText(convertView, R.id.portfolio_value_text_view, currencySymbol
					+ PortfolioBusinessLogic.getToTwoRoundedDecimalStringInEnglishLocale(currentValue));
			setText(convertView, R.id.portfolio_cost_value_text_view, currencySymbol
					+ PortfolioBusinessLogic.getToTwoRoundedDecimalStringInEnglishLocale(purchaseValue));
			setText(convertView, R.id.change_in_amount_text_view, currencySymbol
					+ PortfolioBusinessLogic.getToTwoRoundedDecimalStringInEnglishLocale(difference));
			setText(convertView, R.id.change_in_percentage_text_view, PortfolioBusinessLogic
					.getToTwoRoundedDecimalStringInEnglishLocale(businessLogic
							.calculatePriceDifferenceInPercent(difference, purchaseValue)) + " %");
			return convertView;
		}

		private static void setText(View row, int textViewId, String text) {
			((TextView) row.findViewById(textViewId)).setText(text);
		}
	}
}
