/*
 * Stand-in for the in-app billing helper, which is not rebuilt here. The app only keeps a
 * reference of this type (ApplicationData.mHelper) and calls nothing on it, so nothing is bought
 * and nothing counts as paid.
 */
package com.peltebex.bulliontrackerlite.billing;

public class IabHelper {
}
