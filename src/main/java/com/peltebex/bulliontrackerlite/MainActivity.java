package com.peltebex.bulliontrackerlite;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.peltebex.bulliontrackerlite.tabs.CompatTab;
import com.peltebex.bulliontrackerlite.tabs.CompatTabListener;
import com.peltebex.bulliontrackerlite.tabs.TabCompatActivity;
import com.peltebex.bulliontrackerlite.tabs.TabHelper;
import com.peltebex.bulliontrackerlite.util.GoldBugCalculatorDBHelper;
import com.peltebex.bulliontrackerlite.util.ProjectConstants;

/**
 * The start of the application: copies the bundled database on first start, starts the alert
 * service and shows the Home, Prices, Portfolios and News tabs, each with its own fragment.
 */
public class MainActivity extends TabCompatActivity implements CompatTabListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectConstants.Common.MAIN_TAB_ACITIVITY = this;

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		GoldBugCalculatorDBHelper dbHelper = new GoldBugCalculatorDBHelper(this);
		if (!preferences.getBoolean(ProjectConstants.DB_EXISTS, false))
			dbHelper.createDatabase();
		else if (!preferences.getBoolean(ProjectConstants.DB_UPGRADED, false))
			dbHelper.installNewDatabase();

		startService(new Intent(this, AlertShowService.class));

		setContentView(R.layout.activity_main);
		addTab("home", R.string.tab_caption_home, new HomeFragment());
		addTab("prices", R.string.tab_caption_prices, new PriceFragment());
		addTab("portfolios", R.string.tab_caption_portfolios, new PortfolioFragment());
		addTab("news", R.string.tab_caption_news, new NewsFragment());
	}

	/**
	 * A fragment restored with the activity's saved state is kept for its tab instead of a new one.
	 */
	private void addTab(String tag, int captionId, Fragment fragment) {
		Fragment restoredFragment = getSupportFragmentManager().findFragmentByTag(tag);
		TabHelper tabHelper = getTabHelper();
		tabHelper.addTab(tabHelper.newTab(tag).setText(captionId)
				.setFragment(restoredFragment != null ? restoredFragment : fragment)
				.setTabListener(this));
	}

	@Override
	public void onTabSelected(CompatTab tab, FragmentTransaction ft) {
		// A fragment gets its tag when it is first added, so later selections attach it again.
		if (tab.getFragment().getTag() == null)
			ft.add(android.R.id.tabcontent, tab.getFragment(), tab.getTag());
		else
			ft.attach(tab.getFragment());
	}

	@Override
	public void onTabUnselected(CompatTab tab, FragmentTransaction ft) {
		ft.detach(tab.getFragment());
	}

	@Override
	public void onTabReselected(CompatTab tab, FragmentTransaction ft) {
	}
}
