/*
 * A list row that is only a titled section header. isSection is true, and isCategory and
 * isRecommendation are false, so code that checks these flags treats it as a header and not as a
 * category or a recommendation.
 */
package com.welriren.frasesdelavida.main;

public class MainActivityListViewItemSection implements MainActivityListViewItem
{
    private String title;

    public MainActivityListViewItemSection(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return this.title;
    }

    @Override
    public boolean isSection()
    {
        return true;
    }

    @Override
    public boolean isCategory()
    {
        return false;
    }

    @Override
    public boolean isRecommendation()
    {
        return false;
    }
}
