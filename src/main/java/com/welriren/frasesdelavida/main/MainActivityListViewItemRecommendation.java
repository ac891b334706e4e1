/*
 * Holds a recommended item's title and three links, and reports itself as a recommendation so the
 * list adapter draws it with the image layout.
 */
package com.welriren.frasesdelavida.main;

public class MainActivityListViewItemRecommendation implements MainActivityListViewItem
{

    private String  title;
    private String  imageUrl;
    private String  marketUrl;
    private String  directUrl;

    /**
     * Arguments arrive as title, market link, direct link, image link, an order that differs from
     * the field declarations, so callers must keep to this order.
     */
    public MainActivityListViewItemRecommendation(String title, String marketUrl, String directUrl, String imageUrl)
    {
        this.title   = title;
        this.imageUrl  = imageUrl;
        this.marketUrl = marketUrl;
        this.directUrl = directUrl;
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getMarketUrl()
    {
        return marketUrl;
    }

    public void setMarketUrl(String marketUrl)
    {
        this.marketUrl = marketUrl;
    }

    public String getDirectUrl()
    {
        return directUrl;
    }

    public void setDirectUrl(String directUrl)
    {
        this.directUrl = directUrl;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    @Override
    public boolean isSection()
    {
        return false;
    }

    @Override
    public boolean isCategory()
    {
        return false;
    }

    @Override
    public boolean isRecommendation()
    {
        // This is the only true flag, which makes the adapter cast to this class and load
        // getImageUrl into the row.
        return true;
    }
}
