/*
 * Row contract whose flags tell the adapter which class to cast to.
 */
package com.welriren.frasesdelavida.main;

public interface MainActivityListViewItem
{
    public boolean      isSection();
    public boolean      isCategory();
    public boolean      isRecommendation();
    public String       getTitle();
}
