package com.welriren.frasesdelavida.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

public class CustomNotificationManager
{
    /*
    * Gestiona la frecuencia de las notification y programa la alarma
    * que las lanza según dicha frecuencia.
     */

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * Values stored under the notification key. Any other stored value makes setNotification
     * neither schedule nor cancel.
     */
    public static final int NONE         = 0;
    public static final int DAILY        = 1;
    public static final int WEEKLY       = 2;
    public static final int CONTINUOUSLY = 3;

    private static final String notification       = "notification";
    private static final String imageQuanty        = "imageQuanty";

    /**
     * day is a Calendar.DAY_OF_WEEK value, where 1 is Calendar.SUNDAY. Every alarm fires at second
     * 15 of its minute.
     */
    private static final int day = 1;
    private static final int second = 15;
    private static final int hour = 9;
    private static final int minute = 0;

    private Context context;

    public CustomNotificationManager(Context context)
    {
         prefs = context.getSharedPreferences(notification, Context.MODE_WORLD_READABLE);
         prefs = context.getSharedPreferences(imageQuanty, Context.MODE_PRIVATE);
         this.context = context;

         editor = prefs.edit();
         editor.commit();
    }

    /*
    * Esta función crea una nueva notification ó la reemplaza por otra con los
    * valores nuevos en caso de ella existir
    */

    public void createNotification()
    {
        // With nothing stored the frequency reads as DAILY, so this schedules a daily alarm on the
        // first boot.
        if(getCurrentNotificationFrecuency() != NONE)
        {
            this.setNotification();
        }
    }

    /*
    * Esta función define la frecuencia de las notification la prefs de
    * notification a CONTINUOUSLY y despues llama a la función setNotification
    * para que se cancele el patrón de notificacion anterior y se cree el nuevo
    */
    public void setNotificationContinuouslyFrecuency()
    {
        // Committed before setNotification, which reads the frequency back from prefs.
        editor.putInt(notification, CONTINUOUSLY);
        editor.commit();
        this.setNotification();
    }

    /*
    * Esta función define la frecuencia de las notification la prefs de
    * notification a DAILY y despues llama a la función setNotification
    * para que se cancele el patrón de notificacion anterior y se cree el nuevo
    */
    public void setNotificationDailyFrecuency()
    {
        editor.putInt(notification, DAILY);
        editor.commit();
        this.setNotification();
    }

    /*
    * Esta función define la frecuencia de las notification la prefs de
    * notification a WEEKLY y despues llama a la función setNotification
    * para que se cancele el patrón de notificacion anterior y se cree el nuevo
    */

    public void setNotificationWeeklyFrecuency()
    {
        editor.putInt(notification, WEEKLY);
        editor.commit();
        this.setNotification();
    }

    /*
    * Esta función define la frecuencia de las notification la prefs de
    * notification a NONE y despues llama a la función setNotification
    * para que se cancele el patrón de notificacion anterior.
    * ¡esta opción cancela completamente la posibilidad de recibir notification!
    */

    public void setNotificationNoneFrecuency()
    {
        editor.putInt(notification, NONE);
        editor.commit();

        this.setNotification();
    }

    /*
    * Esta función devuelve la frecuencia actual de de las notification o
    * devuelve por defecto DAILY si no se ha guardado ninguna.
    */
    public int getCurrentNotificationFrecuency()
    {
        return prefs.getInt(notification, DAILY);
    }

    /*
    * Esta función cambia la cantidad actual de las notification
    */
    public void setImageQuanty(int quanty)
    {
        editor.putInt(CustomNotificationManager.imageQuanty, quanty);
        editor.commit();
    }

    /*
    * Esta función devuelve la ultima cantidad de las notification
    */
    public int getLastImageQuanty()
    {
        return prefs.getInt(CustomNotificationManager.imageQuanty, 0);
    }

    /*
    * Esta función verifica si existe ya un notification creada.
    */
    public boolean notificationExists()
    {
        // True while a PendingIntent for this receiver with request code 0 exists, which is the
        // code setNotification uses.
        boolean alarmUp = false;
        boolean result  = false;
        Intent intent = new Intent(context, CustomNotificationBroadcastReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
        alarmUp = (sender != null);
        if (alarmUp)
        {
            result = true;
        }
        else
        {
            result = false;
        }

        return result;
    }

    /*
    * Esta función establece la configuración del broadcast receiver en synch.
    * con la configuración del prefs correspondiente a la notification
    */
    private void setNotification()
    {
        AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, CustomNotificationBroadcastReceiver.class);
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 0 and makes a
        // new one, so an alarm still holding the old one no longer delivers.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar time = Calendar.getInstance();

        time.setTimeInMillis(System.currentTimeMillis());

        switch (this.getCurrentNotificationFrecuency())
        {
            case NONE:
                alarm.cancel(pending);
                break;
            case CONTINUOUSLY:
                // Aims at the next hour mark plus 15 seconds. Example: at 10:40 the time becomes
                // 10:00:15, already past, so the first alarm is 11:00:15 and then hourly.
                time.set(Calendar.MINUTE, 0);
                time.set(Calendar.SECOND, second);
                if (time.getTimeInMillis() < System.currentTimeMillis())
                {
                    time.setTimeInMillis(time.getTimeInMillis() + AlarmManager.INTERVAL_HOUR);
                }
                alarm.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, pending);
                break;
            case DAILY:
                // Example: at 14:00 the time becomes 09:00:15 today, already past, so the first
                // alarm is tomorrow at 09:00:15 and then daily.
                time.set(Calendar.HOUR_OF_DAY, hour);
                time.set(Calendar.MINUTE, minute);
                time.set(Calendar.SECOND, second);
                if (time.getTimeInMillis() < System.currentTimeMillis())
                {
                    time.setTimeInMillis(time.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
                }
                alarm.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
                break;
            case WEEKLY:
                time.set(Calendar.HOUR_OF_DAY, hour);
                time.set(Calendar.MINUTE, minute);
                time.set(Calendar.SECOND, second);
                // DAY_OF_WEEK moves within the calendar's current week, whose first day depends on
                // the locale. A Sunday already past is pushed 7 days ahead.
                time.set(Calendar.DAY_OF_WEEK, day);
                if (time.getTimeInMillis() < System.currentTimeMillis())
                {
                    time.setTimeInMillis(time.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 7);
                }
                alarm.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pending);
                break;
            default:
                break;
        }
    }
}
