/*
 * Checks ArticleActivity's two modes and its exit menu item, starting it from intents built by
 * tapping main menu tiles or by hand. The web view is inspected through Robolectric's shadow,
 * which records the last URL or data loaded.
 */
package com.info.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.info.entity.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

	static ArticleActivity start(Intent intent) {
		return Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
	}

	@Test
	public void siteTileLoadsItsUrl() {
		Intent intent = MainMenuBlockActivityTest.tap("Journal Afrique Matin");
		assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Site", intent.getStringExtra("Mode"));
		ArticleActivity activity = start(intent);
		assertEquals("Journal Afrique Matin", activity.getTitle());
		// A site tile sends Mode "Site", so the activity loads the tile's URL directly instead of
		// building an HTML page.
		assertEquals("http://wsdownload.bbc.co.uk/afrique/css/32mp3/latest/bbcmatin-0600.mp3",
				shadowOf(activity.webView).getLastLoadedUrl());
	}

	@Test
	public void postModeShowsThePostWithItsUrlAsBase() {
		Post post = new Post();
		// The title must come out as "Titre &amp; co" because it is HTML-encoded, while the
		// description is inserted unchanged.
		post.setTitle("Titre & co");
		post.setDescription("<p>Le texte</p>");
		// A date set this way is returned unchanged by getPubDate, so the page shows exactly this
		// text.
		post.setPubDateFromDatabase("05/03/2014 14:30");
		post.setUrl("http://site/article");
		ArticleActivity activity = start(new Intent().putExtra("category", "CIV Infos").putExtra("Post", post));
		assertEquals("CIV Infos", activity.getTitle());
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(activity.webView).getLastLoadDataWithBaseURL();
		assertEquals("http://site/article", page.baseUrl);
		assertEquals("<h3>Titre &amp; co</h3><p><i>05/03/2014 14:30</i></p><p>Le texte</p>", page.data);
	}

	@Test
	public void quitterClosesTheMainScreen() {
		ArticleActivity activity = start(MainMenuBlockActivityTest.tap("Journal Afrique Midi"));
		// Item 1 is the exit entry added by AbstractInfoActivity; it restarts the main screen with
		// CLEAR_TOP and the Exit extra, and a main screen started from that intent finishes
		// itself.
		shadowOf(activity).clickMenuItem(1);
		Intent exit = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainMenuBlockActivity.class.getName(), exit.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, exit.getFlags());
		assertTrue(MainMenuBlockActivityTest.start(exit).isFinishing());
	}
}
