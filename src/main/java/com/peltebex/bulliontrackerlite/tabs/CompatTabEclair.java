package com.peltebex.bulliontrackerlite.tabs;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TabHost;

/**
 * A tab of the activity's TabHost (below Honeycomb). The activity's layout must hold the TabHost
 * before the tab is made. TabHelperEclair tells the listener about selection changes.
 */
public class CompatTabEclair extends CompatTab
{
    private final TabHost.TabSpec mTabSpec;
    private CharSequence mText;
    private Drawable mIcon;
    private CompatTabListener mCallback;
    private Fragment mFragment;

    CompatTabEclair(FragmentActivity activity, String tag)
    {
        super(activity, tag);
        mTabSpec = ((TabHost) activity.findViewById(android.R.id.tabhost)).newTabSpec(tag);
    }

    @Override
    public CompatTab setIcon(int resId)
    {
        mIcon = mActivity.getResources().getDrawable(resId);
        return this;
    }

    @Override
    public CompatTab setText(int resId)
    {
        mText = mActivity.getText(resId);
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
        return mIcon;
    }

    @Override
    public CharSequence getText()
    {
        return mText;
    }

    @Override
    public CompatTab setTabListener(CompatTabListener callback)
    {
        mCallback = callback;
        return this;
    }

    @Override
    public CompatTabListener getCallback()
    {
        return mCallback;
    }

    /**
     * @return The TabSpec, its indicator showing the text and icon set so far.
     */
    @Override
    public Object getTab()
    {
        return mTabSpec.setIndicator(mText, mIcon);
    }
}
