package com.peltebex.bulliontrackerlite.tabs;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base for a tab that works the same way on every platform level; subclasses wrap the real tab
 * object, which getTab returns. The tag and owning activity are fixed when the tab is built and
 * cannot be changed later.
 */
public abstract class CompatTab
{
    /**
     * Set the icon for this tab.
     *
     * @param resId The resource ID of the icon
     * @return The receiver, for chaining
     */
    public abstract CompatTab setIcon(int resId);

    /**
     * Set the text of this tab.
     *
     * @param resId The resource ID of the text
     * @return The receiver, for chaining
     */
    public abstract CompatTab setText(int resId);

    /**
     * Set the a Fragment instance for this tab.
     *
     * @param fragment The fragment to attach to this tab
     * @return The receiver, for chaining
     */
    public abstract CompatTab setFragment(Fragment fragment);

    /**
     * Get the Fragment instance of this tab.
     *
     * @return The Fragment that is attached to this tab
     */
    public abstract Fragment getFragment();

    /**
     * Get the icon of this tab.
     *
     * @return The icon
     */
    public abstract Drawable getIcon();

    /**
     * Get the text of this tab.
     *
     * @return The text
     */
    public abstract CharSequence getText();

    /**
     * Assign a new tab listener to the Tab.
     *
     * @param callback to assign to the tab
     * @return The receiver, for chaining
     */
    public abstract CompatTab setTabListener(CompatTabListener callback);

    /**
     * @return Get the CompatTabListener assigned to this Tab.
     */
    public abstract CompatTabListener getCallback();

    /**
     * @return The tag of this tab.
     */
    public String getTag()
    {
        return mTag;
    }

    /**
     * Get an Object of the underlying Tab.
     *
     * @return The underlying Tab.
     */
    public abstract Object getTab();

    /**
     * Tag of the tab.
     */
    final String mTag;
    /**
     * FragmentActivity which created this Tab.
     */
    final FragmentActivity mActivity;

    /**
     * Only subclasses build tabs. TabHelper.newTab picks the subclass from the running platform
     * level, so callers never choose one themselves.
     */
    protected CompatTab(final FragmentActivity activity, final String tag)
    {
        mActivity = activity;
        mTag = tag;
    }
}
