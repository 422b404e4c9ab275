/*
 * Carries one RSS item and keeps its date in two forms. pubDate is a display string in the
 * dd/MM/yyyy HH:mm pattern, and it is also what gets stored. tmpDate is the parsed Date used for
 * ordering. setPubDate converts from the feed's English RSS date format, while
 * setPubDateFromDatabase reads the stored pattern back. Posts sort newest first and are equal when
 * their URLs match.
 */
package com.info.entity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Evènement reçu depuis un flux RSS */
public class Post implements Comparable<Post>, Serializable {

	private static final long serialVersionUID = 1L;
	
	private String pubDate;
	private String title;
	private String description;
	private String thumbnail;
	private String url;
	private String rss;
	private boolean read;
	/**
	 * Starts as the creation time and is replaced only when a date parses.
	 */
	private Date tmpDate = new Date();
	
	public Post() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String pTitle) {
		// A null title throws here. The apostrophe entity is turned back into a plain apostrophe.
		this.title = pTitle.replace("&#39;", "\'");
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String pImg) {
		this.thumbnail = pImg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String pUrl) {
		this.url = pUrl;
	}

	public void setDescription(String pDescription) {
		this.description = pDescription.replace("&#13;", "")
		.replace("[embedded content]", "");
	}

	public String getDescription() {
		return description;
	}

	public void setPubDateFromDatabase(String pubDate) {
		
		try
		{
			 SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE);
			 tmpDate = sdf.parse(pubDate);
		}
		catch(Exception e)
		{
			this.pubDate = "";
		}

		this.pubDate = pubDate;
	}
	
	public void setPubDate(String pPubDate) {
		
		// If parsing fails tmpDate keeps its previous value, so the formatting below writes that
		// time into pubDate.
		try
		{
			 SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);
			 tmpDate = sdf.parse(pPubDate);			 
		}
		catch(ParseException p)
		{
			this.pubDate = "err1";
		}
		

	    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE);
		this.pubDate = sdf.format(getTmpDate());		
	}
	
	public String getPubDate() {
		return pubDate;
	}

	@Override
	public int compareTo(Post another) {
        // The arguments are reversed so that a later date sorts before an earlier one.
        return another.getTmpDate().compareTo(this.getTmpDate());
	}

	@Override
	public boolean equals(Object obj) {
		boolean equal = false;
		
		if(obj != null && obj instanceof Post)
			equal = this.url.equals(((Post)obj).url);
		 
		return equal;
	}

	public Date getTmpDate() {
		return tmpDate;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isRead() {
		return read;
	}

	public void setRss(String rss) {
		this.rss = rss;
	}

	public String getRss() {
		return rss;
	}

}
