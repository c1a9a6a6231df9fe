package com.peltebex.bulliontrackerlite.util;

import android.app.Activity;
import android.content.Context;

import com.peltebex.bulliontrackerlite.entity.MetalForm;

import java.util.Arrays;

/**
 * Lists the forms of a metal in the form dialog, by name and in the order of the array, as
 * CustomNumismaticListViewAdapter lists coins. The context must be an Activity.
 */
public class MetalFormAdapter extends CustomNumismaticListViewAdapter
{
	public MetalFormAdapter(Context context, MetalForm[] metalForms)
	{
		super(Arrays.asList(metalForms), (Activity) context);
	}
}
