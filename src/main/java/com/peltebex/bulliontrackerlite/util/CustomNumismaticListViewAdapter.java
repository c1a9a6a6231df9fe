/*
 * Adapts a list of MetalForm coins to a single-choice list, one row per coin showing its name.
 * Rows use the platform's single-choice layout, so the list view itself draws and tracks the
 * checked row.
 */
package com.peltebex.bulliontrackerlite.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltebex.bulliontrackerlite.entity.MetalForm;

import java.util.List;

public class CustomNumismaticListViewAdapter extends BaseAdapter
{
	MetalForm numismaticCoin;
	List<MetalForm> numismaticCoins;
	Activity activity;

	public CustomNumismaticListViewAdapter(List<MetalForm> numismaticCoins, Activity activity)
	{

		this.numismaticCoins = numismaticCoins;
		this.activity = activity;

	}

	@Override
	public int getCount()
	{

		return numismaticCoins.size();
	}

	@Override
	public MetalForm getItem(int position)
	{

		return numismaticCoins.get(position);
	}

	/**
	 * Uses the coin's metal id as the row id, so ids follow the data rather than the row's
	 * position.
	 */
	@Override
	public long getItemId(int position)
	{

		return numismaticCoins.get(position).getMetalId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		// Inflates a row only when no recycled view is offered; a recycled row just gets its text
		// replaced below.
		if (convertView == null)
			convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_single_choice, null);

		TextView coinNameTextView = (TextView) convertView.findViewById(android.R.id.text1);

		coinNameTextView.setText(numismaticCoins.get(position).getMetalName());

		return convertView;
	}

}
