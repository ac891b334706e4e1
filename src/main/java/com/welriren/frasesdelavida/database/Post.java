/*
 * A local post row with a numeric id, a title and content. All three are set once in the
 * constructor and have no setters.
 */
package com.welriren.frasesdelavida.database;

public class Post {
	private int id;
	private String title;
	private String content;
	
	public Post(int id, String title, String content)
	{
		this.id = id;
		this.title = title;
		this.content = content;
	}
	
	public int getId()
	{
		return id;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public String getContent()
	{
		return content;
	}
}
