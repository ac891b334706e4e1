/*
 * Wraps a JSON string and turns it into a list of RecommendationGroup objects with Gson,
 * converting every parse failure into a GsonParseException so callers handle one checked type.
 */
package com.welriren.frasesdelavida.recommendations;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welriren.frasesdelavida.exceptions.GsonParseException;

import java.util.ArrayList;

public class Recommendations {
	private String data;
	
	public Recommendations(String data)
	{
		this.data = data;
	}
	
	public ArrayList<RecommendationGroup> getRecommendationGroupList() throws GsonParseException
	{
		Gson gson = new Gson();
		ArrayList<RecommendationGroup> recommendationGroupList = new ArrayList<RecommendationGroup>();
		try
		{
			RecommendationGroup[] tRecommendationGroupList = gson.fromJson(this.data, RecommendationGroup[].class);
			// Gson returns null for empty input, which is reported here as a parse error rather
			// than as an empty list.
			if(tRecommendationGroupList == null)
			{
				throw new JsonParseException("no recommendation groups in: " + this.data);
			}
			for(RecommendationGroup recommendationGroup:tRecommendationGroupList)
			{
				recommendationGroupList.add(recommendationGroup);
			}
			return recommendationGroupList;
		}catch(JsonParseException e)
		{
			throw new GsonParseException(e);
		}
		
	}
}
