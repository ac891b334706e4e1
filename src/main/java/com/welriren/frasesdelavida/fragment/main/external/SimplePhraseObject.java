/*
 * Holds one pager phrase: id, title, content and share URL. With the no-arg constructor each stays
 * an empty string. Title has no getter here.
 */
package com.welriren.frasesdelavida.fragment.main.external;

public class SimplePhraseObject {

	private String id = "";
	private String title = "";
	private String content = "";
	private String shareUrl = "";

	public SimplePhraseObject() {}

	/**
	 * Arguments are stored as given, so a null replaces the empty-string default.
	 */
	public SimplePhraseObject( String id, String title, String content, String shareUrl ) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.shareUrl = shareUrl;
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getShareUrl() {
		return shareUrl;
	}

}
