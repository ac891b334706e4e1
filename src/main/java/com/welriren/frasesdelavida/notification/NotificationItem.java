/*
 * Tracks one item in the notification rotation: a position id, a title that the external manager
 * fills with a post id, and whether it has been shown. Gson stores it by field name, so renaming a
 * field changes the stored JSON keys, and lists saved earlier lose that value.
 */
package com.welriren.frasesdelavida.notification;

/**
 * Objeto de notificación para determinar si se ha o no notificado o no en una lista
 */

public class NotificationItem
{
    private int     id;
    private String  title;
    private boolean hasBeenNotified;

    public NotificationItem(int id, String title, boolean hasBeenNotified)
    {
        this.id               = id;
        this.title            = title;
        this.hasBeenNotified  = hasBeenNotified;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setHasBeenNotified(boolean hasBeenNotified)
    {
        this.hasBeenNotified = hasBeenNotified;
    }

    public int getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    public boolean hasBeenNotified()
    {
        return hasBeenNotified;
    }

    /**
     * Copies all three fields, so the receiving entry takes the other item's id as well as its
     * title and state.
     */
    public void replace(NotificationItem item)
    {
        this.id              = item.getId();
        this.title           = item.getTitle();
        this.hasBeenNotified = item.hasBeenNotified();
    }
}
