package com.peltebex.bulliontrackerlite.listadapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltebex.bulliontrackerlite.R;

/**
 * Looks up the three row widgets, shows the ones the current mode uses and hides the others.
 */
class ViewHolder {

	public static ViewHolder inflateSubscribeModeView(View convertView) {
		ViewHolder v = new ViewHolder(convertView);
		// Checkbox text carries the site name in this mode, so the separate name and the arrow are
		// hidden.
		v.rightArrow.setVisibility(View.GONE);
		v.websiteName.setVisibility(View.GONE);
		v.subscribe.setVisibility(View.VISIBLE);
		return v;
	}

	public static ViewHolder inflateCategoryModeView(View convertView) {
		ViewHolder v = new ViewHolder(convertView);
		// Only the checkbox is hidden; name and arrow are shown again on a row from subscribe mode.
		v.subscribe.setVisibility(View.GONE);
		v.rightArrow.setVisibility(View.VISIBLE);
		v.websiteName.setVisibility(View.VISIBLE);
		return v;
	}

	private ViewHolder(View convertView) {
		subscribe = (CheckBox) convertView.findViewById(R.id.checkBox1);
		rightArrow = (ImageView) convertView
				.findViewById(R.id.img_rightarrowhead);
		websiteName = (TextView) convertView.findViewById(R.id.websitename);
	}

	public CheckBox subscribe;
	public ImageView rightArrow;
	public TextView websiteName;
}
