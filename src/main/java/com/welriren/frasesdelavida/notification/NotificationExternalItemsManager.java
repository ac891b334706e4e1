/*
 * Keeps one entry per remote post id, each with a notified flag, in private shared preferences as
 * Gson JSON, so random picks do not repeat until every post has been shown once. The constructor
 * loads the stored list and rebuilds it whenever it no longer matches the ids it was given.
 * getRandomItem picks among entries not yet notified, marks the pick, and writes the whole list
 * back.
 */
package com.welriren.frasesdelavida.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welriren.frasesdelavida.exceptions.GsonParseException;

import java.util.ArrayList;
import java.util.Random;

/**
 * Manager para el cotrol y almacenamiento de Objetos de Notificación
 */

public class NotificationExternalItemsManager
{
    /**
     * In-memory copy of the stored list; each entry's id is its position in postIds and its title
     * is the post id.
     */
    private ArrayList<NotificationItem> notificationItemList;
    private ArrayList<String>           postIds;

    private SharedPreferences prefs;
    private SharedPreferences.Editor  editor;

    private static final String notificationItems = "NOTIFICATION_EXTERNAL_ITEMS";
    private static final String notificationPreferences = "NOTIFICATION_EXTERNAL_ITEMS_DETAILS";

    public NotificationExternalItemsManager(Context context, ArrayList<String> postIds)
    {
        this.postIds = postIds;

        prefs = context.getSharedPreferences(notificationPreferences, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.commit();


        // Loading here reconciles the stored list with postIds before getRandomItem is called.
        notificationItemList = this.getItemList();
    }

    private ArrayList<NotificationItem> getItemList()
    {
        ArrayList<NotificationItem> itemList = new ArrayList<NotificationItem>();
        // First run: nothing is stored yet, so a fresh list is saved before the parse below.
        if(this.getCurrentNotificationItems().equals(""))
        {
            itemList = this.getPostListToItemList();
            this.setCurrentNotificationItemsByObject(itemList);
        }

        try
        {
            itemList = this.getCurrentNotificationItemObjects();
            // the same number of posts may still be other posts
            boolean postsChanged = false;
            // Compares entries position by position: stored [a,b,c] with ids [a,b,c] keeps the
            // notified flags, while ids [a,c,d] marks a change and the list is rebuilt with every
            // flag cleared.
            for(int i = 0; i < itemList.size() && i < postIds.size(); i++)
            {
                postsChanged |= !postIds.get(i).equals(itemList.get(i).getTitle());
            }
            // A length difference also forces a rebuild, because the loop above only checks up to
            // the shorter list.
            if((postIds.size()) > (itemList.size()) || (postIds.size()) < (itemList.size()) || postsChanged)
            {
                itemList = this.getPostListToItemList();
                this.setCurrentNotificationItemsByObject(itemList);
            }
        }
        catch (Exception e)
        {
            // Stored data that cannot be parsed is replaced with a fresh list.
            itemList = this.getPostListToItemList();
            this.setCurrentNotificationItemsByObject(itemList);
            e.printStackTrace();
        }
        return itemList;
    }

    public String getCurrentNotificationItems()
    {
        return prefs.getString(notificationItems, "");
    }

    private ArrayList<NotificationItem> getCurrentNotificationItemObjects() throws GsonParseException
    {
        String data = this.getCurrentNotificationItems();
        Gson json   = new Gson();

        ArrayList<NotificationItem> result = new ArrayList<NotificationItem>();


        try
        {
            NotificationItem[] jsonList = json.fromJson(data, NotificationItem[].class);
            for(NotificationItem item : jsonList)
            {
                result.add(item);
            }
        }
        catch (JsonParseException e)
        {
            // Gson's parse error is wrapped in the app's GsonParseException, which getItemList
            // catches.
            throw new GsonParseException(e);
        }
        return result;
    }


    private void setCurrentNotificationItems(String jsonItems)
    {
        editor.putString(notificationItems, jsonItems);
        editor.commit();
    }

    private void setCurrentNotificationItemsByObject(ArrayList<NotificationItem> itemList)
    {
        Gson gson = new Gson();
        String itemJson = gson.toJson(itemList);
        this.setCurrentNotificationItems(itemJson);
    }

    private ArrayList<NotificationItem> getPostListToItemList()
    {
        ArrayList<NotificationItem> resItems = new ArrayList<NotificationItem>();
        int counter = 0;
        for(String postId : postIds)
        {
            // Ids run 0..n-1 in list order, which updateItemListByObject uses to find the entry;
            // every new item starts as not notified.
            NotificationItem item = new NotificationItem(counter, postId, false);
            resItems.add(item);
            counter++;
        }
        return resItems;
    }

    /**
     * Esta función devuelve un elemento aleatorio dentro del lista de elementos de notificación
     * @return Elemento Aleatorio
     */
    public NotificationItem getRandomItem()
    {


        ArrayList<NotificationItem> tempList = new ArrayList<NotificationItem>();
        for(int i = 0; i < notificationItemList.size(); i++)
        {
            if(!notificationItemList.get(i).hasBeenNotified())
            {
                tempList.add(notificationItemList.get(i));
            }

        }
        // Once every post has been shown, all flags are cleared and the candidates are re-read
        // from the stored JSON, so they are separate objects from notificationItemList.
        if(tempList.size() == 0)
        {
            notificationItemList = this.getPostListToItemList();
            this.setCurrentNotificationItemsByObject(notificationItemList);
            try
            {
                tempList = this.getCurrentNotificationItemObjects();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        Random randomizer = new Random();

        // With an empty postIds, tempList stays empty and nextInt(0) throws
        // IllegalArgumentException; the receiver only builds this manager for a non-empty list.
        NotificationItem randomItem = tempList.get(randomizer.nextInt(tempList.size()));
        randomItem.setHasBeenNotified(true);

        // Usually randomItem is itself an element of notificationItemList, but after the reset
        // above it is a parsed copy, so its state is copied into the entry with the same id before
        // saving.
        notificationItemList = updateItemListByObject(notificationItemList, randomItem);
        this.setCurrentNotificationItemsByObject(notificationItemList);

        return randomItem;
    }

    private ArrayList<NotificationItem> updateItemListByObject(ArrayList<NotificationItem> itemList, NotificationItem item)
    {
        // The list is changed in place and returned, not copied.
        ArrayList<NotificationItem> result = itemList;
        for(int i = 0; i < result.size(); i++)
        {
            if(item.getId() == result.get(i).getId())
            {
                result.get(i).replace(item);
            }
        }
        return result;
    }
}
