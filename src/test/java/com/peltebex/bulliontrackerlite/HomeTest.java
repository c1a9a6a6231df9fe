/*
 * Checks the home screen once the app has loaded quotes from the local feed server. It covers the
 * four metal rows priced in the first currency, the gold/silver ratio, how the quote body is
 * parsed, and the retry dialog with its route to network settings when no quote arrives.
 * startAndWaitForQuotes treats four drawn rows in the metals list as the sign that loading has
 * finished.
 */
package com.peltebex.bulliontrackerlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.peltebex.bulliontrackerlite.entity.Metal;
import com.peltebex.bulliontrackerlite.util.ApplicationData;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends AppTestCase {

	private MainActivity startAndWaitForQuotes() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) activity.findViewById(R.id.metals_list_view)).getChildCount() == 4;
			}
		});
		return activity;
	}

	@Test
	public void homeListsTheFourMetalsPricedFromTheFeedAndTheRatio() throws Exception {
		serve("goldbug.aspx", QUOTES);
		MainActivity activity = startAndWaitForQuotes();

		ListView metals = (ListView) activity.findViewById(R.id.metals_list_view);
		TextView goldName = (TextView) metals.getChildAt(0).findViewById(R.id.metal_name_text_view);
		TextView goldPrice = (TextView) metals.getChildAt(0).findViewById(R.id.metal_price_text_view);
		assertEquals("Gold", goldName.getText().toString());
		// The first currency, AUD, at 1.5 per US dollar.
		assertEquals("A$2700.0", goldPrice.getText().toString());
		// Row 3 is priced at 1000 × 1.5 = 1500, and the ratio is 1800 / 20 = 90.
		assertEquals("A$1500.0", ((Metal) metals.getItemAtPosition(3)).getMetalPrice());
		assertEquals("90.0", ((TextView) activity.findViewById(R.id.homelayout_textview_goldsilver))
				.getText().toString());
	}

	@Test
	public void quotesAreReadBySectionWithRatesSortedByCodeAndCkkLeftOut() throws Exception {
		// Codes out of order, CKK among them and a value that is not a number.
		String currencies = CURRENCIES.replace("AUD=1.5|", "").replace("USD=1", "USD=x") + "|AUD=1.5";
		// The body keeps its ^-separated sections. The first section is one the metal prices must
		// not come from, then come the metals, then the rates; here the metals include a bad
		// platinum value and an extra XRH entry.
		serve("goldbug.aspx", "XAU=1^XAU=1800|XAG=20|XPT=bad|XPD=1000|XRH=5^" + currencies);
		startAndWaitForQuotes();

		// Four metals are kept, in order: gold 1800 taken from the second section rather than the
		// 1 in the first, silver 20, platinum 0 for its bad value, and palladium 1000. XRH is
		// dropped.
		assertArrayEquals(new double[] { 1800, 20, 0, 1000 }, ApplicationData.unitSpotValue, 0);
		// Rates land in code order without CKK. AUD is at 0 though sent last, BRL is at 1, and CNY
		// is at 4, where CKK would otherwise sort. USD's unparseable x becomes 0 at 24, and ZAR
		// ends at 26.
		assertEquals(1.5, ApplicationData.currencyRates[0], 0);
		assertEquals(5.1, ApplicationData.currencyRates[1], 0);
		assertEquals(7.1, ApplicationData.currencyRates[4], 0);
		assertEquals(0.0, ApplicationData.currencyRates[24], 0);
		assertEquals(18.6, ApplicationData.currencyRates[26], 0);
	}

	@Test
	public void noAnswerGivesTheRetryDialog() throws Exception {
		// No file is served in this test, so the feed server never starts and the load gets no
		// answer.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Retry", retry.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", retry.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals("Network Settings", retry.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		assertTrue(retry.isShowing());

		// Where the phone settings component is missing, 3G settings open by their action.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Settings");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(settings);
		IntentFilter roaming = new IntentFilter(Settings.ACTION_DATA_ROAMING_SETTINGS);
		roaming.addCategory(Intent.CATEGORY_DEFAULT);
		// The settings component is registered with the data roaming action as its only filter.
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(settings, roaming);
		retry.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		// The neutral button opens a list, and item 1 is tapped.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, started.getAction());
		// The intent is started by its action alone, with no component set.
		assertNull(started.getComponent());
	}
}
