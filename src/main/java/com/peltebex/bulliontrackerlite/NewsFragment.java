/*
 * Shows the user's subscribed RSS sources, lets them switch to a view of all sources to change
 * subscriptions, and loads a chosen source's feed off the main thread with the ROME parser. A
 * FeedsDBAdapter, opened when the view is created, supplies the sources. rssSources holds the list
 * last handed to rssListAdapter, so a clicked position indexes into it. A ViewFlipper switches
 * between the sources list (child 0) and the fetched entries (child 1). ReadFeeds shows a progress
 * dialog and parses the feed in the background. Back on the main thread, it fills the entries
 * list, offers a retry for network errors, or reports an invalid feed.
 */
package com.peltebex.bulliontrackerlite;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.sun.syndication.feed.synd.SyndEntry;
import com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.io.FeedException;
import com.sun.syndication.io.SyndFeedInput;
import com.sun.syndication.io.XmlReader;
import com.peltebex.bulliontrackerlite.DBadapters.FeedsDBAdapter;
import com.peltebex.bulliontrackerlite.entity.RSSSource;
import com.peltebex.bulliontrackerlite.listadapters.NewsFeedsAdapter;
import com.peltebex.bulliontrackerlite.listadapters.RSSSourcesAdapter;
import com.peltebex.bulliontrackerlite.util.NetworkUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/** For Loading RSSFeedS from inner/responsive news category menu */
public class NewsFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView categoriesListView;
	private ListView feedMessagesListView;
	private NewsFeedsAdapter newsFeedsAdapter;
	private RSSSourcesAdapter rssListAdapter;
	private ViewFlipper viewFlipper;
	/**
	 * True while the subscribed-sources list is shown; item clicks start a feed load only in this
	 * mode.
	 */
	private boolean onCategoryMode = true;
	private View mainView;
	private Button manageSubscriptions;
	private Button subscribeButton;
	/**
	 * Created once and reopened on demand by openFeedsDBAdapter, because onDestroyView closes it.
	 */
	private FeedsDBAdapter feedsDBAdapter;
	/**
	 * Subscribed sources in category mode, every source in subscribe mode; onItemClick and the
	 * subscribe button both read whichever list is current.
	 */
	private ArrayList<RSSSource> rssSources;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// inflate the layout
		mainView = inflater.inflate(R.layout.newsfeeds, null);
		manageSubscriptions = (Button) mainView
				.findViewById(R.id.btn_managesubscriptions);
		subscribeButton = (Button) mainView.findViewById(R.id.btn_subscribe);
		TextView emptyTextView = (TextView) mainView
				.findViewById(R.id.tv_empty_feeds);
		categoriesListView = (ListView) mainView
				.findViewById(R.id.categories_listview);

		viewFlipper = (ViewFlipper) mainView.findViewById(R.id.viewFlipper);

		// The database must be open before the fetches below.
		openFeedsDBAdapter();

		rssSources = feedsDBAdapter.fetchAllFeeds();
		// When fetchAllFeeds returns exactly 15 sources, insertRecord is called before the
		// subscribed list is read.
		if (rssSources.size() == 15) { // Checking for existise of RSS Sources
										// within Application
			System.out.println("resouses size is 15");
			feedsDBAdapter.insertRecord();
		}

		// The list first shown holds only the subscribed sources, replacing the full list read
		// above.
		rssSources = feedsDBAdapter

		.fetchAllSubscribedFeeds();

		rssListAdapter = new RSSSourcesAdapter(getActivity(),
				R.layout.custom_rsssource_row, rssSources,
				RSSSourcesAdapter.CATEGORY_MODE);

		categoriesListView.setAdapter(rssListAdapter);
		// The empty text view appears while the adapter has no rows, that is, when nothing is
		// subscribed.
		categoriesListView.setEmptyView(emptyTextView);
		manageSubscriptions.setOnClickListener(this);
		subscribeButton.setOnClickListener(this);
		categoriesListView.setOnItemClickListener(this);
		return mainView;

	}

	/**
	 * The database opened for the view is closed with it; onCreateView opens it again.
	 */
	@Override
	public void onDestroyView() {
		feedsDBAdapter.close();
		super.onDestroyView();
	}

	/**
	 * Can be called repeatedly: it creates the adapter only once and opens it only when closed,
	 * which lets onCreateView reopen the database that onDestroyView closed.
	 */
	private void openFeedsDBAdapter() {
		if (feedsDBAdapter == null) {
			feedsDBAdapter = new FeedsDBAdapter(getActivity());
		}

		if (!feedsDBAdapter.isOpen()) {
			feedsDBAdapter.open();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_managesubscriptions:
			switchToSubscribeMode();
			break;
		case R.id.btn_subscribe:
			// In subscribe mode rssSources holds every source, so the whole list is passed to
			// subscribeToFeeds before the subscribed ones are reloaded.
			feedsDBAdapter
					.subscribeToFeeds(rssSources);
			switchToCategoriesMode();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {

		// The position indexes rssSources, the same list the adapter was filled from.
		if (onCategoryMode) {
			new ReadFeeds().execute(rssSources.get(position));

		}
	}

	/**
	 * Fetches one source's feed. The returned string "success", "IOException" or "fail" picks the
	 * branch in onPostExecute. messages and feedSource are set on the background thread and read
	 * later on the main thread.
	 */
	class ReadFeeds extends AsyncTask<RSSSource, Void, String> {
		private List<SyndEntry> messages;
		private ProgressDialog progressDialog;
		// source being loaded, reused by the retry button
		private RSSSource feedSource;

		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created before the background work starts, so updateDialogMessage has
			// a dialog to change.
			progressDialog = ProgressDialog.show(getActivity(), null,
					"Loading feeds from ...");
		};

		@Override
		protected String doInBackground(RSSSource... params) {
			// With no source given the task returns "fail", which leads to the invalid-RSS toast.
			if (params.length > 0) {
				RSSSource rssSource = params[0];
				feedSource = rssSource;

				// This runs on the background thread, so the text change is posted to the UI
				// thread.
				updateDialogMessage("Loading feeds from "
						+ rssSource.getWebsiteName());
				XmlReader feedReader = null;
				try {
					URL url = new URL(rssSource.getFeedUrl());
					feedReader = new XmlReader(url);
					SyndFeedInput feedImpl = new SyndFeedInput();
					// SyndFeedInput parses the stream into a SyndFeed, whose entries become the
					// list shown on success.
					SyndFeed syndFeed = feedImpl.build(feedReader);
					messages = syndFeed.getEntries();
					return "success";
				} catch (UnknownHostException ueh) {
					ueh.printStackTrace();

					return "IOException";
				} catch (IllegalArgumentException ile) {
					ile.printStackTrace();

				} catch (FeedException fe) {
					fe.printStackTrace();

				} catch (MalformedURLException mue) {
					mue.printStackTrace();

				} catch (IOException ie) {
					ie.printStackTrace();

					return "IOException";
				} finally {
					// The reader is closed on every path, including the early returns.
					if (feedReader != null) {
						try {
							feedReader.close();
						} catch (IOException ie) {
							ie.printStackTrace();

						}
					}
				}

			}
			return "fail";
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.equals("success")) {
				feedMessagesListView = (ListView) mainView
						.findViewById(R.id.rssfeeds);

				feedMessagesListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							// Reads the messages field when clicked, so the position must index
							// the list the entries adapter was built from.
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent browserIntent = new Intent(
										Intent.ACTION_VIEW, Uri.parse(messages
												.get(position).getLink()));
								startActivity(browserIntent);
							}
						});
				Button backButton = (Button) mainView.findViewById(R.id.btn_back);
				backButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Returns to the sources list and empties the entries adapter.
						viewFlipper.setDisplayedChild(0);
						newsFeedsAdapter.clear();
					}
				});
				// Only a feed with entries gets a new adapter and moves the flipper to the entries
				// list.
				if (messages != null && messages.size() > 0) {
					System.out.println("Messages " + messages.size());
					newsFeedsAdapter = new NewsFeedsAdapter(messages,
							getActivity());
					feedMessagesListView.setAdapter(newsFeedsAdapter);
					viewFlipper.setDisplayedChild(1);
				} else {
					System.out.println("Messages NULL");
					messages = new ArrayList<SyndEntry>();// jjust to clear the
															// list view
					feedMessagesListView.setAdapter(newsFeedsAdapter);
				}

			} else if (result.equals("IOException")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setMessage(getActivity().getString(
						R.string.no_internet_connectivity_message));

				builder.setPositiveButton(getActivity().getString(
						R.string.retry), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Retry starts a new task for the same source, since an AsyncTask instance
						// can run only once.
						new ReadFeeds().execute(feedSource);
					}
				});
				builder.setNegativeButton(getActivity().getString(
						R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				builder.setNeutralButton("Network Settings",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								NetworkUtil
										.showNetworkChooser(getActivity());

							}
						});
				builder.show();
			} else {
				Toast.makeText(getActivity(), "Invalid RSS ",
						Toast.LENGTH_SHORT).show();
				viewFlipper.setDisplayedChild(0);
			}
			// Dismissed at the end, whichever branch ran.
			progressDialog.dismiss();
		}

		/**
		 * Posts the new text to the UI thread, because views may only be changed there.
		 */
		private void updateDialogMessage(final String message) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.setMessage(message);
				}
			});
		}
	}

	/**
	 * Reloads the subscribed sources into the same adapter in category mode and shows the manage
	 * button in place of the subscribe button.
	 */
	private void switchToCategoriesMode() {
		onCategoryMode = true;
		openFeedsDBAdapter();
		categoriesListView = (ListView) mainView
				.findViewById(R.id.categories_listview);
		rssSources = feedsDBAdapter

		.fetchAllSubscribedFeeds();
		rssListAdapter.clear(RSSSourcesAdapter.CATEGORY_MODE);
		rssListAdapter.addAll(rssSources);
		categoriesListView.setAdapter(rssListAdapter);
		subscribeButton.setVisibility(View.GONE);
		manageSubscriptions.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the adapter with every source in subscribe mode. Item clicks are ignored until
	 * switchToCategoriesMode sets onCategoryMode back to true.
	 */
	private void switchToSubscribeMode() {
		onCategoryMode = false;
		openFeedsDBAdapter();
		rssSources = feedsDBAdapter.fetchAllFeeds();
		System.out.println("ressoures size" + rssSources.size());
		rssListAdapter.clear(RSSSourcesAdapter.SUBSCRIBE_MODE);
		rssListAdapter.addAll(rssSources);
		subscribeButton.setVisibility(View.VISIBLE);
		manageSubscriptions.setVisibility(View.GONE);
	}

}
