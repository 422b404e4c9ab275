/*
 * Gives post-level access to the t_post table. The constructor only builds the DatabaseHelper.
 * open() must run before any insert, query, update or delete, because the database field stays
 * null until then. close() releases the helper's connection. Posts are grouped by the feed string
 * passed as rss and addressed one by one by their URL.
 */
package com.info.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.info.entity.Post;

import java.util.ArrayList;
import java.util.List;

public class InfoDataSource {
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;

	/**
	 * Constructeur de la classe
	 * @param context
	 * le contexte de l'application qui nous permet premièrement d'accèder à la ressource
	 */
	public InfoDataSource(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	/**
	 * Ouverture de la base
	 * @throws SQLException
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Fermeture de la base
	 */
	public void close() {
		dbHelper.close();
	}
	
	public void insertPost(Post p, String rss)
	{
		// The read flag is bound as a Boolean, which SQLite receives as 1 or 0. The date stored is
		// the already formatted pubDate string, which setPubDateFromDatabase parses back.
		database.execSQL("insert into t_post(post_date, post_titre, post_description, post_url, post_read, post_rss) values (?, ?, ?, ?, ?, ?)",
				new Object[] { p.getPubDate(), p.getTitle(), p.getDescription(), p.getUrl(), p.isRead(), rss });
	}

	
	public void deletePostsFromRssFeed(String rss)
	{
		database.execSQL("delete from t_post where post_rss = ?", new String[] { rss });
	}
	
	
	public List<Post> getAllPostsFromRssFeed(String rss)
	{
		List<Post> p = new ArrayList<Post>();
		
		Cursor c = database.rawQuery("select post_date, post_titre, post_description, post_url, post_read, post_rss from t_post where post_rss = ?",
				new String[] { rss });
		
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		c.moveToFirst();
		while(!c.isAfterLast())
		{
			p.add(cursorToPost(c));
			c.moveToNext();
		}
		c.close();
		
		Log.i("Debug", "getAllPostsFromRssFeed(" + rss + ") " + p.size() );

		return p;
	}
	
	/**
	 * Column indices follow the select order in getAllPostsFromRssFeed, and only a stored 1 counts
	 * as read.
	 */
	private Post cursorToPost(Cursor cursor)
	{
	    Post post = new Post();
	    post.setPubDateFromDatabase(cursor.getString(0));
	    post.setTitle(cursor.getString(1));
	    post.setDescription(cursor.getString(2));
	    post.setUrl(cursor.getString(3));
	    post.setRead(cursor.getInt(4) == 1);
	    post.setRss(cursor.getString(5));
	    
	    return post;
	}
	
	/**
	 * Every row with this URL is updated, including copies stored under other feeds.
	 */
	public void setPostRead(String url)
	{
		database.execSQL("update t_post set post_read = 1 where post_url = ?", new String[] { url });
	}
	
	public void deletePost(String url)
	{
		database.execSQL("delete from t_post where post_url = ?", new String[] { url });
	}

}
