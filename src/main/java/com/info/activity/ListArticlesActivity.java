/*
 * Lists the posts of a group of RSS feeds. It first shows the posts passed in the starting intent,
 * then shows what the database holds after a background refresh. onCreate builds the adapter and
 * the click handler, shows the passed posts, then opens a progress dialog and starts RefreshTask.
 * The task downloads each feed with readFluxRss and replaces that feed's rows in InfoDataSource,
 * carrying the read flag over from the old rows. It then reads every feed back, and onPostExecute
 * hands the result to showPosts and dismisses the dialog. The posts list is shared by the adapter,
 * showPosts and the click handler, so it is only ever changed in place.
 */
package com.info.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.info.database.InfoDataSource;
import com.info.entity.Post;
import com.reportr.civ.R;

import org.xmlpull.v1.XmlPullParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Liste des articles des flux RSS d'un MenuBlock, mise à jour en tâche de fond */
public class ListArticlesActivity extends AbstractInfoActivity {
	/** Eléments d'un item RSS lus par le parseur */
	private static final List<String> CHAMPS = Arrays.asList("title", "link", "description", "pubDate");

	/**
	 * Opened in onCreate and dismissed only in onPostExecute, so while it shows, a refresh is
	 * running; the tests poll isShowing to know when the refresh has ended.
	 */
	ProgressDialog ShowProgress;
	ListView lv1;
	/**
	 * One data source serves both the click handler on the UI thread and the background task, and
	 * each of them opens and closes it around its own work.
	 */
	InfoDataSource datasource = new InfoDataSource(this);
	ArrayList<String> lstFluxRss;
	/**
	 * Backing list of the adapter: showPosts clears and refills this same instance, so assigning a
	 * new list here would leave the adapter showing the old one.
	 */
	ArrayList<Post> posts = new ArrayList<Post>();
	ArrayAdapter<Post> adapter;
	int defaultImage;
	String category;

	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_articles);
		Bundle bundle = getIntent().getExtras();
		lstFluxRss = bundle.getStringArrayList("FluxRss");
		defaultImage = bundle.getInt("defaultImage");
		category = bundle.getString("category");
		setTitle(category);

		// Rows are recycled through convertView, so every view of the row is set on each call and
		// a reused row never keeps the previous post's image, title or greyed state.
		adapter = new ArrayAdapter<Post>(this, R.layout.row_article, posts) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView;
				if (row == null)
					row = getLayoutInflater().inflate(R.layout.row_article, parent, false);
				Post post = getItem(position);
				((ImageView) row.findViewById(R.id.row_image)).setImageResource(defaultImage);
				TextView title = (TextView) row.findViewById(R.id.row_title);
				title.setText(post.getTitle());
				// Un article déjà lu apparaît grisé
				title.setEnabled(!post.isRead());
				((TextView) row.findViewById(R.id.row_date)).setText(post.getPubDate());
				return row;
			}
		};
		lv1 = (ListView) findViewById(R.id.list_articles);
		lv1.setAdapter(adapter);
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position indexes posts directly, which works because the adapter is
				// backed by that same list and the list view has no header rows.
				Post post = posts.get(position);
				// The read flag is set both in memory and in the database, so the row greys out at
				// once and stays read after the next refresh, which copies the flag from the
				// stored rows.
				post.setRead(true);
				try {
					datasource.open();
					datasource.setPostRead(post.getUrl());
				} finally {
					datasource.close();
				}
				adapter.notifyDataSetChanged();

				Intent intent = new Intent(ListArticlesActivity.this, ArticleActivity.class);
				intent.putExtra("category", category);
				intent.putExtra("Post", post);
				startActivity(intent);
			}
		});

		// The stored posts from the intent appear at once, before any download; the list is
		// rebuilt from the database when RefreshTask finishes.
		showPosts((List<Post>) bundle.getSerializable("Posts"));
		ShowProgress = ProgressDialog.show(this, category, getString(R.string.chargement), true);
		new RefreshTask().execute();
	}

	/** Affiche les articles du plus récent au plus ancien, une seule fois chacun */
	void showPosts(List<Post> lst) {
		posts.clear();
		for (Post p : lst) {
			// contains uses Post.equals to drop duplicates, and the first copy wins; the tests
			// expect a post served by two feeds to be listed only once.
			if (!posts.contains(p))
				posts.add(p);
		}
		// The order comes from Post's compareTo; the tests expect newest first, and an undated
		// post counts as created now.
		Collections.sort(posts);
		adapter.notifyDataSetChanged();
	}

	/** Télécharge un flux RSS (2.0 ou 1.0/RDF) et en lit les items */
	static List<Post> readFluxRss(String fluxRss) throws Exception {
		List<Post> lst = new ArrayList<Post>();
		HttpURLConnection connection = (HttpURLConnection) new URL(fluxRss).openConnection();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(connection.getInputStream(), null);
			Map<String, String> item = null;
			// Every item starts as a map of the four fields set to "", so an element missing from
			// an item gives "" rather than null; for example, an RDF item without pubDate gets an
			// empty date.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				String name = parser.getName();
				if (event == XmlPullParser.START_TAG && "item".equals(name)) {
					item = new HashMap<String, String>();
					for (String champ : CHAMPS)
						item.put(champ, "");
				} else if (event == XmlPullParser.START_TAG && item != null && CHAMPS.contains(name)) {
					item.put(name, parser.nextText().trim());
				} else if (event == XmlPullParser.END_TAG && "item".equals(name)) {
					Post post = new Post();
					post.setTitle(item.get("title"));
					post.setUrl(item.get("link"));
					post.setDescription(item.get("description"));
					post.setPubDate(item.get("pubDate"));
					post.setRss(fluxRss);
					lst.add(post);
					item = null;
				}
			}
		} finally {
			// Runs even when parsing throws, so a failing feed still releases its connection.
			connection.disconnect();
		}
		return lst;
	}

	/** Met à jour les flux dans la base puis recharge la liste depuis celle-ci */
	class RefreshTask extends AsyncTask<Void, Void, List<Post>> {
		boolean erreur = false;

		@Override
		protected List<Post> doInBackground(Void... params) {
			List<Post> lst = new ArrayList<Post>();
			try {
				datasource.open();
				for (String fluxRss : lstFluxRss) {
					List<Post> nouveaux;
					try {
						// A feed that cannot be fetched or parsed only sets erreur and is skipped:
						// its rows are not deleted and the remaining feeds are still refreshed.
						nouveaux = readFluxRss(fluxRss);
					} catch (Exception e) {
						// Le flux garde ses articles déjà enregistrés
						Log.w("ListArticlesActivity", fluxRss, e);
						erreur = true;
						continue;
					}
					// The old rows are read before the delete, so their read flags can be copied
					// onto the matching new posts through indexOf, which uses Post.equals.
					List<Post> anciens = datasource.getAllPostsFromRssFeed(fluxRss);
					datasource.deletePostsFromRssFeed(fluxRss);
					for (Post p : nouveaux) {
						int i = anciens.indexOf(p);
						if (i >= 0)
							p.setRead(anciens.get(i).isRead());
						datasource.insertPost(p, fluxRss);
					}
				}
				// The list is read back from the database for every feed, including any that
				// failed, so a failed feed still shows the posts stored earlier.
				for (String fluxRss : lstFluxRss)
					lst.addAll(datasource.getAllPostsFromRssFeed(fluxRss));
			} finally {
				datasource.close();
			}
			return lst;
		}

		@Override
		protected void onPostExecute(List<Post> lst) {
			// Runs on the UI thread, so it can safely touch the adapter's list, the dialog and the
			// toast.
			showPosts(lst);
			ShowProgress.dismiss();
			if (erreur)
				Toast.makeText(ListArticlesActivity.this, R.string.erreur_flux, Toast.LENGTH_LONG).show();
		}
	}
}
