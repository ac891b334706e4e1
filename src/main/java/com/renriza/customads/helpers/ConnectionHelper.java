/*
 * Reports whether a Wi-Fi or mobile network is currently connected, scanning every network the
 * ConnectivityManager lists.
 */
package com.renriza.customads.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionHelper {
	public static boolean isInternetConnectionAvailable(Context context){
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		
		// Any exception while querying, including one from a null context, is swallowed and the
		// result stays false.
		try{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		    if(netInfo != null){
		        for (NetworkInfo ni : netInfo) {
		            // Type names are compared ignoring case; networks of any other type never
		            // count.
		            if (ni != null && ni.getTypeName().equalsIgnoreCase("WIFI"))
		                if (ni.isConnected())
		                    haveConnectedWifi = true;
		            if (ni != null && ni.getTypeName().equalsIgnoreCase("MOBILE"))
		                if (ni.isConnected())
		                    haveConnectedMobile = true;
		        }
		    }
		} catch (Exception e){}
		
	    return haveConnectedWifi || haveConnectedMobile;
	}
}
