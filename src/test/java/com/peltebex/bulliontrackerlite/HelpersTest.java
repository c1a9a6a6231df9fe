/*
 * Checks helper classes against a running MainActivity rather than through a tab. It covers the
 * numismatic coin picker of PortfolioBusinessLogic saving a holding, the open state of database
 * adapters, the wake lock and keyguard handling of the haptic alert, and reinstalling the bundled
 * database. Before each test the base class resets the quote data in ApplicationData.
 */
package com.peltebex.bulliontrackerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Looper;
import android.widget.ListView;

import com.peltebex.bulliontrackerlite.DBadapters.MetalFormsDBAdapter;
import com.peltebex.bulliontrackerlite.DBadapters.PortfoliosDBAdapter;
import com.peltebex.bulliontrackerlite.entity.Portfolio;
import com.peltebex.bulliontrackerlite.entity.PortfolioMetal;
import com.peltebex.bulliontrackerlite.util.ApplicationData;
import com.peltebex.bulliontrackerlite.util.GoldBugCalculatorDBHelper;
import com.peltebex.bulliontrackerlite.util.PortfolioBusinessLogic;
import com.peltebex.bulliontrackerlite.util.ProjectConstants;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

public class HelpersTest extends AppTestCase {

	@Test
	public void theNumismaticPickerStoresTheChosenCoinOfAGivenHolding() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		PortfolioBusinessLogic logic = new PortfolioBusinessLogic();
		logic.mainActivity = activity;
		Portfolio portfolio = new Portfolio();
		portfolio.setId(7);
		PortfolioMetal holding = new PortfolioMetal();
		holding.setPortfolio(portfolio);
		// The holding belongs to portfolio 7, the id the stored row is looked up by further down.
		logic.setPortfolioMetal(holding);

		// The result depends on the category: true for gold and false for silver. The list read
		// next belongs to the latest dialog shown, which appears after the silver call, and it
		// holds two coins.
		assertTrue(logic.createNumismaticCoinsOptionsDialog(activity, ProjectConstants.GOLD_ID));
		assertFalse(logic.createNumismaticCoinsOptionsDialog(activity, ProjectConstants.SILVER_ID));
		ListView coins = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.numismatic_coins_list_view);
		assertEquals(2, coins.getAdapter().getCount());
		// Picking position 1 is followed by the cost-price dialog and then the quantity dialog,
		// which the two enter calls fill in and confirm.
		coins.performItemClick(null, 1, 1);
		idle();
		enter(R.id.cost_price_edit_text, "40", R.id.calculate_cost_price_button);
		enter(R.id.quantity_text_edit, "3", R.id.bb_calculate_button);

		PortfoliosDBAdapter portfolios = new PortfoliosDBAdapter(activity).open();
		Cursor stored = portfolios.fetchPortfolioMetalsByPorfolioId(7);
		assertTrue(stored.moveToFirst());
		PortfolioMetal coin = logic.makePortfolioMetalsFromCursor(stored, "");
		assertEquals("Peace Dollar", logic.getNumismaticCoinsByCategoryId(ProjectConstants.SILVER_ID, activity)
				.get(1).getMetalName());
		assertEquals(3, coin.getQuantity(), 0);
		// The stored cost is the price per piece times the quantity: 40 × 3 = 120.
		assertEquals(120, coin.getCostPrice(), 1e-9);
		stored.close();
		portfolios.close();
	}

	@Test
	public void adaptersNotYetOpenedAreNotOpen() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Adapters that were only constructed, with no open() call, report that they are not open.
		assertFalse(new MetalFormsDBAdapter(activity).isOpen());
		assertFalse(new PortfoliosDBAdapter(activity).isOpen());
	}

	@Test
	public void theHapticAlertKeepsTheScreenOnAndTheKeyguardOffOnlyWhileThePhoneVibrates() {
		Application app = RuntimeEnvironment.getApplication();
		// Media info of 1000 ms is registered for the default notification sound, so the shadow
		// media player can load that URI when the alert plays it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		KeyguardManager.KeyguardLock keyguard = ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE))
				.newKeyguardLock("test");
		ApplicationData.hapticNotification(app);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertFalse(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(keyguard)).isEnabled());

		// Four seconds of main-looper time pass. By then the wake lock is released and the
		// keyguard is enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(keyguard)).isEnabled());
	}

	@Test
	public void installingANewDatabaseBringsBackTheBundledOne() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// One user-added coin exists before the reinstall and none after it, so rows the user
		// added do not survive installNewDatabase.
		addOwnCoin(activity);
		new GoldBugCalculatorDBHelper(activity).installNewDatabase();
		assertEquals(0, ownCoins(activity));
	}
}
