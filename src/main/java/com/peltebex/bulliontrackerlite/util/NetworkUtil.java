/*
 * Reads the device's network state from the system connectivity and Wi-Fi services, and lets the
 * user jump to the Wi-Fi or mobile data settings. Each check is independent and reads fresh state
 * on every call. The mobile and Wi-Fi checks also show a toast with the state they read.
 * getDisplayableString joins a currency symbol, rate and long name that share one index.
 */
package com.peltebex.bulliontrackerlite.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.peltebex.bulliontrackerlite.R;

/**
 * Helpers for checking the network state and opening the network settings
 */
public class NetworkUtil {

	public static void showNetworkChooser(final Context context){
		final String[] networkSettingsArrays = {"WiFi - Settings", "3G - Settings"};
		AlertDialog.Builder networkChoooserBuilder = new AlertDialog.Builder(context);
		networkChoooserBuilder.setTitle("Select Network ");
		// The -1 leaves no item pre-selected, so the listener runs only when the user taps an
		// entry.
		networkChoooserBuilder.setSingleChoiceItems(networkSettingsArrays, -1, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is not cancelable, so dismissing here on a tap is the only way it
				// closes.
				dialog.dismiss();
				switch (which) {
				case 0:
					context.startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
					break;

				case 1:
					Intent intent = new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS);
					// This names an explicit component. If no such activity exists, the catch
					// clears the component so the intent resolves by its action alone.
					intent.setClassName("com.android.phone", "com.android.phone.Settings");
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// Elsewhere the settings that answer the action open instead.
						context.startActivity(intent.setComponent(null));
					}
					break;
				}
			}
		});
		Dialog externalNetworkChooserDialog = networkChoooserBuilder.create();
		// The dialog has no buttons and cancelling is off, so the back key and outside touches
		// leave it open until an item is picked.
		externalNetworkChooserDialog.setCancelable(false);
		externalNetworkChooserDialog.show();
	}

	public static boolean has3GConnectivity(Context context){
		boolean hasMobileConnectivity = false;
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if(netInfo != null){
			NetworkInfo.State mobileState = netInfo.getState();
			// The toast shows whenever mobile info exists, even when the method then returns
			// false.
			Toast.makeText(context, "Mobile State : "+mobileState+"\nIs Connecting : "+netInfo.isConnected(), Toast.LENGTH_SHORT).show();
			// Connecting counts as connected, so the result can be true before any data flows.
			if (netInfo.isAvailable() && netInfo.isConnectedOrConnecting()) {
				hasMobileConnectivity = true;
			}
		}
		return hasMobileConnectivity;
	}

	public static boolean hasWiFiConnectivity(Context context){
		// The flag starts true and is cleared in the else branch. Any case that fails one of the
		// three checks returns false, including null info.
		boolean hasWiFiConnectivity = true;
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(netInfo != null && netInfo.isAvailable() && netInfo.isConnectedOrConnecting()){
			NetworkInfo.State wiFiState = netInfo.getState();
			Toast.makeText(context, "Mobile State : "+wiFiState+"\nIs Connecting : "+netInfo.isConnected(), Toast.LENGTH_SHORT).show();
		}else
			hasWiFiConnectivity = false;
		return hasWiFiConnectivity;
	}

	public static boolean isWiFiEnabled(Context context){
		WifiManager wM = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// This reports only that the Wi-Fi radio is on, not that a network is joined.
		return wM.isWifiEnabled();
	}

	public static boolean hasUsableInternetConnectivity(Context context){
		boolean hasUsableInternetConnectivity = false;
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network may be of any type. It is null when no network is active, which gives
		// false.
		NetworkInfo currentNetInfo = conMan.getActiveNetworkInfo();
		if(currentNetInfo != null && currentNetInfo.isAvailable() && currentNetInfo.isConnectedOrConnecting())
			hasUsableInternetConnectivity = true;
		return hasUsableInternetConnectivity;
	}
	
	/**
	 * The index must be in range for both string arrays and ApplicationData.currencyRates, and all
	 * three must list currencies in the same order. Otherwise an ArrayIndexOutOfBoundsException is
	 * thrown, or fields from different currencies are mixed.
	 */
	public static String getDisplayableString(int index, Context context){
		StringBuffer dataBuffer = new StringBuffer("Currency Symbol : ");
		dataBuffer.append(context.getResources().getStringArray(R.array.currency_symbol_array)[index]);
		dataBuffer.append("\nCurrency Rate : ");
		dataBuffer.append(ApplicationData.currencyRates[index]);
		dataBuffer.append("\nCurrency Long Name : ");
		dataBuffer.append(context.getResources().getStringArray(R.array.currency_array)[index]);
		
		return dataBuffer.toString();
	}
}
