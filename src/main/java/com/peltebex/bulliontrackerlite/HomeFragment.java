/*
 * Inflates the home layout and publishes three things through static fields of ApplicationData:
 * its list view, its ratio text view and a new empty CustomViewAdapter. It then starts a
 * LatestQuotes task with that adapter and list view and returns the view without waiting. The rows
 * appear only when metals reach the adapter. CustomViewAdapter turns each Metal into a row with
 * its icon, name and price.
 */
package com.peltebex.bulliontrackerlite;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltebex.bulliontrackerlite.entity.Metal;
import com.peltebex.bulliontrackerlite.util.ApplicationData;
import com.peltebex.bulliontrackerlite.util.LatestQuotes;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: the latest quote of each metal and the gold to silver ratio, fetched by
 * LatestQuotes each time the view is made.
 */
public class HomeFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View homeView = inflater.inflate(R.layout.home_layout, null);
		// These static fields are overwritten on every call, so afterwards they point at the
		// widgets of the newest home view.
		ApplicationData.metalListView = (ListView) homeView
				.findViewById(R.id.metals_list_view);
		ApplicationData.goldSilverRatioTextView = (TextView) homeView
				.findViewById(R.id.homelayout_textview_goldsilver);
		ApplicationData.customViewAdapter = new CustomViewAdapter(getActivity(),
				new ArrayList<Metal>());
		ApplicationData.metalListView.setAdapter(ApplicationData.customViewAdapter);

		// execute() does not wait for the quotes; the empty list is what shows until metals reach
		// the adapter.
		new LatestQuotes(getActivity(), ApplicationData.customViewAdapter,
				ApplicationData.metalListView).execute();
		return homeView;
	}

	/**
	 * Shows each metal with its icon, name and price.
	 */
	public static class CustomViewAdapter extends ArrayAdapter<Metal> {

		public CustomViewAdapter(Context context, List<Metal> metals) {
			super(context, R.layout.custom_price_row_layout, metals);
		}

		/**
		 * @return A new adapter that shows the given metals.
		 */
		public CustomViewAdapter getCustomViewAdapter(List<Metal> metals) {
			// The new adapter uses this adapter's context; this adapter's own items are left as
			// they are.
			return new CustomViewAdapter(getContext(), metals);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a null row is inflated. A recycled row already holds the three views, and all
			// three are set again so nothing of its earlier metal remains.
			if (convertView == null)
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.custom_price_row_layout, null);
			Metal metal = getItem(position);
			((ImageView) convertView.findViewById(R.id.metal_logo_image_view))
					.setImageResource(metal.getImageResourceId());
			((TextView) convertView.findViewById(R.id.metal_name_text_view))
					.setText(metal.getMetalName());
			((TextView) convertView.findViewById(R.id.metal_price_text_view))
					.setText(metal.getMetalPrice());
			return convertView;
		}
	}
}
