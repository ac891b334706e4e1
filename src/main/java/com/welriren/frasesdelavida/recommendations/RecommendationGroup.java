/*
 * A titled group of recommendations. Nothing in this class assigns either field, so both stay null
 * unless set from outside.
 */
package com.welriren.frasesdelavida.recommendations;

import java.util.ArrayList;

public class RecommendationGroup{
	private String title;
	private ArrayList<Recommendation> items;
	
	public String getTitle() {
		return title;
	}
	
	public ArrayList<Recommendation> getItems() {
		return items;
	}
}
