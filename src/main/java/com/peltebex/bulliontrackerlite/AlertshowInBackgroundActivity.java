/*
 * Shows a price-alert dialog for AlertShowService. It reads the currency code and the compared
 * value from the intent extras, plays a sound, and offers an OK button that returns to
 * MainActivity.
 */
package com.peltebex.bulliontrackerlite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.peltebex.bulliontrackerlite.util.ApplicationData;

public class AlertshowInBackgroundActivity extends Activity{
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_show_activity);
		
		Bundle bundle = getIntent().getExtras();
		// When opened without extras, only the layout is shown, with no sound and no dialog.
		if (bundle != null) {
			System.out.println("IN COMING BUNDLE CHECK");
			String Currency = bundle.getString("SET_CURRENCY", "");
			double value = bundle.getDouble("COMPAIRED_VALUE", 0);
                     
			System.out.println("ALERT NCOMING SHOW 07"); 
			ApplicationData.playNotificationSound(this);
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
         	builder1.setTitle("Alert");
         	builder1.setMessage("your alarm for" + value+ " " + Currency + " has reached it's level");
         	builder1.setCancelable(true);
         	builder1.setNeutralButton(android.R.string.ok,
         			new DialogInterface.OnClickListener() {
              	public void onClick(DialogInterface dialog, int id) {
              		dialog.cancel();
              		// OK closes the dialog and starts MainActivity; this activity itself is not
              		// finished here.
              		Intent intent = new Intent(AlertshowInBackgroundActivity.this, MainActivity.class);
              		startActivity(intent);  		
         		}
             });

             AlertDialog alert11 = builder1.create();
             alert11.show();
			
		}
		
		
	}

}
