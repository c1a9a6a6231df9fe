/*
 * Runs a background price watcher. Each start command reads a polling period from shared
 * preferences and schedules a Timer, whose task downloads a quote feed over HTTP, parses it into
 * metal and currency maps held in fields, and checks up to six saved alerts against those maps. An
 * alert whose metal quote is at or below its currency-scaled threshold posts a notification and
 * opens AlertshowInBackgroundActivity with the currency and the quote. The prefs field is set in
 * onStartCommand and the quote maps in setQuotesValues, and on the timer path both have run before
 * any alert check.
 */
package com.peltebex.bulliontrackerlite;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.peltebex.bulliontrackerlite.util.ApplicationData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AlertShowService extends Service{
	
	/**
	 * Set on every start command and read by the alert checks to fetch the saved alert strings.
	 */
	private SharedPreferences prefs;
	/**
	 * A fixed notification ID, so each new alert replaces the notification already shown instead
	 * of adding another.
	 */
	private static final int HELLO_ID = 1;
	/**
	 * Maps a currency code to its rate as text. It is rebuilt on every parsed feed, so codes
	 * missing from the latest feed are gone.
	 */
	private HashMap<String, String> currencyQuote;
	/**
	 * Maps a metal key to its quote as text, taken from feed sections with four or fewer entries.
	 * It is rebuilt on every parsed feed, like currencyQuote.
	 */
	private HashMap<String, String> metalQuote;
	/**
	 * Only one polling timer is kept: startTimer cancels the old one and onDestroy cancels the
	 * current one.
	 */
	private Timer timer;
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Read on every start, so a changed period takes effect with the next start command.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		System.out.println("Service Incoming");
		// Without a saved period no timer starts, and a timer from an earlier start keeps running
		// with its old period.
		if(prefs.contains("LIVE_FEED_CHECK_TIME")){
			// The stored int becomes the Timer period in milliseconds; for example, 60000 polls
			// once a minute.
			Integer timerValue = prefs.getInt("LIVE_FEED_CHECK_TIME", 0);
			System.out.println("timer VALUE PRINT"+timerValue );
			startTimer(timerValue);
			
		}
		// If the system kills the service it is not recreated until a new start intent arrives, so
		// polling stops until then.
		return START_NOT_STICKY;
				
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}

	@Override
	public void onDestroy() {
		// Cancelling stops the Timer thread; without this the thread would keep fetching after the
		// service is destroyed.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}
	
	/**
	 * Each call starts a Timer thread that runs at once and then every `time` milliseconds. It
	 * replaces the timer of an earlier call, and ends when the service is destroyed.
	 */
	public void startTimer(int time){
		
		TimerTask scanTask;  //To hold a reference to the Scantask
		if (timer != null)
			timer.cancel();
		timer = new Timer();  //This is the timer object
		
		scanTask = new TimerTask(){
			@Override
			public void run(){
				System.out.println("service callin works !!");
				// Every exception is caught because an uncaught exception in a TimerTask ends the
				// Timer thread and with it all later polls. A failed fetch, parse or alert check
				// just waits for the next period.
				try {   
					System.out.println("service callin works !!!");
					getQuotesFromServer();
				} catch (Exception e) {
				}
			}
		};
		 // A delay of 0 runs the first fetch at once. Scheduling is fixed-delay, so a slow run
		 // pushes later runs back rather than bunching them.
		 timer.schedule(scanTask, 0, time); 
	}
	
	/**
	 * Checks the alert slots INCOMING_ALERT_ONE to INCOMING_ALERT_SIX in turn with the same steps.
	 * A missing key skips that slot, and each slot that matches raises its own notification and
	 * activity. The method needs prefs from onStartCommand and the maps from setQuotesValues.
	 */
	public void setAlarmForMetalPrices(){
		
		System.out.println("SETALARMFORMETALPRICES INCOMING");
		if(prefs.contains("INCOMING_ALERT_ONE")){
			System.out.println("SETALARM INCOMING_ALERT_ONE");
			// FIRST ALERT FUNCTION
			String alarm_one = prefs.getString("INCOMING_ALERT_ONE", null);
			// A saved alert is three fields separated by two spaces: a threshold amount, a metal
			// key as used in metalQuote, and a currency field. For example, "1000  M  C Name"
			// splits into "1000", "M" and "C Name".
			String[] AlarmOne = alarm_one.split("  ");
			for (int i = 0; i < AlarmOne.length; i++){
				System.out.println("SETALARM INCOMING_ALERT_ONE FOR");
				String AlarmOneGetOne = AlarmOne[0];
				String AlarmOneGetTwo = AlarmOne[1];
				String AlarmOneGetThree = AlarmOne[2];
				System.out.println("ALARMONEGETONE value" + AlarmOneGetOne);
				System.out.println("ALARMONEGETTWO metal" + AlarmOneGetTwo + "dvdsv");
				System.out.println("ALARMONEGETTHREE currency" + AlarmOneGetThree);
				
				// The currency field is split on single spaces. The loop sets CurrencyShort to the
				// first token, which is the code looked up in currencyQuote, and only prints the
				// second token.
				String[] SelectedCurrency = AlarmOneGetThree.split(" ");
				String CurrencyShort = null;
				for(int j = 0; j < SelectedCurrency.length; j++){
					CurrencyShort = SelectedCurrency[0];
					String CurrencyFull = SelectedCurrency[1];
					System.out.println("CURRENCYSHORT"+ CurrencyShort);
					System.out.println("CURRENCYFULL"+CurrencyFull);
				}
				
				 // MAP FOR METAL
				 System.out.println("matalquotes"+metalQuote.size());
				 // An alert whose metal or currency is absent from the current maps only logs a
				 // line, so it waits for a later feed.
				 if(metalQuote.containsKey(AlarmOneGetTwo)){ 
					  String MetalOne = metalQuote.get(AlarmOneGetTwo); 
					  System.out.println("matal ratee"+MetalOne); 
					  if(currencyQuote.containsKey(CurrencyShort)){ 
						  String CurrencyOne = currencyQuote.get(CurrencyShort); 
						  System.out.println("matal currency"+CurrencyOne); 
						  // Threshold = currency rate × alert amount. Example: rate "1.25" and
						  // amount "1000" give 1250.0, and a metal quote of "1200" then passes the
						  // check below because 1200 <= 1250. A non-numeric field throws
						  // NumberFormatException, which ends this pass of checks and reaches the
						  // timer task's catch.
						  double setAlarmValueOne = Double.parseDouble(CurrencyOne) * Double.parseDouble(AlarmOneGetOne); 
					  	  System.out.println("SET ALARM VALUEONE"+ setAlarmValueOne);
					  	  double compairValue = Double.parseDouble(MetalOne);
					  	  System.out.println("VALUE I CHECK 01"+ compairValue);
					  	  System.out.println("VALUE II CHECK 01"+ setAlarmValueOne); 
					  	 // Fires at or below the threshold and passes on the metal quote, not the
					  	 // threshold. Nothing records that it fired, so it fires again on every
					  	 // poll while the condition holds.
					  	 if(compairValue <= setAlarmValueOne){
					  		showAlarmAndNotification(compairValue, CurrencyShort);
					  	 }
					  }else{ 
						  System.out.println("Print currency one else"); 
					  	} 
				  
				 }else{ 
					  System.out.println("Print Metal one else"); 
				 }
				System.out.println("CURRENCY SHORT NEWfasfa"+ CurrencyShort+"afasf");
				// The fields are read by index, so one pass checks the alert; more would raise it again.
				break;
				
			}
			
		}
		// SECOND ALERT FUNCTION 
		if(prefs.contains("INCOMING_ALERT_TWO")){
			System.out.println("INCOMING_ALERT_TWO CHECK");
			String alarm_two= prefs.getString("INCOMING_ALERT_TWO", null);
			String[] AlarmTwo = alarm_two.split("  ");
			// Uses the same parsing and check as the first slot; only the preference key and the
			// log text differ.
			for (int i = 0; i < AlarmTwo.length; i++){
				String AlarmTwoGetOne = AlarmTwo[0];
				String AlarmTwoGetTwo = AlarmTwo[1];
				String AlarmTwoGetThree = AlarmTwo[2];
				System.out.println("ALARMTWOGETONE value" + AlarmTwoGetOne);
				System.out.println("ALARMTWOGETTWO metal" + AlarmTwoGetTwo + "dvdsv");
				System.out.println("ALARMTWOGETTHREE currency" + AlarmTwoGetThree);
				
				String[] SelectedCurrency = AlarmTwoGetThree.split(" ");
				String CurrencyShort = null;
				for(int j = 0; j < SelectedCurrency.length; j++){
					CurrencyShort = SelectedCurrency[0];
					String CurrencyFull = SelectedCurrency[1];
					System.out.println("CURRENCYSHORT 02"+ CurrencyShort);
					System.out.println("CURRENCYFULL 02"+CurrencyFull);
				}
				
				 // MAP FOR METAL
				 if(metalQuote.containsKey(AlarmTwoGetTwo)){ 
					  String MetalOne = metalQuote.get(AlarmTwoGetTwo); 
					  System.out.println("matal ratee"+MetalOne); 
					  if(currencyQuote.containsKey(CurrencyShort)){ 
						  String CurrencyOne = currencyQuote.get(CurrencyShort); 
						  System.out.println("matal currency"+CurrencyOne); 
						  double setAlarmValueOne = Double.parseDouble(CurrencyOne) * Double.parseDouble(AlarmTwoGetOne); 
					  	  System.out.println("SET ALARM VALUE TWO"+ setAlarmValueOne);
					  	  double compairValue = Double.parseDouble(MetalOne);
					  	 if(compairValue <= setAlarmValueOne){
					  		showAlarmAndNotification(compairValue, CurrencyShort);
					  	 }
					  }else{ 
						  System.out.println("Print currency one else"); 
					  	} 
				  
				 }else{ 
					  System.out.println("Print Metal one else"); 
				 }
				System.out.println("CURRENCY SHORT NEWfasfa"+ CurrencyShort+"afasf");
				break;
				
			}		
				
		}

		// Third alert function  
		if(prefs.contains("INCOMING_ALERT_THREE")){

			// Slots three to six repeat the same steps, so any change to the alert format must be
			// made in all six blocks.
			String alarm_three = prefs.getString("INCOMING_ALERT_THREE", null);
			String[] AlarmThree = alarm_three.split("  ");
			for (int i = 0; i < AlarmThree.length; i++){
				String AlarmThreeGetOne = AlarmThree[0];
				String AlarmThreeGetTwo = AlarmThree[1];
				String AlarmThreeGetThree = AlarmThree[2];
				System.out.println("ALARMTHREEGETONE value" + AlarmThreeGetOne);
				System.out.println("ALARMTHREEGETTWO metal" + AlarmThreeGetTwo + "dvdsv");
				System.out.println("ALARMTHREEGETTHREE currency" + AlarmThreeGetThree);
				
				String[] SelectedCurrency = AlarmThreeGetThree.split(" ");
				String CurrencyShort = null;
				for(int j = 0; j < SelectedCurrency.length; j++){
					CurrencyShort = SelectedCurrency[0];
					String CurrencyFull = SelectedCurrency[1];
					System.out.println("CURRENCY SHORT"+ CurrencyShort);
					System.out.println("CURRENCY FULL"+CurrencyFull);
				}
				
				 // MAP FOR METAL
				 if(metalQuote.containsKey(AlarmThreeGetTwo)){ 
					  String MetalOne = metalQuote.get(AlarmThreeGetTwo); 
					  System.out.println("matal ratee"+MetalOne); 
					  if(currencyQuote.containsKey(CurrencyShort)){ 
						  String CurrencyOne = currencyQuote.get(CurrencyShort); 
						  System.out.println("matal currency"+CurrencyOne); 
						  double setAlarmValueOne = Double.parseDouble(CurrencyOne) * Double.parseDouble(AlarmThreeGetOne); 
					  	  System.out.println("SET ALARM VALUE THREE"+ setAlarmValueOne);
					  	  double compairValue = Double.parseDouble(MetalOne);
					  	 if(compairValue <= setAlarmValueOne){
					  		showAlarmAndNotification(compairValue, CurrencyShort);
					  	 }
					  }else{ 
						  System.out.println("Print currency one else"); 
					  	} 
				  
				 }else{ 
					  System.out.println("Print Metal one else"); 
				 }
				System.out.println("CURRENCY SHORT NEW THREEfasfa"+ CurrencyShort+"afasf");
				break;
			}		
		}


		// FOURTH ALERT FUNCTION 
		if(prefs.contains("INCOMING_ALERT_FOUR")){
			String alarm_four = prefs.getString("INCOMING_ALERT_FOUR", null);
			String[] AlarmFour = alarm_four.split("  ");
			for (int i = 0; i < AlarmFour.length; i++){
				String AlarmFourDataGetOne = AlarmFour[0];
				String AlarmFourDataGetTwo = AlarmFour[1];
				String AlarmFourDataGetThree = AlarmFour[2];
				System.out.println("ALARMFOURDATAGETONE value" + AlarmFourDataGetOne);
				System.out.println("ALARMFOURDATAGETTWO metal" + AlarmFourDataGetTwo + "dvdsv");
				System.out.println("ALARMFOURDATAGETTHREE currency" + AlarmFourDataGetThree);
				
				String[] SelectedCurrency = AlarmFourDataGetThree.split(" ");
				String CurrencyShort = null;
				for(int j = 0; j < SelectedCurrency.length; j++){
					CurrencyShort = SelectedCurrency[0];
					String CurrencyFull = SelectedCurrency[1];
					System.out.println("CURRENCYSHORT FOUR"+ CurrencyShort);
					System.out.println("CURRENCYFULL FOUR"+CurrencyFull);
				}
				
				 // MAP FOR METAL
				 if(metalQuote.containsKey(AlarmFourDataGetTwo)){ 
					  String MetalOne = metalQuote.get(AlarmFourDataGetTwo); 
					  System.out.println("matal ratee"+MetalOne); 
					  if(currencyQuote.containsKey(CurrencyShort)){ 
						  String CurrencyOne = currencyQuote.get(CurrencyShort); 
						  System.out.println("matal currency"+CurrencyOne); 
						  double setAlarmValueOne = Double.parseDouble(CurrencyOne) * Double.parseDouble(AlarmFourDataGetOne); 
					  	  System.out.println("SET ALARM VALUE FOUR"+ setAlarmValueOne);
					  	  double compairValue = Double.parseDouble(MetalOne);
					  	 if(compairValue <= setAlarmValueOne){
					  		showAlarmAndNotification(compairValue, CurrencyShort);
					  	 }
					  }else{ 
						  System.out.println("Print currency one else"); 
					  	} 
				  
				 }else{ 
					  System.out.println("Print Metal one else"); 
				 }
				System.out.println("CURRENCY SHORT NEW FOURfasfa"+ CurrencyShort+"afasf");
				break;
				
			}

				
			}
		
		// FIFTH ALERT FUNCTION 
		if(prefs.contains("INCOMING_ALERT_FIVE")){

			String alarm_five = prefs.getString("INCOMING_ALERT_FIVE", null);
			String[] AlarmFive = alarm_five.split("  ");
			for (int i = 0; i < AlarmFive.length; i++){
				String AlarmFiveDataGetOne = AlarmFive[0];
				String AlarmFiveDataGetTwo = AlarmFive[1];
				String AlarmFiveDataGetThree = AlarmFive[2];
				System.out.println("ALARMFIVEDATAGETONE value" + AlarmFiveDataGetOne);
				System.out.println("ALARMFIVEDATAGETTWO metal" + AlarmFiveDataGetTwo + "dvdsv");
				System.out.println("ALARMFIVEDATAGETTHREE currency" + AlarmFiveDataGetThree);
				
				String[] SelectedCurrency = AlarmFiveDataGetThree.split(" ");
				String CurrencyShort = null;
				for(int j = 0; j < SelectedCurrency.length; j++){
					CurrencyShort = SelectedCurrency[0];
					String CurrencyFull = SelectedCurrency[1];
					System.out.println("CURRENCYSHORT FOUR"+ CurrencyShort);
					System.out.println("CURRENCYFULL FOUR"+CurrencyFull);
				}
				
				 // MAP FOR METAL
				 if(metalQuote.containsKey(AlarmFiveDataGetTwo)){ 
					  String MetalOne = metalQuote.get(AlarmFiveDataGetTwo); 
					  System.out.println("matal ratee"+MetalOne); 
					  if(currencyQuote.containsKey(CurrencyShort)){ 
						  String CurrencyOne = currencyQuote.get(CurrencyShort); 
						  System.out.println("matal currency"+CurrencyOne); 
						  double setAlarmValueOne = Double.parseDouble(CurrencyOne) * Double.parseDouble(AlarmFiveDataGetOne); 
					  	  System.out.println("SET ALARM VALUE FOUR"+ setAlarmValueOne);
					  	  double compairValue = Double.parseDouble(MetalOne);
					  	 if(compairValue <= setAlarmValueOne){
					  		showAlarmAndNotification(compairValue, CurrencyShort);
					  	 }
					  }else{ 
						  System.out.println("Print currency one else"); 
					  	}
				 }else{ 
					  System.out.println("Print Metal one else"); 
				 }
				System.out.println("CURRENCY SHORT NEW FOURfasfa"+ CurrencyShort+"afasf");
				break;
			}		
		}

		// SIXTH ALERT FUNCTION 
		if(prefs.contains("INCOMING_ALERT_SIX")){
			System.out.println("INCOMING_ALERT_SIX POSITION CHECK");
			String alarm_six = prefs.getString("INCOMING_ALERT_SIX", null);
			String[] AlarmSix = alarm_six.split("  ");
			for (int i = 0; i < AlarmSix.length; i++){
				String AlarmSixDataGetOne = AlarmSix[0];
				String AlarmSixDataGetTwo = AlarmSix[1];
				String AlarmSixDataGetThree = AlarmSix[2];
				System.out.println("ALARMSIXDATAGETONE value" + AlarmSixDataGetOne);
				System.out.println("ALARMSIXDATAGETTWO metal" + AlarmSixDataGetTwo + "dvdsv");
				System.out.println("ALARMSIXDATAGETTHREE currency" + AlarmSixDataGetThree);
				
				String[] SelectedCurrency = AlarmSixDataGetThree.split(" ");
				String CurrencyShort = null;
				for(int j = 0; j < SelectedCurrency.length; j++){
					CurrencyShort = SelectedCurrency[0];
					String CurrencyFull = SelectedCurrency[1];
					System.out.println("CURRENCYSHORT SIX"+ CurrencyShort);
					System.out.println("CURRENCYFULL SIX"+CurrencyFull);
				}
				
				 // MAP FOR METAL
				 if(metalQuote.containsKey(AlarmSixDataGetTwo)){ 
					  String MetalOne = metalQuote.get(AlarmSixDataGetTwo); 
					  System.out.println("matal ratee"+MetalOne); 
					  if(currencyQuote.containsKey(CurrencyShort)){ 
						  String CurrencyOne = currencyQuote.get(CurrencyShort); 
						  System.out.println("matal currency"+CurrencyOne); 
						  double setAlarmValueOne = Double.parseDouble(CurrencyOne) * Double.parseDouble(AlarmSixDataGetOne); 
					  	  System.out.println("SET ALARM VALUE SIX"+ setAlarmValueOne);
					  	  double compairValue = Double.parseDouble(MetalOne);
					  	 if(compairValue <= setAlarmValueOne){
					  		showAlarmAndNotification(compairValue, CurrencyShort);
					  	 }
					  }else{ 
						  System.out.println("Print currency one else"); 
					  	}
				 }else{ 
					  System.out.println("Print Metal one else"); 
				 }
				System.out.println("CURRENCY SHORT NEW SIXfasfa"+ CurrencyShort+"afasf");
				break;
			}		
		}

	}

	
	/**
	 * Downloads the whole feed in one GET and hands it to setQuotesValues, which fills the maps
	 * and runs the alert checks. Network and protocol errors propagate to the caller, which is the
	 * timer task's catch.
	 */
	public void getQuotesFromServer() throws ClientProtocolException, IOException{
		System.out.println("getQuotesFromServer methode incoming");
		String quotes = "";
        // A new client is made for each poll; the finally below shuts down its connection manager,
        // so no connection outlives the call.
        HttpClient client = new DefaultHttpClient();
        String getUrl = "http://www.quotefeed.example/goldbug.aspx";
        HttpGet get = new HttpGet(getUrl);
        HttpParams httpParams = new BasicHttpParams();
        // Turning stale checking off skips the connection probe before the request. The connect
        // and each socket read give up after 15000 ms of waiting and throw.
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
        HttpConnectionParams.setSoTimeout(httpParams, 15000);
        get.setParams(httpParams);
        try {
            HttpResponse responseGet = client.execute(get);
            HttpEntity resEntityGet = responseGet.getEntity();
            // With no body nothing is parsed, so the maps and alerts keep their previous state.
            if (resEntityGet != null) {
                BufferedReader rd = new BufferedReader(
                		new InputStreamReader(resEntityGet.getContent()));
                String line = "";
                while ((line = rd.readLine()) != null) {
                    // Lines are joined without separators, so the feed is parsed as one string and
                    // a record split across lines is glued back together.
                    quotes += line;
                }
                setQuotesValues(quotes);
            }
        } finally {
            // Closes the connection and its stream, also after a failed read.
            client.getConnectionManager().shutdown();
        }
	}
	
    /**
     * Parses the feed. It is split into sections on '^', section 0 is ignored, and each later
     * section is split on '|' into name=value entries. Example: "h^A=1.5|B=2^C=3|D=4|E=5|F=6|G=7"
     * puts A and B in metalQuote, sets unitSpotValue[0]=1.5 and [1]=2.0 from section 1, and puts C
     * to G in currencyQuote and in the local hashMap from section 2.
     */
    private void setQuotesValues(String result) {
		System.out.println("setQuotesValues METHODE INCOME");
		LinkedHashMap<String, Double> hashMap = new LinkedHashMap<String, Double>();
        // split takes a regular expression, so '^' here and '|' below are escaped to match
        // literally.
        String[] values = result.split("\\^");
        int k = 0;
        // New maps on every call, so entries from an earlier feed never carry into this one.
        metalQuote=new HashMap<String,String>();
        currencyQuote=new HashMap<String,String>();

        
        for (int i = 0; i < values.length; i++){
            if (i != 0){
                String[] quotes = values[i].split("\\|");
                for (int j = 0; j < quotes.length; j++){
                    // The value is everything after the first '=' and the name everything before
                    // it, so "A=1=2" gives name "A" and value "1=2".
                    String mValue = quotes[j].substring((quotes[j].indexOf("=") + 1));
                    String mName = quotes[j].substring(0, quotes[j].indexOf("="));

        			System.out.println("QUOTE NEW"+quotes[j]);
        			System.out.println("QUOTE quoteValue NEW"+mValue);
        			System.out.println("QUOTE quoteName NEW"+mName);
        			
                    // The section's size picks the map, not the entry name: more than four entries
                    // means currency, and four or fewer means metal.
                    if(quotes.length>4){ // Currency hasmap
                    	
                    	currencyQuote.put(mName, mValue);
                    	String QuotName=currencyQuote.get(mName);
                    	System.out.println("PRINT QUOT NAME NEW currancy"+mName+"=="+QuotName);
                    }else{ // Metal hash map
                    	
                    	metalQuote.put(mName, mValue);
                    	String QuotName=metalQuote.get(mName);
                    	System.out.println("PRINT QUOT NAME NEW Metal "+mName + " =="+QuotName);
                    }
                    
                    // Section 2 fills the local hashMap and skips the CKK entry. Every other
                    // section writes its values by position j into ApplicationData.unitSpotValue,
                    // so a later section overwrites the slots an earlier one set.
                    if (i == 2){
                    	if(!mName.equals("CKK")){
                    		try {
                    			hashMap.put(mName,Double.valueOf(mValue));
                    		} catch(NumberFormatException e) {
                    			//catch leaves 0.0 for the exchange!!!
                    			hashMap.put(mName,0.0);
                    		}
                    		k++;
                    	}
                    }else{
                    	try {
                    		// An unparseable value becomes 0.0 instead of aborting the whole feed.
                    		ApplicationData.unitSpotValue[j] = Double.valueOf(mValue);
                        } catch(NumberFormatException e) {
                        	ApplicationData.unitSpotValue[j] = 0.0;
                        }
                    }
                }  
                
                // Alerts are checked after each section, not once at the end. Early checks see
                // only the sections parsed so far, and a matching alert can fire several times for
                // one feed.
                setAlarmForMetalPrices();
                
            }
        } 
        System.out.println("INCOMING setAlarmForMetalPrices");
        
        
    }
    
    /**
     * Posts a notification with sound and vibration that opens MainActivity when tapped, then at
     * once also opens AlertshowInBackgroundActivity with the same currency and value.
     */
    public void showAlarmAndNotification(double alarmValue, String currency){
    	
    	String ns = Context.NOTIFICATION_SERVICE;
    	NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
    	int icon = R.drawable.ic_launcher;
    	CharSequence tickerText = "Alert";
    	long when = System.currentTimeMillis();

    	Notification notification = new Notification(icon, tickerText, when);

    	Context context = getApplicationContext();
    	CharSequence contentTitle = "Gold boolean tracker";
    	CharSequence contentText = "your alarm for"+ alarmValue+ " " + currency +" " + "has reached it's level" ;

    	Intent notificationIntent = new Intent(this, MainActivity.class);
    	// With request code 0 and flags 0, a matching existing PendingIntent is reused rather than
    	// created again.
    	PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

    	notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

    	notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
    	mNotificationManager.notify(HELLO_ID, notification);
    	
    	Bundle bundle = new Bundle();
    	// These keys must match the ones AlertshowInBackgroundActivity reads.
    	bundle.putString("SET_CURRENCY", currency);
    	bundle.putDouble("COMPAIRED_VALUE", alarmValue);
    	
    	Intent intent = new Intent(getApplicationContext(), AlertshowInBackgroundActivity.class);
    	// Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK; without it
    	// startActivity throws.
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.putExtras(bundle);
    	startActivity(intent);
    	
    }    
    
}
