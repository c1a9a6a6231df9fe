package com.peltebex.bulliontrackerlite.tabs;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Hides which tab implementation the platform needs. Callers go through createInstance and newTab,
 * which both use the same Honeycomb cut-off.
 */
public abstract class TabHelper
{
    /**
     * Create a TabHelper. On Honeycomb and higher, the {@link TabHelperHoneycomb}
     * implementation is returned. Otherwise, {@link TabHelperEclair} is used.
     *
     * @param activity The FragmentActivity to use as a context and a container for Fragments
     * @return The TabHelper for the running platform
     */
    public static TabHelper createInstance(FragmentActivity activity)
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? new TabHelperHoneycomb(
                activity) : new TabHelperEclair(activity);
    }

    /**
     * Create a new tab
     *
     * @param tag Tag string to use for the tab
     * @return The CompatTab which was created
     */
    public CompatTab newTab(String tag)
    {
        // Uses the same Honeycomb test as createInstance, so a tab always comes from the same
        // platform branch as the helper that made it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? new CompatTabHoneycomb(
                mActivity, tag) : new CompatTabEclair(mActivity, tag);
    }

    /**
     * Add a tab to the helper.
     *
     * @param tab The tab to add
     */
    public abstract void addTab(CompatTab tab);

    /**
     * Save the selected tab
     *
     * @param outState The bundle to save the state into
     */
    protected abstract void onSaveInstanceState(Bundle outState);

    /**
     * Restore the selected tab.
     *
     * @param savedInstanceState The bundle to restore the state from
     */
    protected abstract void onRestoreInstanceState(Bundle savedInstanceState);

    /**
     * Sets up the tabs.
     */
    protected abstract void setUp();

    /**
     * Activity which this Helper is targeted at.
     */
    protected FragmentActivity mActivity;

    protected TabHelper(FragmentActivity activity)
    {
        mActivity = activity;
    }

}
