/*
 * Plain data holder for one recommended app with its title, store link, direct link and image
 * address; every field starts null and is set through its setter.
 */
package com.welriren.frasesdelavida.recommendations;

public class Recommendation{
	private String title;
	private String marketUrl;
	private String directUrl;
	private String imageUrl;
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getMarketUrl() {
		return marketUrl;
	}
	
	public void setMarketUrl(String marketUrl) {
		this.marketUrl = marketUrl;
	}
	
	public String getDirectUrl() {
		return directUrl;
	}
	
	public void setDirectUrl(String directUrl) {
		this.directUrl = directUrl;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
