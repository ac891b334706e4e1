/*
 * Runs when the notification alarm or the boot broadcast arrives, and posts a notification with a
 * phrase. After boot it only reschedules the repeating alarm through CustomNotificationManager.
 * Otherwise run asks the API for post ids for this package and language, then fetches one randomly
 * chosen post and shows it. When no ids come back or any step fails, it shows a random post from
 * the local database instead. Each broadcast creates fresh managers and stores the Context in a
 * field that the asynchronous callbacks read later.
 */
package com.welriren.frasesdelavida.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.welriren.frasesdelavida.MainActivity;
import com.welriren.frasesdelavida.R;
import com.welriren.frasesdelavida.ResourcesHelper;
import com.welriren.frasesdelavida.database.DatabaseManager;
import com.welriren.frasesdelavida.database.Post;
import com.welriren.frasesdelavida.fragment.main.external.ExternalContentManager;
import com.welriren.frasesdelavida.fragment.main.external.SimplePhraseObject;
import com.welriren.frasesdelavida.storage.Storage;

import java.io.File;
import java.util.ArrayList;

/*
 *   NotificationBroadcastReceiver, este es el receptor de la alarma que manda la notification
 */
public class CustomNotificationBroadcastReceiver extends BroadcastReceiver
{
    private CustomNotificationManager notificationManager;
    private ExternalContentManager externalContentManager;

    private Context context;
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Both managers are rebuilt on every broadcast, so nothing carries over between receipts.
        this.notificationManager   = new CustomNotificationManager(context);
        this.externalContentManager = new ExternalContentManager();
        // Alarms do not survive a reboot, so only the schedule is restored here;
        // createNotification schedules nothing when the stored frequency is NONE, and no
        // notification is shown for the boot itself.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
        {
            notificationManager.createNotification();
        }
        else
        {
            // context must be set before run, because run and both callbacks read this field
            // rather than a parameter.
            this.context = context;
            this.run(context.getResources().getString(R.string.package_name), context.getResources().getString(R.string.lang));
        }
    }

    /*
    * Esta función crea la notification
    */
    public void run(String appPackageName, String lang)
    {
        try
        {
            // The request is asynchronous: run returns at once and the rest of the flow continues
            // in the callback, so the outer catch only sees errors raised while building the
            // request.
            Ion.with(context)
                    .load("POST", this.externalContentManager.getApiAppUrl())
                    .setBodyParameter("package", appPackageName)
                    .setBodyParameter("lang", lang)
                    .asJsonArray()
                    .setCallback(new FutureCallback<JsonArray>()
                    {
                        @Override
                        public void onCompleted(Exception exception, JsonArray result)
                        {
                            try
                            {
                                ArrayList<String> ids = new ArrayList<String>();
                                // Each element is read as a string id; a null result or a
                                // non-string element throws, and the catch below falls back to
                                // local items.
                                for(int i = 0; i < result.size(); i++)
                                {
                                    JsonElement element = result.get(i);
                                    String      id      = element.getAsString();

                                    ids.add(id);
                                }

                                if (ids.size() > 0)
                                {
                                    // The ids are handed to the content manager before one is
                                    // picked from them.
                                    externalContentManager.setIds(ids);
                                    runExternalItemsNotification(ids);
                                }
                                else
                                {
                                    // An empty array means there are no remote posts, so a local
                                    // post is shown instead.
                                    showLocalItemsNotification();
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();

                                showLocalItemsNotification();
                            }
                        }
                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void runExternalItemsNotification(ArrayList<String> postIds)
    {
        NotificationExternalItemsManager nim = new NotificationExternalItemsManager(this.context, postIds);
        // Picks a post not yet notified and saves it as notified before the request is sent; its
        // title holds the post id, because NotificationExternalItemsManager builds items with the
        // post id as title.
        final NotificationItem randomItem = nim.getRandomItem();

        try
        {
            Ion.with(context)
                    .load("POST", this.externalContentManager.getApiPostUrl())
                    .setBodyParameter("id", String.valueOf(randomItem.getTitle()))
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>()
                    {
                        @Override
                        public void onCompleted(Exception ex, JsonObject object)
                        {
                            try
                            {
                                // A null response or any missing or non-string field throws here
                                // and sends control to the local fallback.
                                SimplePhraseObject item = new SimplePhraseObject(object.get("id").getAsString(), object.get("title").getAsString(), object.get("content").getAsString(), object.get("shareUrl").getAsString());
                                showExternalItemsNotification(item);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();

                                showLocalItemsNotification();
                            }
                        }
                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void showExternalItemsNotification(SimplePhraseObject item)
    {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("notificationOrigin", "external");
        notificationIntent.putExtra("notificationItemId", item.getId());
        // The extras tell MainActivity which external post to open, and CLEAR_TOP closes
        // activities above an existing MainActivity instead of stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so a tap opens the post from the latest notification.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder= new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getResources().getString(R.string.notification_title))
                .setContentText(context.getResources().getString(R.string.notification_subtitle))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setOngoing(false)
                .setSmallIcon(R.drawable.ic_launcher);

        Notification notification = builder.build();
        // Id 0 is shared with the local path, so this replaces any notification still showing.
        mNotificationManager.notify(0, notification);
    }

    /*
    * Esta función crea la notification
    */
    public void showLocalItemsNotification()
    {
        ArrayList<Post> postList = new ArrayList<Post>();

        ResourcesHelper resources = new ResourcesHelper(context);
        Storage storage           = new Storage(context);

        String notMountedError = context.getResources().getString(R.string.error_sd_not_mounted);

        try
        {
            // The database file is opened from external storage; if that storage is unavailable,
            // the exception lands in the catch below.
            File external_storage = storage.getFilesExternalStorage();

            DatabaseManager dbm = new DatabaseManager(context, resources.getStringByResId(R.string.database_name), external_storage.getAbsolutePath());
            postList = dbm.getBasicPostRows();

            // NotificationLocalItemsManager chooses among the rows just read from the database.
            NotificationLocalItemsManager nim = new NotificationLocalItemsManager(context, postList);
            NotificationItem randomItem = nim.getRandomItem();

            NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.putExtra("notificationOrigin", "local");
            // The local item's title is the id extra, and the origin extra marks this as the local
            // path rather than the external one.
            notificationIntent.putExtra("notificationItemId", randomItem.getTitle());
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder= new NotificationCompat.Builder(context);
            builder.setContentTitle(context.getResources().getString(R.string.notification_title))
                   .setContentText(context.getResources().getString(R.string.notification_subtitle))
                   .setContentIntent(contentIntent)
                   .setAutoCancel(true)
                   .setOngoing(false)
                   .setSmallIcon(R.drawable.ic_launcher);

            Notification notification = builder.build();
            mNotificationManager.notify(0, notification);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception in this path is logged with the card-not-mounted message, and no
            // notification is posted.
            Log.e("SD Error", notMountedError);
        }
    }

    /**
     * Schedules one broadcast to this receiver at the current time, so it fires almost at once and
     * takes the non-boot path. Its own request code keeps it separate from the repeating alarm's
     * PendingIntent, which uses code 0, so it does not replace that alarm.
     */
    public void setNotification(SherlockFragmentActivity activity)
    {
        Intent intent = new Intent(activity, CustomNotificationBroadcastReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(activity.getApplicationContext(), 234324243, intent, 0);
        AlarmManager alarm = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pending);
    }
}
