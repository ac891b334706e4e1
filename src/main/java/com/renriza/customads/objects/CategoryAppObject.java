/*
 * Groups AppObject items under one title, starting from an empty list unless one is supplied.
 */
package com.renriza.customads.objects;

import java.util.ArrayList;

public class CategoryAppObject {
	private String title;
	private ArrayList<AppObject> items = new ArrayList<AppObject>();
	
	public CategoryAppObject(String title){
		this.title = title;
	}
	
	/**
	 * Keeps the caller's list itself, not a copy, so addItem appends to it; a null list makes
	 * addItem throw.
	 */
	public CategoryAppObject(String title, ArrayList<AppObject> items){
		this.title = title;
		this.items = items;
	}
	
	public String getTitle(){
		return title;
	}
	
	public ArrayList<AppObject> getItems(){
		return items;
	}
	
	public void addItem(AppObject appObject){
		items.add(appObject);
	}
}
