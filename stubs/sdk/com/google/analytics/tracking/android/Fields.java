// Stand-in for Google Analytics v3's Fields: the names of the hit parameters.
package com.google.analytics.tracking.android;

public class Fields {
	public static final String HIT_TYPE = "hitType";
	public static final String SCREEN_NAME = "screenName";
	public static final String EVENT_CATEGORY = "eventCategory";
	public static final String EVENT_ACTION = "eventAction";
	public static final String EVENT_LABEL = "eventLabel";
	public static final String EVENT_VALUE = "eventValue";
	public static final String CAMPAIGN_NAME = "campaignName";
	public static final String CAMPAIGN_SOURCE = "campaignSource";
	public static final String CAMPAIGN_MEDIUM = "campaignMedium";
	public static final String CAMPAIGN_KEYWORD = "campaignKeyword";
	public static final String CAMPAIGN_CONTENT = "campaignContent";
}
