package com.peltebex.bulliontrackerlite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.peltebex.bulliontrackerlite.DBadapters.MetalFormsDBAdapter;
import com.peltebex.bulliontrackerlite.entity.MetalForm;
import com.peltebex.bulliontrackerlite.stubs.FeedServer;
import com.peltebex.bulliontrackerlite.util.ApplicationData;
import com.peltebex.bulliontrackerlite.util.ProjectConstants;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app under Robolectric with the feed stand-in serving the files a test writes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	static final String CURRENCIES = "AUD=1.5|BRL=5.1|CAD=1.35|CHF=0.9|CKK=1|CNY=7.1|CZK=22.5|DKK=6.8|"
			+ "EUR=0.92|GBP=0.79|HKD=7.8|HUF=350|IDR=15500|ILS=3.7|INR=83|JPY=145|KRW=1300|MXN=17.2|"
			+ "MYR=4.6|NOK=10.5|NZD=1.62|PHP=56|PLN=4|RUB=90|SEK=10.4|USD=1|VND=24000|ZAR=18.6";
	static final String QUOTES = "TIME=now^XAU=1800|XAG=20|XPT=900|XPD=1000^" + CURRENCIES;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer feeds;
	MainActivity activity;

	/** Starts the app, with quotes served and loaded when asked for, and shows a tab's view. */
	View openTab(int position, String tag, boolean withQuotes) throws Exception {
		if (withQuotes)
			serve("goldbug.aspx", QUOTES);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		if (withQuotes)
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ApplicationData.currencyRates[24] == 1.0;
				}
			});
		activity.getActionBar().setSelectedNavigationItem(position);
		idle();
		return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** Stores a coin as one the user added, which the bundled database has none of. */
	static void addOwnCoin(Context context) {
		MetalFormsDBAdapter metalForms = new MetalFormsDBAdapter(context).open();
		MetalForm coin = new MetalForm(ProjectConstants.SILVER_ID, "Own Coin", 1, ProjectConstants.COIN_VIEW);
		coin.setAddedByUser(ProjectConstants.ADDED_BY_USER);
		metalForms.createMetalForm(coin);
		metalForms.close();
	}

	static int ownCoins(Context context) {
		MetalFormsDBAdapter metalForms = new MetalFormsDBAdapter(context).open();
		Cursor ownForms = metalForms.fetchAllMetalsCreatedByUser();
		int count = ownForms.getCount();
		ownForms.close();
		metalForms.close();
		return count;
	}

	/**
	 * Writes a file that the feed stand-in serves at the given path, starting it if need be, with
	 * QUOTES as the quote feed unless the test wrote its own.
	 */
	void serve(String path, String body) throws IOException {
		write(path, body);
		if (feeds == null) {
			if (!new File(folder.getRoot(), "goldbug.aspx").exists())
				write("goldbug.aspx", QUOTES);
			feeds = FeedServer.start(folder.getRoot());
		}
	}

	private void write(String path, String body) throws IOException {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(body.getBytes("UTF-8"));
		out.close();
	}

	@Before
	public void clearQuotes() {
		ApplicationData.unitSpotValue = new double[4];
		Arrays.fill(ApplicationData.currencyRates, 0.0);
		ApplicationData.sellingScrapRunningTotal = 0;
	}

	@After
	public void stopFeeds() {
		if (feeds != null)
			feeds.stop(0);
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue("timed out", condition.call());
	}

	/** Types into an edit text of the latest dialog and presses one of its buttons. */
	static void enter(int editTextId, String text, int buttonId) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(editTextId)).setText(text);
		dialog.findViewById(buttonId).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
