/*
 * Tracks which posts have already been used for notifications by storing one JSON array of
 * NotificationItem entries in SharedPreferences, one entry per post. The constructor loads that
 * list, rebuilding it from the posts whenever it is absent, unreadable or of a different length.
 * getRandomItem picks among entries not yet notified, marks the pick and saves the whole list
 * again; once every entry is marked, the list is rebuilt so the cycle starts over.
 */
package com.welriren.frasesdelavida.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welriren.frasesdelavida.database.Post;
import com.welriren.frasesdelavida.exceptions.GsonParseException;

import java.util.ArrayList;
import java.util.Random;

public class NotificationLocalItemsManager {

	private static final String notificationItems = "NOTIFICATION_ITEMS";
	private static final String notificationPreferences = "NOTIFICATION_ITEMS_DETAILS";
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private ArrayList<Post> posts;
	private ArrayList<NotificationItem> notificationItemList;
	
	public NotificationLocalItemsManager(Context mContext, ArrayList<Post> posts)
	{
		this.posts = posts;
		prefs = mContext.getSharedPreferences(notificationPreferences,Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.commit();
		notificationItemList = getItemList();
	}
	
	/**
	 * Only the count is compared with posts, so a stored list of the same length but for different
	 * post ids is kept as it is.
	 */
	private ArrayList<NotificationItem> getItemList()
	{
		ArrayList<NotificationItem> notifyItems = new ArrayList<NotificationItem>();
		// An empty string means no list has been saved yet; the fresh list is written first so the
		// parse below reads it back.
		if(getCurrentNotificationItems().equals(""))
		{
			notifyItems = getPostListToItemList();
			this.setCurrentNotificationItemsByObject(notifyItems);
		}
		
		try {
			notifyItems = getCurrentNotificationItemObjects();
			if((posts.size() > notifyItems.size())||(posts.size() < notifyItems.size()))
			{
				notifyItems = getPostListToItemList();
				this.setCurrentNotificationItemsByObject(notifyItems);
			}
		} catch (Exception e) {
			notifyItems = getPostListToItemList();
			this.setCurrentNotificationItemsByObject(notifyItems);
			e.printStackTrace();
		}

		return notifyItems;
	}
	
	public String getCurrentNotificationItems()
	{
		return prefs.getString(notificationItems, "");
	}
	
	private ArrayList<NotificationItem> getCurrentNotificationItemObjects() throws GsonParseException
	{
		String data = getCurrentNotificationItems();
		Gson gson = new Gson();
		ArrayList<NotificationItem> notifyItemList = new ArrayList<NotificationItem>();
		try
		{
			NotificationItem[] itemList = gson.fromJson(data, NotificationItem[].class);
			for(NotificationItem item:itemList)
			{
				notifyItemList.add(item);
			}
			
			return notifyItemList;
		}catch(JsonParseException e)
		{
			throw new GsonParseException(e);
		}
		
	}
	
	private void setCurrentNotificationItems(String data)
	{
		editor.putString(notificationItems, data);
		editor.commit();
	}
	
	private void setCurrentNotificationItemsByObject(ArrayList<NotificationItem> notifyItems)
	{
		Gson gson = new Gson();
		String jsonNotifyItems = gson.toJson(notifyItems);
		setCurrentNotificationItems(jsonNotifyItems);
	}
	
	/**
	 * Entry ids are positions in post order and each entry keeps the post id as a string, so three
	 * posts yield ids 0, 1 and 2, all unmarked.
	 */
	private ArrayList<NotificationItem> getPostListToItemList()
	{
		ArrayList<NotificationItem> notificationItemList = new ArrayList<NotificationItem>();
		int counter = 0;
		for(Post post:posts)
		{
			notificationItemList.add(new NotificationItem(counter, String.valueOf(post.getId()), false));
			counter++;
		}
		
		return notificationItemList;
	}
	
	/**
	 * Needs at least one post, since Random.nextInt requires a positive bound.
	 */
	public NotificationItem getRandomItem()
	{		
		ArrayList<NotificationItem> notNotifiedItems = new ArrayList<NotificationItem>();
		for(int i = 0; i < notificationItemList.size(); i++)
		{
			if(!notificationItemList.get(i).hasBeenNotified())
			{
				notNotifiedItems.add(notificationItemList.get(i));
			}
		}
		
		if(notNotifiedItems.size() == 0)
		{
			notificationItemList = getPostListToItemList();
			setCurrentNotificationItemsByObject(notificationItemList);
			try {
				// After the reset every entry is unmarked, so all posts are candidates; these are
				// parsed objects, not the ones held in notificationItemList.
				notNotifiedItems = getCurrentNotificationItemObjects();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		Random randomizer = new Random();
		NotificationItem randomItem = notNotifiedItems.get(randomizer.nextInt(notNotifiedItems.size()));
		randomItem.setHasBeenNotified(true);
		
		// Matches the chosen entry to the list entry with the same id, which matters when the
		// candidate came from the parsed copy rather than from the list itself.
		notificationItemList = updateItemListByObject(notificationItemList, randomItem);
		setCurrentNotificationItemsByObject(notificationItemList);
		
		return randomItem;
	}
	
	private ArrayList<NotificationItem> updateItemListByObject(ArrayList<NotificationItem> itemList, NotificationItem randomItem)
	{
		for(int i = 0; i < itemList.size(); i++)
		{
			if(randomItem.getId() == itemList.get(i).getId())
			{
				itemList.get(i).replace(randomItem);
			}
		}
		
		return itemList;
	}
}
