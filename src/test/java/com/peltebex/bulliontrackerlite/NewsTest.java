/*
 * Drives the news tab, opened as tab 3 without quotes. It covers the subscribed sources, loading a
 * source's RSS from the local feed server into the second page of a view flipper, the mode for
 * managing subscriptions, and the errors for a feed that gives no answer or is not RSS. The
 * helpers find source rows by position. The tests serve rss/gold.xml before tapping source 0 and
 * rss/silver.xml before tapping source 1.
 */
package com.peltebex.bulliontrackerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.peltebex.bulliontrackerlite.DBadapters.FeedsDBAdapter;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends AppTestCase {

	private View news;

	private void openNews() throws Exception {
		// Without quotes the base class starts no feed server, so nothing answers until a test
		// serves a file.
		news = openTab(3, "news", false);
	}

	private ListView sources() {
		return (ListView) news.findViewById(R.id.categories_listview);
	}

	private String sourceName(int position) {
		return ((TextView) sources().getChildAt(position).findViewById(R.id.websitename)).getText().toString();
	}

	private void tapSource(int position) {
		// No row view is passed; the same number serves as both position and id.
		sources().performItemClick(null, position, position);
	}

	@Test
	public void aSubscribedSourceListsItsEntriesAndAnEntryOpensItsLink() throws Exception {
		// The feed has two items, and only the first one has a date.
		serve("rss/gold.xml", "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Gold</title>"
				+ "<link>http://goldnews.example/</link><description>d</description>"
				+ "<item><title>Gold rises</title><link>http://goldnews.example/1.html</link>"
				+ "<pubDate>Wed, 16 Dec 2026 08:30:00 GMT</pubDate></item>"
				+ "<item><title>Gold rests</title><link>http://goldnews.example/2.html</link></item>"
				+ "</channel></rss>");
		openNews();
		// Six sources are listed as subscribed before anything is changed.
		assertEquals(6, sources().getAdapter().getCount());
		assertEquals("Gold News Daily", sourceName(0));

		tapSource(0);
		final ViewFlipper flipper = (ViewFlipper) news.findViewById(R.id.viewFlipper);
		// The entries page is child 1 of the flipper, and the wait lasts until it is displayed.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return flipper.getDisplayedChild() == 1;
			}
		});
		ListView entries = (ListView) news.findViewById(R.id.rssfeeds);
		assertEquals(2, entries.getAdapter().getCount());
		View first = entries.getChildAt(0);
		assertEquals("Gold rises", ((TextView) first.findViewById(R.id.tv_news_title)).getText().toString());
		// The date is shown as day/month/year followed by hours and minutes.
		assertTrue(((TextView) first.findViewById(R.id.tv_news_date)).getText().toString()
				.matches("1[67]/12/2026 \\d\\d:\\d\\d"));
		// A row handed back for an entry without a date loses the date it showed.
		View undated = entries.getAdapter().getView(1, first, entries);
		assertEquals("", ((TextView) undated.findViewById(R.id.tv_news_date)).getText().toString());

		// Tapping entry 1 starts a VIEW intent on that entry's link.
		entries.performItemClick(null, 1, 1);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://goldnews.example/2.html", view.getDataString());
	}

	@Test
	public void managedSubscriptionsAreStoredAndListed() throws Exception {
		openNews();
		// Sixteen feeds are stored in all, the same count the manage mode lists.
		assertEquals(16, new FeedsDBAdapter(activity).open().fetchAllFeeds().size());
		// A row from the subscribed list is kept so it can be handed back to the adapter in the
		// other mode.
		View categoryRow = sources().getChildAt(0);
		news.findViewById(R.id.btn_managesubscriptions).performClick();
		idle();
		assertEquals(16, sources().getAdapter().getCount());
		View subscribeRow = sources().getChildAt(0);
		CheckBox goldNews = (CheckBox) subscribeRow.findViewById(R.id.checkBox1);
		CheckBox coinWorld = (CheckBox) sources().getChildAt(5).findViewById(R.id.checkBox1);
		assertEquals(View.VISIBLE, coinWorld.getVisibility());
		assertEquals("Coin World News", coinWorld.getText().toString());
		// Gold News, which is subscribed, is unticked, and Coin World is ticked. The count
		// therefore stays at 6 − 1 + 1 = 6, with Silver Market Report now first and Coin World
		// fifth.
		goldNews.performClick();
		coinWorld.performClick();
		news.findViewById(R.id.btn_subscribe).performClick();
		idle();

		assertEquals(6, new FeedsDBAdapter(activity).open().fetchAllSubscribedFeeds().size());
		assertEquals(6, sources().getAdapter().getCount());
		assertEquals("Silver Market Report", sourceName(0));
		assertEquals("Coin World News", sourceName(4));
		// A row that the list kept from the other mode is shown as one of this mode when reused.
		assertEquals(View.VISIBLE, sources().getAdapter().getView(0, subscribeRow, sources())
				.findViewById(R.id.websitename).getVisibility());
		// Back in manage mode, the subscribed-list row kept earlier is reused and now shows its
		// checkbox.
		news.findViewById(R.id.btn_managesubscriptions).performClick();
		idle();
		assertEquals(View.VISIBLE, sources().getAdapter().getView(0, categoryRow, sources())
				.findViewById(R.id.checkBox1).getVisibility());
	}

	@Test
	public void anUnreachableFeedGivesTheRetryDialog() throws Exception {
		// No file is served, so tapping source 1 gets no answer.
		openNews();
		tapSource(1);
		// The condition looks for a neutral button reading Network Settings. While the fetch is
		// still running, the latest alert dialog may be missing or may lack that button.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.getButton(DialogInterface.BUTTON_NEUTRAL) != null
						&& "Network Settings".equals(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
			}
		});
		assertEquals("Retry", ShadowAlertDialog.getLatestAlertDialog()
				.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void aDocumentThatIsNotAFeedIsRefused() throws Exception {
		// An HTML page is served at the path that source 1 reads.
		serve("rss/silver.xml", "<html><body>Not a feed</body></html>");
		openNews();
		tapSource(1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The toast text ends with a space and is compared exactly.
				return "Invalid RSS ".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The flipper stays on the source list.
		assertEquals(0, ((ViewFlipper) news.findViewById(R.id.viewFlipper)).getDisplayedChild());
	}
}
