/*
 * Tests the main menu's grid of tiles, what a news tile sends to the list screen, and the exit
 * menu item. tiles collects the first child of every cell of the table, which carries the block as
 * its tag. tap starts a fresh main menu, clicks the tile with the given name and returns the next
 * intent started; ArticleActivityTest uses it too.
 */
package com.info.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.info.database.InfoDataSource;
import com.info.entity.AbstractBlock;
import com.info.entity.Post;
import com.reportr.civ.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainMenuBlockActivityTest {
	static final String ALL_AFRICA = "http://fr.allafrica.com/tools/headlines/rdf/cotedivoire/headlines.rdf";

	static MainMenuBlockActivity start(Intent intent) {
		return Robolectric.buildActivity(MainMenuBlockActivity.class, intent).setup().get();
	}

	static List<TextView> tiles(Activity activity) {
		List<TextView> tiles = new ArrayList<TextView>();
		TableLayout table = (TableLayout) activity.findViewById(R.id.table_view);
		for (int r = 0; r < table.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) table.getChildAt(r);
			for (int i = 0; i < row.getChildCount(); i++)
				tiles.add((TextView) ((ViewGroup) row.getChildAt(i)).getChildAt(0));
		}
		return tiles;
	}

	/** Touche la tuile de ce nom et rend l'intent qu'elle démarre */
	static Intent tap(String name) {
		// A null intent starts the screen as a plain launch, with no Exit extra.
		MainMenuBlockActivity activity = start(null);
		for (TextView tile : tiles(activity)) {
			// There is no break, so every tile with this name is clicked; if no name matches, the
			// returned intent is null.
			if (((AbstractBlock) tile.getTag()).GetName().equals(name))
				tile.performClick();
		}
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void showsSixteenTilesThreeARowWithTheirImages() {
		MainMenuBlockActivity activity = start(null);
		// Sixteen tiles at three per row need six rows, with a single tile in the last one.
		assertEquals(6, ((TableLayout) activity.findViewById(R.id.table_view)).getChildCount());
		List<String> names = new ArrayList<String>();
		for (TextView tile : tiles(activity)) {
			names.add(((AbstractBlock) tile.getTag()).GetName());
			// Each tile's background must be a bitmap with a nonzero width, so a tile whose image
			// failed to decode would fail here.
			assertTrue(((BitmapDrawable) tile.getBackground()).getBitmap().getWidth() > 0);
		}
		assertEquals(Arrays.asList("Journal Afrique Matin", "Journal Afrique Midi", "Journal Afrique Soir",
				"All Africa", "News Ivoire", "Oeil d'Afrique", "Jeune Afrique", "CIV Infos", "Avenue 225",
				"ORTM", "afrik foot", "ConneXsion", "Ivoire Business", "FratMat", "Afrique Presse", "Blog Posts"), names);
	}

	@Test
	public void newsTileStartsTheListWithItsStoredPosts() {
		InfoDataSource datasource = new InfoDataSource(RuntimeEnvironment.getApplication());
		datasource.open();
		Post post = ListArticlesActivityTest.post("Titre", "http://a/1");
		// The post is stored under the tile's feed URL before the tap, so the Posts extra has
		// something to carry.
		datasource.insertPost(post, ALL_AFRICA);
		datasource.close();

		Intent intent = tap("All Africa");
		assertEquals(ListArticlesActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Arrays.asList(ALL_AFRICA), intent.getStringArrayListExtra("FluxRss"));
		assertEquals(R.drawable.allafrica1, intent.getIntExtra("defaultImage", 0));
		assertEquals("All Africa", intent.getStringExtra("category"));
		// The Posts extra must hold the stored posts of the tile's feeds, here the single post
		// just inserted, compared through Post.equals.
		assertEquals(Arrays.asList(post), intent.getSerializableExtra("Posts"));
	}

	@Test
	public void quitterFinishes() {
		MainMenuBlockActivity activity = start(null);
		// The exit item has id 1 and the title "Quitter"; on the main screen it finishes the
		// activity directly instead of starting another.
		assertEquals("Quitter", shadowOf(activity).getOptionsMenu().findItem(1).getTitle());
		shadowOf(activity).clickMenuItem(1);
		assertTrue(activity.isFinishing());
	}
}
