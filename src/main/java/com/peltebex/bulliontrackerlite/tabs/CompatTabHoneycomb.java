/*
 * Wraps one ActionBar.Tab. The text and icon are stored on that tab and read back from it, while
 * the fragment and CompatTabListener are kept in this object. setTabListener registers this object
 * as the tab's own listener. Each ActionBar select, unselect or reselect then becomes a call on
 * the CompatTabListener, carrying a support FragmentTransaction.
 */
package com.peltebex.bulliontrackerlite.tabs;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * A tab of the activity's ActionBar (Honeycomb and higher). The ActionBar's own fragment
 * transaction is left unused; the listener gets a support transaction, committed after the call.
 */
public class CompatTabHoneycomb extends CompatTab implements ActionBar.TabListener
{
    private final ActionBar.Tab mTab;
    private CompatTabListener mCallback;
    private Fragment mFragment;

    CompatTabHoneycomb(FragmentActivity activity, String tag)
    {
        super(activity, tag);
        // The activity must have an ActionBar when the tab is made, as getActionBar() gives null
        // otherwise.
        mTab = activity.getActionBar().newTab();
    }

    @Override
    public CompatTab setIcon(int resId)
    {
        mTab.setIcon(resId);
        return this;
    }

    @Override
    public CompatTab setText(int resId)
    {
        mTab.setText(resId);
        return this;
    }

    @Override
    public CompatTab setFragment(Fragment fragment)
    {
        mFragment = fragment;
        return this;
    }

    @Override
    public Fragment getFragment()
    {
        return mFragment;
    }

    @Override
    public Drawable getIcon()
    {
        return mTab.getIcon();
    }

    @Override
    public CharSequence getText()
    {
        return mTab.getText();
    }

    @Override
    public CompatTab setTabListener(CompatTabListener callback)
    {
        // All three ActionBar callbacks read mCallback without a null check, so it must be set
        // before the tab can be selected.
        mCallback = callback;
        mTab.setTabListener(this);
        return this;
    }

    @Override
    public CompatTabListener getCallback()
    {
        return mCallback;
    }

    @Override
    public Object getTab()
    {
        return mTab;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction unused)
    {
        // Each callback opens its own transaction. When the selection moves, the old tab's
        // unselect and the new tab's select are therefore committed as two separate transactions.
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        mCallback.onTabSelected(this, ft);
        ft.commit();
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction unused)
    {
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        mCallback.onTabUnselected(this, ft);
        ft.commit();
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction unused)
    {
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        mCallback.onTabReselected(this, ft);
        ft.commit();
    }
}
