package com.peltebex.bulliontrackerlite.tabs;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * A FragmentActivity with tabs. It makes the TabHelper for the running platform and hands it the
 * activity's saved state, since TabHelper's save and restore are only open to this package.
 */
public abstract class TabCompatActivity extends FragmentActivity
{
    private TabHelper mTabHelper;

    protected TabHelper getTabHelper()
    {
        if (mTabHelper == null)
            mTabHelper = TabHelper.createInstance(this);
        return mTabHelper;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        getTabHelper().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        getTabHelper().onRestoreInstanceState(savedInstanceState);
    }
}
