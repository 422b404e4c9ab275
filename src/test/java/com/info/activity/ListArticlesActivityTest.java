/*
 * Tests the list refresh against a local HTTP server on a free port. The server serves an RSS 2.0
 * feed and an RDF feed that share one post, plus a path that has no handler. Each test may seed
 * the database first. refresh then starts the activity with the stored posts, as the main menu
 * does, and pumps the main looper until the progress dialog closes. The assertions check the
 * titles shown, the stored rows, the read flags and the error toast.
 */
package com.info.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.info.database.InfoDataSource;
import com.info.entity.Post;
import com.reportr.civ.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListArticlesActivityTest {
	/**
	 * Two dated items; the first item's description is wrapped in CDATA and must be read as its
	 * text.
	 */
	static final String RSS2 = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>A</title>"
			+ "<item><title>Ancien</title><link>http://x/ancien</link><description><![CDATA[<b>a</b>]]></description>"
			+ "<pubDate>Wed, 5 Mar 2014 14:30:00 +0100</pubDate></item>"
			+ "<item><title>Commun</title><link>http://x/commun</link><description>c</description>"
			+ "<pubDate>Thu, 6 Mar 2014 14:30:00 +0100</pubDate></item></channel></rss>";
	/**
	 * Items sit outside the channel under a default namespace, neither item has a pubDate, and
	 * "Commun" has the same link as in the RSS 2.0 feed.
	 */
	static final String RDF = "<?xml version=\"1.0\"?><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
			+ " xmlns=\"http://purl.org/rss/1.0/\"><channel><title>B</title></channel>"
			+ "<item><title>Commun</title><link>http://x/commun</link></item>"
			+ "<item><title>Nouveau</title><link>http://x/nouveau</link><description>n</description></item></rdf:RDF>";

	HttpServer server;
	String feedA, feedB, absent;
	InfoDataSource datasource = new InfoDataSource(RuntimeEnvironment.getApplication());

	@Before
	public void serveFeeds() throws Exception {
		// Port 0 lets the system choose a free port, which is read back below to build the feed
		// URLs.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve("/a", RSS2);
		serve("/b", RDF);
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		feedA = base + "/a";
		feedB = base + "/b";
		// No handler is registered for this path, so the request gets an error status and
		// downloading this feed fails.
		absent = base + "/manquant";
		datasource.open();
	}

	@After
	public void stop() {
		datasource.close();
		server.stop(0);
	}

	void serve(String path, String body) {
		server.createContext(path, exchange -> {
			// The Content-Length header is the byte count of the UTF-8 body, so the client reads
			// exactly the whole feed.
			byte[] bytes = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
	}

	static Post post(String title, String url) {
		Post post = new Post();
		post.setTitle(title);
		post.setDescription("");
		// Dated 3 Mar 2014, older than every post in the feeds, so a seeded post sorts after them.
		post.setPubDate("Mon, 3 Mar 2014 10:00:00 +0100");
		post.setUrl(url);
		return post;
	}

	/** Ouvre la liste comme le menu principal et attend la fin de la mise à jour */
	ListArticlesActivity refresh(String... feeds) throws Exception {
		ArrayList<Post> stored = new ArrayList<Post>();
		for (String feed : feeds)
			stored.addAll(datasource.getAllPostsFromRssFeed(feed));
		Intent intent = new Intent().putStringArrayListExtra("FluxRss", new ArrayList<String>(Arrays.asList(feeds)))
				.putExtra("defaultImage", R.drawable.allafrica1).putExtra("category", "All Africa").putExtra("Posts", stored);
		ListArticlesActivity activity = Robolectric.buildActivity(ListArticlesActivity.class, intent).setup().get();
		assertEquals("All Africa", activity.getTitle());
		// Up to 200 rounds of 50 ms, about 10 s in all; sleeping lets the background thread
		// progress, and idle then runs onPostExecute, which closes the dialog.
		for (int i = 0; i < 200 && activity.ShowProgress.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(activity.ShowProgress.isShowing());
		return activity;
	}

	static List<String> titles(ListArticlesActivity activity) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < activity.lv1.getCount(); i++)
			titles.add(((Post) activity.lv1.getItemAtPosition(i)).getTitle());
		return titles;
	}

	@Test
	public void twoFeedsShowNewestFirstOnceAndAreStored() throws Exception {
		ListArticlesActivity activity = refresh(feedA, feedB);
		// Nouveau has no date and so counts as created now, which puts it first. Commun comes from
		// feedA first (6 Mar), so the undated RDF copy is dropped. Ancien (5 Mar) comes last.
		assertEquals(Arrays.asList("Nouveau", "Commun", "Ancien"), titles(activity));
		// Each feed keeps its own two rows, so the shared post is stored once per feed even though
		// it is shown once.
		assertEquals(2, datasource.getAllPostsFromRssFeed(feedA).size());
		assertEquals(2, datasource.getAllPostsFromRssFeed(feedB).size());
		assertEquals(null, ShadowToast.getLatestToast());
	}

	@Test
	public void unreachableFeedKeepsItsPostsAndSaysSo() throws Exception {
		// The seeded post belongs to the failing feed, so its rows are not deleted; it is still
		// shown, last because 3 Mar is the oldest date.
		datasource.insertPost(post("Gardé", "http://x/garde"), absent);
		ListArticlesActivity activity = refresh(absent, feedA);
		assertEquals(Arrays.asList("Commun", "Ancien", "Gardé"), titles(activity));
		assertEquals(activity.getString(R.string.erreur_flux), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void readPostStaysReadAfterRefresh() throws Exception {
		Post read = post("Commun", "http://x/commun");
		read.setRead(true);
		// Stored as read before the refresh deletes and reinserts feedA's rows; only Commun
		// matches a stored post, so only Commun stays read.
		datasource.insertPost(read, feedA);
		refresh(feedA);
		for (Post post : datasource.getAllPostsFromRssFeed(feedA))
			assertEquals(post.getUrl().equals("http://x/commun"), post.isRead());
	}

	@Test
	public void tapMarksThePostReadAndOpensIt() throws Exception {
		ListArticlesActivity activity = refresh(feedA);
		// Position 1 is Ancien, because the list is Commun (6 Mar) followed by Ancien (5 Mar).
		activity.lv1.performItemClick(null, 1, 1);
		assertTrue(((Post) activity.lv1.getItemAtPosition(1)).isRead());
		for (Post post : datasource.getAllPostsFromRssFeed(feedA))
			assertEquals(post.getTitle().equals("Ancien"), post.isRead());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("All Africa", intent.getStringExtra("category"));
		assertEquals("http://x/ancien", ((Post) intent.getSerializableExtra("Post")).getUrl());
	}
}
