/*
 * Holds one slider row: a header when isCategory is true, otherwise an app entry that keeps its
 * category title and gets its AppObject through setAppObject after construction.
 */
package com.renriza.customads.slider.simple;

import com.renriza.customads.objects.AppObject;

public class CustomAdSliderSimpleListViewItem {
	private String categoryTitle = "";
	private boolean isCategory = false;
	private AppObject appObject;

	public CustomAdSliderSimpleListViewItem(String categoryTitle,
			boolean isCategory) {
		this.categoryTitle = categoryTitle;
		this.isCategory = isCategory;
	}

	public String getCategoryTitle() {
		return categoryTitle;
	}

	public boolean isCategory() {
		return isCategory;
	}

	public void setAppObject(AppObject app) {
		appObject = app;
	}

	public AppObject getAppObject() {
		return appObject;
	}
}
