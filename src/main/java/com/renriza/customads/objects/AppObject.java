/*
 * Holds the data of one advertised item: a title and description, store and direct links, image
 * URLs, call-to-action details, two banner lines and two flags. The ad id, title and both links
 * read back as an empty string, never null, while every other string getter can return null.
 */
package com.renriza.customads.objects;

public class AppObject{
	private String title;
	private String marketUrl;
	private String directUrl;
	private String logoImageUrl;
	private String previewImageUrl;
	private String description;
	private String adId;
	private String ctaTitle;
	private String ctaImageUrl;
	private String bannerDetailLine1;
	private String bannerDetailLine2;
	private boolean isApp;
	private boolean logoHasAlpha;
	
	/**
	 * Leaves the ad id and preview image unset, so getAdId then answers "" and getPreviewImageUrl
	 * answers null.
	 */
	public AppObject(String title, String marketUrl, String directUrl, String logoImageUrl){
		this.title = title;
		this.marketUrl = marketUrl;
		this.directUrl = directUrl;
		this.logoImageUrl = logoImageUrl;
	}
	
	/**
	 * The only way to set the ad id, since it has no setter.
	 */
	public AppObject(String adId, String title, String marketUrl, String directUrl, String logoImageUrl, String previewImageUrl){
		this.adId = adId;
		this.title = title;
		this.marketUrl = marketUrl;
		this.directUrl = directUrl;
		this.logoImageUrl = logoImageUrl;
		this.previewImageUrl = previewImageUrl;
	}
	
	/**
	 * A null ad id is replaced by "" and kept in the field, so later calls skip this branch.
	 */
	public String getAdId() {
		if(adId == null){
			adId = "";
		}
		
		return adId;
	}
	
	/**
	 * Same lazy replacement as getAdId; setTitle(null) stores null again, which the next call
	 * turns back into "". The two link getters below work the same way.
	 */
	public String getTitle() {
		if(title == null){
			title = "";
		}
		
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getMarketUrl() {
		if(marketUrl == null){
			marketUrl = "";
		}
		return marketUrl;
	}
	
	public void setMarketUrl(String marketUrl) {
		this.marketUrl = marketUrl;
	}
	
	public String getDirectUrl() {
		if(directUrl == null){
			directUrl = "";
		}
		return directUrl;
	}
	
	public void setDirectUrl(String directUrl) {
		this.directUrl = directUrl;
	}
	
	/**
	 * Unlike the title and link getters, this returns null when no logo was given.
	 */
	public String getlogoImageUrl() {
		return logoImageUrl;
	}
	
	public void setlogoImageUrl(String logoImageUrl) {
		this.logoImageUrl = logoImageUrl;
	}
	
	public String getPreviewImageUrl() {
		return previewImageUrl;
	}
	
	public void setPreviewImageUrl(String previewImageUrl) {
		this.previewImageUrl = previewImageUrl;
	}
	
	public void setDescription(String description){
		this.description = description;
	}
	
	public String getDescription(){
		return description;
	}
	
	public void setCTATitle(String ctaTitle){
		this.ctaTitle = ctaTitle;
	}
	
	public String getCTATitle(){
		return ctaTitle;
	}
	
	public void setCTAImageUrl(String ctaImageUrl){
		this.ctaImageUrl = ctaImageUrl;
	}
	
	public String getCTAImageUrl(){
		return ctaImageUrl;
	}
	
	public void setBannerDetailLine1(String bannerDetailLine1){
		this.bannerDetailLine1 = bannerDetailLine1;
	}
	
	public String getBannerDetailLine1(){
		return bannerDetailLine1;
	}
	
	public void setBannerDetailLine2(String bannerDetailLine2){
		this.bannerDetailLine2 = bannerDetailLine2;
	}
	
	public String getBannerDetailLine2(){
		return bannerDetailLine2;
	}
	
	/**
	 * Both flags default to false when never set.
	 */
	public void setIsApp(boolean isApp){
		this.isApp = isApp;
	}
	
	public boolean getIsApp(){
		return isApp;
	}
	
	public void setLogoHasAlpha(boolean logoHasAlpha){
		this.logoHasAlpha = logoHasAlpha;
	}
	
	public boolean getLogoHasAlpha(){
		return logoHasAlpha;
	}
}
