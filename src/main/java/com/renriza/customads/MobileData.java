/*
 * Collects device, locale, screen, network and clock facts from Android system services and JVM
 * defaults, each as a string. It bundles them into the key/value map that the ad requests post as
 * form fields. An instance wraps a Context for the service lookups. The advertising id lives in a
 * static field that every caller shares and that is set from outside. getQueryParams is the static
 * entry point, and it builds its own instance from CustomAds.getApplication().
 */
package com.renriza.customads;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class MobileData {
    private Context context;
    /**
     * Shared by every instance and by getQueryParams. It stays null until setGAdId is called, and
     * each later set replaces it for all later parameter maps.
     */
    private static String gAdId;


    public MobileData(Context context) {
        this.context = context;

    }

    public static void setGAdId(String gadid){
        gAdId = gadid;
    }

    public static String getGAdId(){
        return gAdId;
    }


    public String getPackageName(){
        return context.getPackageName();
    }


    public String getLanguage() {
        Locale locale =  Locale.getDefault();
        return locale.getLanguage();
    }

    /**
     * Prefers the SIM's ISO country code and falls back to the default locale's country when that
     * value is empty or shorter than two characters. Any exception is swallowed, and whatever
     * value countryCode holds at that moment is returned.
     */
    public String getCountry(){
        String countryCode = "";

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = tm.getSimCountryIso();

            if (countryCode.equals("") || countryCode.length() < 2) {
                countryCode = Locale.getDefault().getCountry();
            }
        } catch (Exception e) {
        }

        return countryCode;
    }


    /**
     * Only ORIENTATION_LANDSCAPE gives "landscape"; every other configuration value, including
     * undefined, is reported as "portrait".
     */
    public String getOrientation() {
        int orientation = context.getResources().getConfiguration().orientation;

        String value = "portrait";

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            value = "landscape";
        }

        return value;

    }

    /**
     * Pixel size of the default display as width x height; for example, 1080 by 1920 pixels gives
     * "1080x1920".
     */
    public String getResolution() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        final int screenWidth = displayMetrics.widthPixels;
        final int screenHeight = displayMetrics.heightPixels;

        return screenWidth + "x" + screenHeight;

    }


    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getOSName(){
        return "android";
    }

    public String getOSVersion(){
        return android.os.Build.VERSION.RELEASE;
    }
    /**
     * Returns "1" only when Wi-Fi network info exists and is connected, otherwise "0".
     */
    public String isWifiConnection() {
        String value = "0";

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (mWifi != null && mWifi.isConnected()) {
            value = "1";
        }

        return value;
    }

    /**
     * Milliseconds since the Unix epoch as a decimal string, so it carries no zone offset;
     * getTimeZone supplies that separately.
     */
    public String getLocalTime(){
        return String.valueOf(System.currentTimeMillis());
    }

    public String getTimeZone(){
        String timeZone = "";

        try {
            timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        } catch (Exception e) {
        }

        return timeZone;
    }

    /**
     * Diagonal in inches, from pixels divided by physical dpi on each axis, rounded to two
     * decimals. For example, 1080x1920 px at 400 dpi gives 2.7 and 4.8 inches; sqrt(7.29 + 23.04)
     * = 5.507, round(550.7) = 551, and 551 / 100.00 = 5.51. Any exception leaves "0.0".
     */
    public String getInchesSize(){
        String inchSize = "0.0";

        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            int widthPixels = metrics.widthPixels;
            int heightPixels = metrics.heightPixels;

            float widthDpi = metrics.xdpi;
            float heightDpi = metrics.ydpi;

            float widthInches = widthPixels / widthDpi;
            float heightInches = heightPixels / heightDpi;

            double diagonalInches = Math.sqrt((widthInches * widthInches) + (heightInches * heightInches));

            inchSize = String.valueOf (Math.round(diagonalInches * 100) / 100.00);

        } catch (Exception e) {
        }

        return inchSize;
    }

    /**
     * Builds a fresh map on each call and reads every value at that moment. The request classes
     * call it from Volley's getParams, so values reflect send time.
     */
    public static Map<String, String> getQueryParams() {
        MobileData mobileData = new MobileData(CustomAds.getApplication());
        Map<String, String> params = new HashMap<String, String>();
        params.put("package", mobileData.getPackageName());
        params.put("locale", mobileData.getLanguage());
        params.put("country", mobileData.getCountry());
        params.put("screen_orientation", mobileData.getOrientation());
        params.put("screen_resolution", mobileData.getResolution());
        params.put("screen_inches", mobileData.getInchesSize());
        params.put("device_brand", mobileData.getDeviceBrand());
        params.put("device_model", mobileData.getDeviceModel());
        params.put("os_name", mobileData.getOSName());
        params.put("os_version", mobileData.getOSVersion());
        params.put("wifi_connection", mobileData.isWifiConnection());
        params.put("time_local", mobileData.getLocalTime());
        params.put("time_zone", mobileData.getTimeZone());

        // The gadid key is left out entirely while the advertising id is null or empty.
        if(gAdId != null && !gAdId.equals("")){
            params.put("gadid", gAdId);
        }

        return params;
    }


}
