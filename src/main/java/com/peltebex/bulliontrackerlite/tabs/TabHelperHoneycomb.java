/*
 * Puts the ActionBar in tab mode on the first addTab and adds each tab's ActionBar.Tab to it. The
 * selection is saved and restored by position, so the tabs must be added in the same order before
 * the restore.
 */
package com.peltebex.bulliontrackerlite.tabs;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Shows the tabs as ActionBar navigation tabs. The layout's TabWidget is hidden, as the ActionBar
 * takes its place.
 */
public class TabHelperHoneycomb extends TabHelper
{
    private static final String SELECTED_TAB = "selected_tab";
    private ActionBar mActionBar;

    protected TabHelperHoneycomb(FragmentActivity activity)
    {
        super(activity);
    }

    @Override
    protected void setUp()
    {
        if (mActionBar == null)
        {
            // The activity's layout must hold a view with the id tabs, and the activity must have
            // an ActionBar.
            mActivity.findViewById(android.R.id.tabs).setVisibility(View.GONE);
            mActionBar = mActivity.getActionBar();
            mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        }
    }

    /**
     * The first tab added is selected.
     */
    @Override
    public void addTab(CompatTab tab)
    {
        setUp();
        // getTab() must give an ActionBar.Tab, as CompatTabHoneycomb's does.
        mActionBar.addTab((ActionBar.Tab) tab.getTab());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putInt(SELECTED_TAB, mActionBar.getSelectedNavigationIndex());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        mActionBar.setSelectedNavigationItem(savedInstanceState.getInt(SELECTED_TAB));
    }
}
