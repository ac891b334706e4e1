/*
 * Holds the post id list and the phrase cache in static fields, so every instance the fragments
 * create shares the same data, and builds the two endpoint URLs from one base address.
 */
package com.welriren.frasesdelavida.fragment.main.external;

import java.util.ArrayList;

public class ExternalContentManager {

	private static ArrayList<String> postIds = new ArrayList<String>();
    private static SimplePhraseObjectListCached cachedPosts = new SimplePhraseObjectListCached();

	private String apiUrl = "http://api.quotes-host.example";

	public ExternalContentManager() {}

    /**
     * Replaces the shared list for every instance, so later getPostIds calls on any instance
     * return this list.
     */
    public void setIds(ArrayList<String> postIds) {
        ExternalContentManager.postIds = postIds;
    }

    public ArrayList<String> getPostIds() {
        return postIds;
    }

    public SimplePhraseObjectListCached getCachedPosts() {
        return cachedPosts;
    }

    public String getApiAppUrl() {
        return apiUrl + "/app";
    }

    public String getApiPostUrl() {
        return apiUrl + "/post";
    }
	
}
