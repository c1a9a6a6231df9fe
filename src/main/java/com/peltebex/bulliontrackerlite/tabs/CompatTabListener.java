package com.peltebex.bulliontrackerlite.tabs;

import android.support.v4.app.FragmentTransaction;

/**
 * The TabListener duplicates the API of the ActionBar.TabListener, only FragmentTransactions are this
 * time Compat-wrapped.
 */
public interface CompatTabListener
{
    /**
     * Called when a Tab is selected.
     *
     * @param tab    The Tab which was selected.
     * @param ft     An unattached FragmentTransaction to perform transactions on.
     */
    void onTabSelected(CompatTab tab, FragmentTransaction ft);

    /**
     * Called when a Tab is unselected.
     *
     * @param tab    The Tab which was unselected.
     * @param ft     An unattached FragmentTransaction to perform transactions on.
     */
    void onTabUnselected(CompatTab tab, FragmentTransaction ft);

    /**
     * Called when a Tab is reselected.
     *
     * @param tab    The Tab which was reselected.
     * @param ft     An unattached FragmentTransaction to perform transactions on.
     */
    void onTabReselected(CompatTab tab, FragmentTransaction ft);
}
