/*
 * Fetches metal spot prices and currency rates from a quote server on a background thread and
 * stores them in the shared ApplicationData arrays. On the UI thread it shows a progress dialog,
 * then either rebuilds the home list's adapter from the new values or offers retry, cancel and
 * network settings. The server text is split into '^' sections of '|'-separated name=value
 * entries. The metal list prices are spot values multiplied by the rate at applicationCurrencyId.
 */
package com.peltebex.bulliontrackerlite.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.ListView;

import com.peltebex.bulliontrackerlite.HomeFragment;
import com.peltebex.bulliontrackerlite.R;
import com.peltebex.bulliontrackerlite.entity.Metal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class LatestQuotes extends AsyncTask<URL, Integer, Integer> {



	private List<Metal> metalItems;

	private HashMap<String, String> metalQuote;

	private HashMap<String, String> currencyQuote;

	private ListView metalListView;

	private HomeFragment.CustomViewAdapter customViewAdapter;

	private Context mContext;

	private ProgressDialog progressDialog;

	/**
	 * Result codes passed from doInBackground to onPostExecute.
	 */
	private final int SUCCESS = 1;
	private final int CONNECTION_PROBLEM = 2;

	public LatestQuotes(Context context, HomeFragment.CustomViewAdapter customViewAdapter,
			ListView metalListView) {

		this.customViewAdapter = customViewAdapter;
		mContext = context;
		this.metalListView = metalListView;

	}

	/**
	 * Used by the retry button; onPreExecute still fetches the list and adapter from
	 * ApplicationData, so a retried fetch refreshes the list too.
	 */
	public LatestQuotes(Context context) {
		this.mContext = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Replaces any adapter and list given to the constructor with the shared ones, so the list
		// updated is whichever the home screen last stored.
		this.customViewAdapter = ApplicationData.customViewAdapter;
		this.metalListView = ApplicationData.metalListView;
		progressDialog = ProgressDialog.show(mContext, "Fetching Quotes",
				"Fetching Quotes From Server");

		
	}

	@Override
	protected Integer doInBackground(URL... params) {
		
		// The URL arguments are ignored; the address is fixed in getQuotesFromServer.
		try {
			getQuotesFromServer();
			return SUCCESS;

		} catch (ClientProtocolException e) {

		} catch (IOException e) {
		}
		// Reached only when the request or read throws an I/O or protocol error; other runtime
		// exceptions are not caught here.
		return CONNECTION_PROBLEM;
	}

	@Override
	protected void onPostExecute(Integer result) {
		progressDialog.dismiss();
		switch (result) {
		case SUCCESS:
			// Updates the screen only when the home list exists; the parsed values stay in
			// ApplicationData either way.
			if (customViewAdapter != null && metalListView != null)
				prepareAdapaterForListView();

			break;

		case CONNECTION_PROBLEM:
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(mContext
					.getString(R.string.no_internet_connectivity_message));
			builder.setPositiveButton(mContext.getString(R.string.retry),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {

							new LatestQuotes(mContext).execute();

						}
					});

			builder.setNegativeButton(mContext.getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {

							dialog.dismiss();

						}

					});

			builder.setNeutralButton("Network Settings",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							NetworkUtil.showNetworkChooser(mContext);

						}
					});

			builder.show();
			break;
		}

	}



	public void getQuotesFromServer() throws ClientProtocolException,
			IOException {
		System.out.println("getQuotesFromServer methode incoming");
		String quotes = "";

		HttpClient httpclient = new DefaultHttpClient();

		String getUrl = "http://quotes.example/goldbug.aspx";
		HttpGet httpGet = new HttpGet(getUrl);
		HttpParams httpParameters = new BasicHttpParams();

		// Both timeouts are 15000 ms, for connecting and for each socket read, so a dead server
		// fails in about 15 seconds per step.
		HttpConnectionParams.setStaleCheckingEnabled(httpParameters, false);
		HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
		HttpConnectionParams.setSoTimeout(httpParameters, 15000);

		httpGet.setParams(httpParameters);
		try {
			HttpResponse responseGet = httpclient.execute(httpGet);

			HttpEntity resEntityGet = responseGet.getEntity();
			// With no body, nothing is parsed and the task still reports success, leaving the old
			// values in place.
			if (resEntityGet != null) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						resEntityGet.getContent()));

				String line = null;

				while ((line = rd.readLine()) != null) {
					quotes += line;

				}

				setQuotesValues(quotes);
			}
		} finally {
			// Closes the connection and its stream, also after a read that timed out.
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Section 0 is skipped. Section 2 holds currency rates. Every other section writes its first
	 * four values by position into unitSpotValue. For "h^1200|20^USD=1|EUR=0.9", the metal entries
	 * have no '=' and are skipped. For "h^A=1200|B=20^USD=1|EUR=0.9", unitSpotValue becomes 1200
	 * and 20 in slots 0 and 1, and the map gets USD=1.0 and EUR=0.9.
	 */
	private void setQuotesValues(String quotes) {

		LinkedHashMap<String, Double> currencyMap = new LinkedHashMap<String, Double>();
		String[] quotesArray = quotes.split("\\^");
		String[] metalUnitsArray;
		String quote;
		String quoteValue;
		String quoteName;
		int count = 0;

		for (int i = 0; i < quotesArray.length; i++) {

			if (i != 0) {

				metalUnitsArray = quotesArray[i].split("\\|");

				for (int j = 0; j < metalUnitsArray.length; j++) {
					quote = metalUnitsArray[j];

					int separator = quote.indexOf("=");
					if (separator < 0)
						continue;
					quoteValue = quote.substring(separator + 1);
					quoteName = quote.substring(0, separator);
					if (i == 2) {
						if (!quoteName.equals("CKK")) {
							try {
								currencyMap.put(quoteName, Double
										.valueOf(quoteValue));
							} catch (NumberFormatException e) {
								// An unparsable value is stored as 0.0, so it keeps its slot and
								// later rates are not shifted.
								currencyMap.put(quoteName, 0.00);
							}
							count++;
						}
					} else if (j < ApplicationData.unitSpotValue.length) {
						try {
							ApplicationData.unitSpotValue[j] = Double
									.valueOf(quoteValue);
						} catch (NumberFormatException e) {
							ApplicationData.unitSpotValue[j] = 0.00;
						}
					}
				}
			}

		}

		sortCurrencyByName(currencyMap);

	}

	/**
	 * Sorts entries by currency code so the rates line up with the currency symbol array, which is
	 * indexed by the same applicationCurrencyId. With EUR and USD, EUR comes first.
	 */
	private void sortCurrencyByName(LinkedHashMap<String, Double> currencyMap) {

		List<Map.Entry<String, Double>> list = new LinkedList<Map.Entry<String, Double>>(currencyMap.entrySet());

		// Defined Custom Comparator here

		Collections.sort(list, new Comparator() {

			public int compare(Object o1, Object o2) {

				return ((Comparable) ((Map.Entry) (o1)).getKey())
						.compareTo(((Map.Entry) (o2)).getKey());

			}
		});

		// Here I am copying the sorted list in HashMap using LinkedHashMap to
		// preserve the insertion order

		currencyMap.clear();

		for (Iterator<Map.Entry<String, Double>> it = list.iterator(); it.hasNext();) {
			Map.Entry<String, Double> entry = it.next();

			currencyMap.put(entry.getKey(), entry.getValue());

		}
		
		// Copies the sorted rates into the shared array that applicationCurrencyId indexes.
		currencyMap.values().toArray(ApplicationData.currencyRates);

	}

	/**
	 * The list is rebuilt through the adapter's getCustomViewAdapter and stored back in
	 * ApplicationData so later tasks reuse it.
	 */
	private void prepareAdapaterForListView() {

		metalItems = new ArrayList<Metal>();
		metalItems = populateMetalItemsData();

		customViewAdapter = customViewAdapter
				.getCustomViewAdapter(metalItems);
		metalListView.setAdapter(customViewAdapter);
		ApplicationData.customViewAdapter = customViewAdapter;

	}

	/**
	 * Relies on metalItems already being set, as prepareAdapaterForListView does. Reads one spot
	 * value per name in metals_array, so that array must not have more than four names.
	 */
	public List<Metal> populateMetalItemsData() {
		String[] currencySymbols = mContext.getResources().getStringArray(
				R.array.currency_symbol_array);
		metalItems.clear();
		ApplicationData.goldSilverRatioTextView
				.setText(calculateGoldSilverRatio());

		String[] metalNames = mContext.getResources().getStringArray(
				R.array.metals_array);

		Metal metalItem;
		double price;
		double currencryRate;
		for (int i = 0; i < metalNames.length; i++) {
			price = ApplicationData.unitSpotValue[i];
			currencryRate = ApplicationData.currencyRates[ApplicationData.applicationCurrencyId];

			// A spot of 1200.0 at rate 0.9 gives 1080.0, shown as the selected symbol followed by
			// "1080.0".
			price = (price * currencryRate);
			price = PortfolioBusinessLogic
					.roundToTwoDecimals(price);

			// Metal ids start at 1, while images come from IMAGE_RESOURCE_ID at the same position
			// as the name.
			metalItem = new Metal(i+1, metalNames[i],
					currencySymbols[ApplicationData.applicationCurrencyId]
							.concat(String.valueOf(price)),

					ProjectConstants.IMAGE_RESOURCE_ID[i]);
			metalItems.add(metalItem);
		}

		return metalItems;
	}

	

	/**
	 * Divides the first spot value by the second and rounds it, so 1200 and 20 give "60.0".
	 */
	private String calculateGoldSilverRatio() {
		return String
				.valueOf(PortfolioBusinessLogic
						.roundToTwoDecimals((ApplicationData.unitSpotValue[0] / ApplicationData.unitSpotValue[1])));
	}
}
