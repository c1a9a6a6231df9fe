/*
 * Shows feed sources in one of two row layouts chosen by mode: subscribe mode shows a checkbox per
 * source, and category mode shows the name with an arrow. Checking a box writes the new state into
 * the RSSSource and marks it modified. clear(mode) switches the mode and empties _rSSSourceList,
 * addAll appends to it, and both then ask the view to redraw.
 */
package com.peltebex.bulliontrackerlite.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.peltebex.bulliontrackerlite.R;
import com.peltebex.bulliontrackerlite.entity.RSSSource;

import java.util.ArrayList;
import java.util.Collection;

public class RSSSourcesAdapter extends ArrayAdapter<RSSSource> {

	private ArrayList<RSSSource> _rSSSourceList;
	private int _mode;
	private Context _context;

	public static final int SUBSCRIBE_MODE = 1;
	public static final int CATEGORY_MODE = 2;

	@Override
	public RSSSource getItem(int position) {
		return _rSSSourceList.get(position);
	}

	public String getRssLink(int position) {
		return getItem(position).getFeedUrl();
	}

	@Override
	public void addAll(Collection<? extends RSSSource> collection) {
		// Inserting at size() appends after the sources already present.
		_rSSSourceList.addAll(_rSSSourceList.size(), collection);
		notifyDataSetChanged();
	}

	public void clear(int mode) {
		this._mode = mode;
		_rSSSourceList.clear();
		notifyDataSetChanged();
	}

	public RSSSourcesAdapter(Context context, int textViewResourceId,
			ArrayList<RSSSource> rssSourceList, int mode) {
		super(context, textViewResourceId, rssSourceList);
		_rSSSourceList = rssSourceList;
		this._mode = mode;
		this._context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final RSSSource rssSource = _rSSSourceList.get(position);

		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.custom_rsssource_row, null);
		}

		// A new holder is built on every call and resets visibility, because a recycled row may
		// come from the other mode.
		ViewHolder holder = this.getViewHolderFor(convertView);

		// Rebound on every call so that a recycled checkbox updates the source now shown, not an
		// earlier one; the CheckBox has already toggled when onClick runs, so isChecked() gives
		// the new state.
		holder.subscribe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				rssSource.setSubscribed(cb.isChecked());
				rssSource.setModified(true);
			}
		});

		if (_mode == SUBSCRIBE_MODE) {
			holder.subscribe.setText(rssSource.getWebsiteName());
			holder.subscribe.setChecked(rssSource.isSubscribed());
			holder.subscribe.setTag(rssSource);
		} else {
			holder.websiteName.setText(rssSource.getWebsiteName());
		}
		return convertView;
	}

	private ViewHolder getViewHolderFor(View convertView) {
		// Any mode other than SUBSCRIBE_MODE, not only CATEGORY_MODE, gets the category layout.
		return (_mode == SUBSCRIBE_MODE) ? ViewHolder
				.inflateSubscribeModeView(convertView) : ViewHolder
				.inflateCategoryModeView(convertView);
	}
}
