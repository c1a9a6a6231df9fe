/*
 * Tests AlertShowService against served quotes. Each test writes a poll period and up to four
 * alert strings to the default shared preferences, starts the service and waits until it starts an
 * activity. The tests then check the started intents, the notification, the alert dialog and what
 * the dialog's button starts.
 */
package com.peltebex.bulliontrackerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class AlertTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the service with the given alerts, polling every period ms, and waits for its first alert. */
	private ServiceController<AlertShowService> startServiceAndWaitForAnAlert(int period, String... alerts)
			throws Exception {
		serve("goldbug.aspx", QUOTES);
		// There is one key per alert, in order, so more than four alerts would index past this
		// array.
		String[] keys = { "INCOMING_ALERT_ONE", "INCOMING_ALERT_TWO", "INCOMING_ALERT_THREE", "INCOMING_ALERT_FOUR" };
		android.content.SharedPreferences.Editor preferences = PreferenceManager
				.getDefaultSharedPreferences(app).edit().putInt("LIVE_FEED_CHECK_TIME", period);
		for (int i = 0; i < alerts.length; i++)
			preferences.putString(keys[i], alerts[i]);
		// Committed before the service is created, so its first poll sees these values.
		preferences.commit();

		// Started with flags 0 and start id 1. The controller is returned so a test can send more
		// commands or destroy the service.
		ServiceController<AlertShowService> service = Robolectric.buildService(AlertShowService.class).create()
				.startCommand(0, 1);
		// Only peeks, so the alert that ended the wait stays queued for the test to take.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		return service;
	}

	@Test
	public void aQuoteAtOrBelowItsAlertLevelRaisesTheNotificationAndTheAlertDialog() throws Exception {
		// A period of one hour keeps the test to the first poll.
		startServiceAndWaitForAnAlert(3600000, "1900  XAU  USD US Dollar");
		Intent alert = shadowOf(app).getNextStartedActivity();
		// One poll raises the alert once.
		Thread.sleep(300);
		assertNull(shadowOf(app).getNextStartedActivity());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Alert", shadowOf(notifications).getAllNotifications().get(0).tickerText);
		assertEquals(AlertshowInBackgroundActivity.class.getName(), alert.getComponent().getClassName());
		assertEquals("USD", alert.getStringExtra("SET_CURRENCY"));
		assertEquals(1800, alert.getDoubleExtra("COMPAIRED_VALUE", 0), 0);

		// Gives the default notification sound a length, so a MediaPlayer set to it can be
		// prepared under Robolectric.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		AlertshowInBackgroundActivity activity = Robolectric
				.buildActivity(AlertshowInBackgroundActivity.class, alert).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("your alarm for1800.0 USD has reached it's level",
				shadowOf(dialog).getMessage().toString());
		// The neutral button must lead back to MainActivity; idle() runs before that is checked.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void alertsAboveTheQuoteOrForAMetalOrCurrencyTheFeedLacksRaiseNothing() throws Exception {
		// The last alert, for silver, shows when the others have been checked.
		startServiceAndWaitForAnAlert(3600000, "1700  XAU  USD US Dollar",
				"1900  XRH  USD US Dollar", "1900  XAU  XYZ Unknown", "25  XAG  USD US Dollar");
		// Drains every started activity. Each must carry 20, so none came from the other three
		// alerts.
		for (Intent alert; (alert = shadowOf(app).getNextStartedActivity()) != null;)
			assertEquals(20, alert.getDoubleExtra("COMPAIRED_VALUE", 0), 0);
	}

	@Test
	public void aServiceStartedTwiceStopsPollingOnceDestroyed() throws Exception {
		// With a 100 ms period, polling that went on would start several activities during the
		// waits below.
		ServiceController<AlertShowService> service = startServiceAndWaitForAnAlert(100, "1900  XAU  USD US Dollar");
		service.startCommand(0, 2).destroy();
		// A poll still under way when the service ends may finish.
		Thread.sleep(500);
		// Drops every alert started so far, including any from a poll that may have been under
		// way.
		while (shadowOf(app).getNextStartedActivity() != null)
			;
		Thread.sleep(500);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
