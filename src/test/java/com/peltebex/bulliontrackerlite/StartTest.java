/*
 * Drives MainActivity through Robolectric's activity lifecycle and checks what its first start
 * sets up: the tabs, the shared activity reference, the database flag and copy, and the started
 * alert service. Two tests switch tabs and check that the chosen fragment is shown while the one
 * it replaces is detached, including after recreation. One forces an older SDK level to reach the
 * TabHost branch. One starts the activity twice to check that data added after the first start
 * stays.
 */
package com.peltebex.bulliontrackerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.database.Cursor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.TabHost;

import com.peltebex.bulliontrackerlite.DBadapters.MetalFormsDBAdapter;
import com.peltebex.bulliontrackerlite.util.ProjectConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends AppTestCase {

	@Test
	public void startShowsFourTabsOverTheCopiedDatabaseAndStartsTheAlertService() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		ActionBar actionBar = activity.getActionBar();
		assertEquals(4, actionBar.getTabCount());
		assertEquals("Home", actionBar.getTabAt(0).getText());
		assertEquals("News", actionBar.getTabAt(3).getText());
		assertSame(activity, ProjectConstants.Common.MAIN_TAB_ACITIVITY);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
				.getBoolean(ProjectConstants.DB_EXISTS, false));
		assertEquals(AlertShowService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());

		MetalFormsDBAdapter metalForms = new MetalFormsDBAdapter(activity).open();
		Cursor goldForms = metalForms.fetchMetalFormByCategoryId(ProjectConstants.GOLD_ID);
		// The gold rows are read from the database, so this ties the copied data to row 0 of
		// METAL_FORM_SCALES, which this test pairs with GOLD_ID.
		assertEquals(ProjectConstants.MainMenu.METAL_FORM_SCALES[0].length, goldForms.getCount());
		goldForms.close();
		metalForms.close();
	}

	@Test
	public void selectingATabShowsItsFragmentAndTheSelectionSurvivesRecreation() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Index 2 is the third tab, whose fragment is found under the tag "portfolios".
		controller.get().getActionBar().setSelectedNavigationItem(2);
		idle();
		Fragment home = controller.get().getSupportFragmentManager().findFragmentByTag("home");
		Fragment portfolios = controller.get().getSupportFragmentManager().findFragmentByTag("portfolios");
		assertTrue(home.isDetached());
		assertTrue(portfolios instanceof PortfolioFragment && portfolios.isVisible());

		// recreate() tears the activity down and rebuilds it from its saved state, so getting
		// index 2 back shows the selected tab is saved and restored.
		controller.recreate();
		idle();
		assertEquals(2, controller.get().getActionBar().getSelectedNavigationIndex());
		assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("portfolios").isVisible());
		assertFalse(controller.get().getSupportFragmentManager().findFragmentByTag("home").isVisible());
	}

	@Test
	public void belowHoneycombTheTabsAreATabHost() {
		int sdk = Build.VERSION.SDK_INT;
		// Lowering SDK_INT before setup makes MainActivity take its pre-Honeycomb branch. The
		// finally block puts the real value back because this static field is shared by every
		// later test in the same process.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.GINGERBREAD_MR1);
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
			// The host's TabHost keeps the specs it is given rather than drawing indicators.
			assertEquals("Portfolios", shadowOf(shadowOf(tabHost).getSpecByTag("portfolios")).getText());
			// On this path navigation lives only in the TabHost, so the action bar has no tabs.
			assertEquals(0, activity.getActionBar().getTabCount());
			tabHost.setCurrentTabByTag("news");
			idle();
			assertTrue(activity.getSupportFragmentManager().findFragmentByTag("news").isVisible());
			tabHost.setCurrentTabByTag("home");
			idle();
			assertTrue(activity.getSupportFragmentManager().findFragmentByTag("home").isVisible());
			assertTrue(activity.getSupportFragmentManager().findFragmentByTag("news").isDetached());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void theDatabaseIsCopiedOnlyOnFirstStart() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		addOwnCoin(activity);
		// A second start over the same app storage must leave the database alone; if it copied the
		// database again, the coin added above would not still be counted as 1.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(1, ownCoins(activity));
	}
}
