/*
 * Checks that InfoDataSource stores and returns every post field, and that its deletes act only on
 * the given URL or feed. The source is opened before each test and closed after it.
 */
package com.info.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.info.entity.Post;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoDataSourceTest {
	InfoDataSource datasource = new InfoDataSource(RuntimeEnvironment.getApplication());

	@Before
	public void open() {
		datasource.open();
	}

	@After
	public void close() {
		datasource.close();
	}

	static Post post(String url) {
		Post post = new Post();
		post.setTitle("Titre de " + url);
		post.setDescription("<p>Texte</p>");
		post.setPubDate("Wed, 5 Mar 2014 14:30:00 +0000");
		post.setUrl(url);
		return post;
	}

	@Test
	public void roundTripKeepsEveryField() {
		Post post = post("http://x/1");
		post.setRead(true);
		// The read flag is set to true so the test shows it is actually stored, not just left at
		// its default value.
		datasource.insertPost(post, "rss1");
		List<Post> posts = datasource.getAllPostsFromRssFeed("rss1");
		assertEquals(1, posts.size());
		Post stored = posts.get(0);
		assertEquals(post.getPubDate(), stored.getPubDate());
		// The parsed date must survive storage as well as its display text.
		assertEquals(post.getTmpDate(), stored.getTmpDate());
		assertEquals("Titre de http://x/1", stored.getTitle());
		assertEquals("<p>Texte</p>", stored.getDescription());
		assertEquals("http://x/1", stored.getUrl());
		assertEquals("rss1", stored.getRss());
		assertTrue(stored.isRead());
	}

	@Test
	public void deletesTouchOnlyTheirFeedOrUrl() {
		datasource.insertPost(post("http://x/1"), "rss1");
		datasource.insertPost(post("http://x/2"), "rss1");
		datasource.insertPost(post("http://x/3"), "rss2");
		// Deletes only the row with this URL; the other rss1 row and the rss2 row remain.
		datasource.deletePost("http://x/1");
		assertEquals("http://x/2", datasource.getAllPostsFromRssFeed("rss1").get(0).getUrl());
		assertEquals(1, datasource.getAllPostsFromRssFeed("rss1").size());
		datasource.deletePostsFromRssFeed("rss1");
		assertTrue(datasource.getAllPostsFromRssFeed("rss1").isEmpty());
		assertEquals(1, datasource.getAllPostsFromRssFeed("rss2").size());
	}
}
