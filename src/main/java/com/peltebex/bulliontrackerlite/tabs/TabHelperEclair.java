/*
 * Drives a TabHost. setUp finds and prepares it once, and addTab files each tab by tag and adds
 * its TabSpec with this object as the content factory. onTabChanged turns the tag the TabHost
 * reports into calls on the tabs' CompatTabListener. The selected tab's tag is what is saved and
 * restored.
 */
package com.peltebex.bulliontrackerlite.tabs;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;

/**
 * Shows the tabs in the TabWidget of the activity's TabHost. The tabs' own content views are
 * empty, so each tab's fragment, added to the same tabcontent frame, is what shows.
 */
public class TabHelperEclair extends TabHelper implements TabHost.OnTabChangeListener,
        TabHost.TabContentFactory
{
    private static final String SELECTED_TAB = "selected_tab";
    /**
     * Keyed by tag, so a second tab with the same tag replaces the first here; onTabChanged looks
     * tabs up by the tag the TabHost reports.
     */
    private final HashMap<String, CompatTab> mTabs = new HashMap<String, CompatTab>();
    private TabHost mTabHost;
    /**
     * Null until the first change, so the first selection sends no unselect.
     */
    private CompatTab mSelectedTab;

    protected TabHelperEclair(FragmentActivity activity)
    {
        super(activity);
    }

    @Override
    protected void setUp()
    {
        if (mTabHost == null)
        {
            mTabHost = (TabHost) mActivity.findViewById(android.R.id.tabhost);
            // setup() must run before any tab is added to a TabHost found by id.
            mTabHost.setup();
            mTabHost.setOnTabChangedListener(this);
        }
    }

    /**
     * The first tab added is selected.
     */
    @Override
    public void addTab(CompatTab tab)
    {
        setUp();
        mTabs.put(tab.getTag(), tab);
        mTabHost.addTab(((TabHost.TabSpec) tab.getTab()).setContent(this));
    }

    @Override
    public View createTabContent(String tag)
    {
        return new View(mActivity);
    }

    @Override
    public void onTabChanged(String tag)
    {
        // Both calls share one transaction, so the old fragment's removal and the new one's
        // showing are committed together.
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        if (mSelectedTab != null)
            mSelectedTab.getCallback().onTabUnselected(mSelectedTab, ft);
        mSelectedTab = mTabs.get(tag);
        mSelectedTab.getCallback().onTabSelected(mSelectedTab, ft);
        ft.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putString(SELECTED_TAB, mTabHost.getCurrentTabTag());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // When the saved tag selects a different tab, the change goes through onTabChanged like a
        // user's tap.
        mTabHost.setCurrentTabByTag(savedInstanceState.getString(SELECTED_TAB));
    }
}
