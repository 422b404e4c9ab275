/*
 * Builds the start screen as a grid of square image tiles, three per row, one for each news source
 * in a fixed list. Each tile is a TextView tagged with its block, and one click handler reads that
 * tag to pick a target. A MenuBlock first has its posts reloaded from the local database, one
 * query per feed, and then opens ListArticlesActivity with its feeds, image, name and posts. A
 * SiteBlock opens ArticleActivity in "Site" mode with its single URL. Analytics follow the
 * activity's start and stop and each tile click, and an options menu item closes the screen.
 */
package com.info.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdView;
import com.info.database.InfoDataSource;
import com.info.entity.AbstractBlock;
import com.info.entity.MenuBlock;
import com.info.entity.SiteBlock;
import com.reportr.civ.R;

import java.util.ArrayList;
import java.util.List;

public class MainMenuBlockActivity extends Activity {
	ProgressDialog ShowProgress;
	private AdView adView;
	ListView lv1;
	/**
	 * Created when the activity is constructed and shared by every tile's click handler, which
	 * opens and closes it around each feed query.
	 */
	InfoDataSource datasource = new InfoDataSource(this);

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {

		// An intent with the boolean extra Exit set to true makes the activity finish; a missing
		// extra counts as false.
		if (getIntent().getBooleanExtra("Exit", false)) {
			finish();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Display display = getWindowManager().getDefaultDisplay();
		int width = 0;
		// Display.getSize needs API level 13, so older devices use getWidth. The width is in
		// pixels and sets the tile side to width / 3, so a 720-pixel screen gives 240-pixel tiles.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		} else {

			width = display.getWidth(); // Deprecated
		}

		// Three stretchable columns match the three tiles per row, and the black background shows
		// through the tile padding as borders.
		TableLayout table = (TableLayout) findViewById(R.id.table_view);
		table.setColumnStretchable(0, true);
		table.setColumnStretchable(1, true);
		table.setColumnStretchable(2, true);
		table.setBackgroundColor(Color.BLACK);
		// The density is rounded to the nearest int, so 1.5 becomes 2 and 0.75 becomes 1. Low
		// density screens keep the padding between tiles.
		int oneDip = (int) (getResources().getDisplayMetrics().density + 0.5f);

		// List order is tile order, left to right and then top to bottom. The 16 blocks give five
		// full rows and a sixth row with one tile.
		List<AbstractBlock> lstMenuBrick = new ArrayList<AbstractBlock>();

		// Each SiteBlock carries an image, a label and one URL, which is passed as BaseUrl when
		// the tile is clicked.
		SiteBlock b1 = new SiteBlock("", R.drawable.journalseptheure,
				"Journal Afrique Matin",
				"http://wsdownload.bbc.co.uk/afrique/css/32mp3/latest/bbcmatin-0600.mp3");

		SiteBlock b2 = new SiteBlock("", R.drawable.journaldouzeheure,
				"Journal Afrique Midi",
				"http://wsdownload.bbc.co.uk/afrique/css/32mp3/latest/bbcmidi.mp3");

		SiteBlock b3 = new SiteBlock("", R.drawable.journalvingtheure,
				"Journal Afrique Soir",
				"http://wsdownload.bbc.co.uk/afrique/css/32mp3/latest/bbcsoir.mp3");

		// MenuBlocks get no URL here; their feed URLs are attached by the AddFluxRss calls below.
		MenuBlock b4 = new MenuBlock("", R.drawable.allafrica1, "All Africa");
		MenuBlock b5 = new MenuBlock("", R.drawable.newsivoir, "News Ivoire");
		MenuBlock b6 = new MenuBlock("", R.drawable.oeildafrique,
				"Oeil d'Afrique");
		MenuBlock b7 = new MenuBlock("", R.drawable.jeuneafrique,
				"Jeune Afrique");
		MenuBlock b8 = new MenuBlock("", R.drawable.infopresse, "CIV Infos");
		MenuBlock b9 = new MenuBlock("", R.drawable.av225, "Avenue 225");
		MenuBlock b10 = new MenuBlock("", R.drawable.ortm, "ORTM");
		MenuBlock b13 = new MenuBlock("", R.drawable.sport, "afrik foot");
		MenuBlock b15 = new MenuBlock("", R.drawable.connectionivoirienne,
				"ConneXsion");
		MenuBlock b17 = new MenuBlock("", R.drawable.ivoirbusiness,
				"Ivoire Business");
		MenuBlock b18 = new MenuBlock("", R.drawable.framat, "FratMat");
		MenuBlock b22 = new MenuBlock("", R.drawable.presse, "Afrique Presse");
		MenuBlock b23 = new MenuBlock("", R.drawable.menuun, "Blog Posts");

		// Each call adds one feed to its block. On click, the block's feeds are queried in this
		// order, and the whole list is passed on as FluxRss.
		b4.AddFluxRss("http://fr.allafrica.com/tools/headlines/rdf/cotedivoire/headlines.rdf");
		b5.AddFluxRss("http://www.newsivoire.com/?format=feed");
		b5.AddFluxRss("http://www.newsivoire.com/politique?format=feed");
		b5.AddFluxRss("http://www.newsivoire.com/economie?format=feed");
		b5.AddFluxRss("http://www.newsivoire.com/societe?format=feed");
		b6.AddFluxRss("http://nonews.be/txtmoica/makefulltextfeed.php?url=afrique.lepoint.fr%2Factualites%2Frss.xml&max=10&links=preserve&exc=&submit=Create+Feed");
		b6.AddFluxRss("http://nonews.be/txtmoica/makefulltextfeed.php?url=www.lemonde.fr%2Fafrique%2Frss_full.xml&max=10&links=preserve&exc=&submit=Create+Feed");
		b6.AddFluxRss("http://nonews.be/txtmoica/makefulltextfeed.php?url=plus.lefigaro.fr%2Ftag%2Fafrique%2Frss.xml&max=10&links=preserve&exc=&submit=Create+Feed");
		b7.AddFluxRss("http://fulltextrssfeed.com/feeds2.feedburner.com/Actualite_Cote_d_Ivoire");
		
		b8.AddFluxRss("http://www.afrik53.com/xml/syndication.rss");
		b9.AddFluxRss("http://www.avenue225.com/category/abidjan/feed");
		b9.AddFluxRss("http://www.avenue225.com/category/region/feed");
		b10.AddFluxRss("http://nonews.mobi/txtmoica/makefulltextfeed.php?url=www.ortm.info%2Ffeed%2F&max=10&links=preserve&submit=Create+Feed");
		b13.AddFluxRss("http://nonews.mobi/txtmoica/makefulltextfeed.php?url=www.afrik.com%2Faffiliation%2Fbackend-foot-pays15.html&max=10&links=preserve&exc=&submit=Create+Feed");
		b15.AddFluxRss("http://www.connectionivoirienne.net/category/on-dit-quoi-au-pays-actualites/feed/");
		b15.AddFluxRss("http://www.connectionivoirienne.net/category/on-dit-quoi-au-pays-actualites/regions-interieur/feed/");
		b15.AddFluxRss("http://www.connectionivoirienne.net/category/economie/feed/");
		b15.AddFluxRss("http://www.connectionivoirienne.net/category/point-de-culture/feed/");
		b15.AddFluxRss("http://www.connectionivoirienne.net/category/can-2010/feed/");
		b15.AddFluxRss("http://www.connectionivoirienne.net/category/intelligences/feed/");
		b17.AddFluxRss("http://nonews.mobi/txtmoica/makefulltextfeed.php?url=http://www.ivoirebusiness.net/?q=taxonomy/term/2/1/feed&max=10&links=preserve&exc=&submit=Create+Feed");
		b17.AddFluxRss("http://nonews.mobi/txtmoica/makefulltextfeed.php?url=http://www.ivoirebusiness.net/?q=taxonomy/term/6/all/feed&max=10&links=preserve&exc=&submit=Create+Feed");
		b18.AddFluxRss("http://www.fratmat.info/politique?format=feed");
		b18.AddFluxRss("http://www.fratmat.info/economie?format=feed&type=rss");
		b18.AddFluxRss("http://www.fratmat.info/societe?format=feed");
		b18.AddFluxRss("http://www.fratmat.info/sports?format=feed");
		b18.AddFluxRss("http://www.fratmat.info/culture?format=feed");
		b18.AddFluxRss("http://www.fratmat.info/regions?format=feed");
		b18.AddFluxRss("http://www.fratmat.info/etranger?format=feed");
		b22.AddFluxRss("http://nonews.mobi/txtmoica/makefulltextfeed.php?url=www.tv5.org%2FTV5Site%2Frss%2Factualites.php%3Frub%3D6&max=10&links=preserve&submit=Create+Feed");
		b23.AddFluxRss("http://nonews.mobi/txtmoica/makefulltextfeed.php?url=www.tv5.org%2FTV5Site%2Frss%2Factualites.php%3Frub%3D4&max=10&links=preserve&submit=Create+Feed");
		b23.AddFluxRss("http://nonews.mobi/txtmoica/makefulltextfeed.php?url=mondoblog.org%2Ffeed%2F&max=10&links=preserve&submit=Create+Feed");

		lstMenuBrick.add(b1);
		lstMenuBrick.add(b2);
		lstMenuBrick.add(b3);
		lstMenuBrick.add(b4);
		lstMenuBrick.add(b5);
		lstMenuBrick.add(b6);
		lstMenuBrick.add(b7);
		lstMenuBrick.add(b8);
		lstMenuBrick.add(b9);
		lstMenuBrick.add(b10);
		lstMenuBrick.add(b13);
		lstMenuBrick.add(b15);
		lstMenuBrick.add(b17);
		lstMenuBrick.add(b18);
		lstMenuBrick.add(b22);
		lstMenuBrick.add(b23);

		// Stays null until the first tile. At i = 0, 3, 6, 9, 12 and 15 the finished row is added
		// and a new one is started, so the last row is added only after the loop.
		TableRow row = null;
		for (int i = 0; i < lstMenuBrick.size(); i++) {
			// every three will start a new row
			final AbstractBlock tmpMenuBlock = lstMenuBrick.get(i);

			if (i % 3 == 0) {
				if (row != null)
					table.addView(row);
				row = new TableRow(this);
				row.setWeightSum(1.0f);
			}
			FrameLayout fl = new FrameLayout(this);
			fl.setPadding(oneDip, oneDip, oneDip, oneDip);

			TextView tv = new TextView(this);
			// Height and maximum width are both a third of the screen width, so each tile is
			// square, matching the scaled bitmap.
			tv.setHeight(width / 3);
			tv.setMaxWidth(width / 3);
			// The tag carries the block to the click handler, which reads it back from the clicked
			// view.
			tv.setTag(tmpMenuBlock);
			tv.setPadding(oneDip * 2, 0, 0, 0);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The cast holds because every tile's tag was set to an AbstractBlock above.
					AbstractBlock tmpBlock = (AbstractBlock) v.getTag();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					if (tmpBlock instanceof MenuBlock) {
						MenuBlock tmpMenuBlock = (MenuBlock) tmpBlock;
						// Posts are cleared before reloading, so what is passed on comes only from
						// this click's queries.
						tmpMenuBlock.ClearPosts();
						for (String fluxRss : tmpMenuBlock.GetFluxRss()) {
							try {
								// The source is opened per feed, and the finally block closes it
								// even when a query throws.
								datasource.open();
								tmpMenuBlock.AddPosts(datasource
										.getAllPostsFromRssFeed(fluxRss));
							} finally {
								datasource.close();
							}
						}

						bundle.putStringArrayList("FluxRss",
								tmpMenuBlock.GetFluxRss());
						bundle.putInt("defaultImage", tmpMenuBlock.GetImage());
						bundle.putString("category", tmpMenuBlock.GetName());
						// putSerializable requires the value returned by GetPosts to be
						// Serializable.
						bundle.putSerializable("Posts",
								tmpMenuBlock.GetPosts());
						intent.setClass(MainMenuBlockActivity.this,
								ListArticlesActivity.class);
						intent.putExtras(bundle);
					} else {
						SiteBlock tmpSiteBlock = (SiteBlock) tmpBlock;
						bundle.putString("Mode", "Site");
						bundle.putString("BaseUrl", tmpSiteBlock.GetUrl());
						bundle.putString("category", tmpSiteBlock.GetName());
						intent.setClass(MainMenuBlockActivity.this,
								ArticleActivity.class);
						intent.putExtras(bundle);
					}

					// Records a Click event under Menu with the block's name as label and value 0,
					// before the next activity starts.
					EasyTracker.getTracker().trackEvent("Menu", "Click", tmpBlock.GetName(),
							0L);
					MainMenuBlockActivity.this.startActivity(intent);
				}
			});
			// scale the image to a third of the screen width
			Bitmap image = BitmapFactory.decodeResource(
					this.getResources(), tmpMenuBlock.GetImage());
			Bitmap resized = Bitmap.createScaledBitmap(image, width / 3,
					width / 3,
					true);
			tv.setBackgroundDrawable(new BitmapDrawable(getResources(),
					resized));

			// Bold is applied over the whole label, from 0 to its length.
			SpannableString spanString = new SpannableString(tmpMenuBlock.GetText());
			spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spanString.length(), 0);
			
			tv.setTextColor(Color.WHITE);
			tv.setText(spanString);
			tv.setGravity(Gravity.BOTTOM);// name position

			// A black shadow behind the white text keeps the label readable over light images.
			tv.setShadowLayer(1.5f, 1, 1, Color.BLACK);

			fl.addView(tv);
			row.addView(fl);
		}
		// Adds the last, possibly partial row. With an empty block list, row would still be null
		// here.
		table.addView(row);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Report the activity start to analytics
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stop the analytics tracking
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the value that onOptionsItemSelected checks to close the screen.
		menu.add(Menu.NONE, 1, 1, R.string.exit).setIcon(
				android.R.drawable.ic_menu_close_clear_cancel);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the exit item finishes the activity; every item is still passed on to the
		// superclass.
		if (item.getItemId() == 1) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

}
