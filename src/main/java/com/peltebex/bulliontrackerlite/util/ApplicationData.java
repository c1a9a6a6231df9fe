package com.peltebex.bulliontrackerlite.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.widget.ListView;
import android.widget.TextView;

import com.peltebex.bulliontrackerlite.HomeFragment;
import com.peltebex.bulliontrackerlite.billing.IabHelper;

/**
 * This class is used to store reference data pertaining to the application context.
 * 
 * <br/>
 * 
 * applicationCurrencyId: Integer value pertaining to the array position of the currency been used by the application/user.
 * <br/>
 * currencyRates: The raw currency rates list as pulled from the server.
 * <br/>
 * unitSpotValue: The raw spot value list of the metals as pulled from the server.
 * <br/>
 * metalListView: The metalListView used on the Home screen.
 * <br/>
 * customViewAdapter: The adaptor needed to set data and images to the metalListView.
 * <br/>
 * goldSilverRatioTextView: TextView which displays the gold and silver ratio on the home screen.
 */
public class ApplicationData
{
	public static Object currencySymbol;
	/**
	 * Gives reference to the currency being used.
	 */
	public static int applicationCurrencyId = 0;
	/**
	 * LatestQuotes fills this with currency rates sorted by code. It is indexed by
	 * applicationCurrencyId, so that id must stay below 27 and match the same position in the
	 * currency symbol array. Every rate is 0.0 until the first quotes arrive.
	 */
	public static Double currencyRates[] = new Double[27];
	static { java.util.Arrays.fill(currencyRates, 0.0); }
	/**
	 * Spot values in the order of the metals array. The gold to silver ratio divides index 0 by
	 * index 1.
	 */
	public static double unitSpotValue[] = new double[4];
	public static ListView metalListView;
	public static HomeFragment.CustomViewAdapter customViewAdapter;
	public static TextView goldSilverRatioTextView;

	// billing setup
	public static IabHelper mHelper = null;

	/**
	 * Used to keep track of the selling scrap price for both individual metal units and or the total.
	 */
	public static double sellingScrapRunningTotal = 0;
	/**
	 * The textview used to keep track of the running selling scrap total.
	 */
	public static TextView sellingRunningTotalTextView;

	public static String applicationWeightString = "ounces_or_coins";

	/**
	 * Wakes the screen, disables the keyguard, then vibrates the phone and plays a notification sound.
	 * The wake lock is released and the keyguard enabled again once the three seconds of vibration
	 * are over.
	 */
	public static void hapticNotification(Context context)
	{
		// acquire the wake lock
		PowerManager powerManager;
		KeyguardManager keyguardManager;
		final KeyguardManager.KeyguardLock keyguardLock;
		PowerManager.WakeLock wakeLock;

		powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP together with FULL_WAKE_LOCK turns the screen on, rather than only
		// keeping the processor running.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
		wakeLock.acquire(3000);
		// Disable keyguard
		keyguardManager = (KeyguardManager) context.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
		keyguardLock = keyguardManager.newKeyguardLock("TAG");
		// The keyguard is dismissed so the alert can be seen without unlocking the phone.
		keyguardLock.disableKeyguard();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				keyguardLock.reenableKeyguard();
			}
		}, 3000);

		vibratePhone(context);
		playNotificationSound(context);

	}

	/**
	 * Vibrates the phone for three seconds.
	 */
	public static void vibratePhone(Context context)
	{
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrate for 3000 milliseconds
		vibrator.vibrate(3000);
	}

	/**
	 * Plays the default notification sound on the phone, if not available then the default ringtone.
	 */
	public static void playNotificationSound(Context context)
	{
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// Falls back to the ringtone when no default notification sound is set.
		if (notification == null)
			notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

		Ringtone ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), notification);
		ringtone.play();
	}
}
