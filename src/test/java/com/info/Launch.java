/*
 * Drives the app under Robolectric the way a user would. It starts the launcher activity, applies
 * each name of the tap property in order, prints every screen reached as text, and saves the last
 * screen as a PNG. start builds an activity and pumps the main looper until its loading dialog
 * closes. show walks the view tree and prints tile rows, list items or web view content. tap uses
 * find and position to locate a tile, an article or an options menu item by name. After each tap,
 * the intent started next, if there is one, becomes the current activity.
 */
package com.info;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TableRow;

import com.info.entity.AbstractBlock;
import com.info.entity.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Démarrage de l'application, Robolectric tenant le rôle d'Android : lance l'activité LAUNCHER
 * du manifeste, affiche ce que montre chaque écran atteint et enregistre l'image du dernier dans
 * target/screen.png. -Dtap="A,B" touche dans l'ordre une tuile (par son nom), un article (par
 * son titre) ou une entrée du menu d'options (par son titre).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Activity activity = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		// With no property there are no taps, so only the launch screen is printed and saved;
		// names are split on commas and trimmed, so "A, B" works as well as "A,B".
		String taps = System.getProperty("tap", "");
		for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
			System.out.println("> " + tap.trim());
			tap(activity, tap.trim());
			// A tap that starts nothing, such as the exit item on the main screen, reprints the
			// same activity, which show then reports as closed if it is finishing.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null)
				activity = start(next);
			else
				show(activity);
		}
		View root = activity.getWindow().getDecorView();
		// The decor view has been measured and laid out by setup, and NATIVE graphics mode makes
		// draw produce real pixels for the PNG.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Démarre l'activité de l'intent comme Android, puis attend la fin de ses chargements */
	private Activity start(Intent intent) throws Exception {
		// The class named by the intent's component is loaded by reflection, so the intent must
		// name an explicit component.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Idles the main looper every 50 ms, for at most 60 s, until no dialog is showing; this
		// lets the results of background tasks reach the UI. A screen without a dialog leaves
		// after the first pass.
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog == null || !dialog.isShowing())
				break;
		}
		show(activity);
		return activity;
	}

	private void show(Activity activity) {
		if (activity.isFinishing()) {
			System.out.println("== " + activity.getClass().getSimpleName() + " fermée");
			return;
		}
		System.out.println("== " + activity.getTitle());
		show(activity.findViewById(android.R.id.content));
		// The toast record is reset after printing, so a later screen does not report an earlier
		// screen's toast.
		if (ShadowToast.getLatestToast() != null)
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
	}

	private void show(View view) {
		if (view instanceof TableRow) {
			StringBuilder row = new StringBuilder();
			for (View tile : children((ViewGroup) view))
				row.append(row.length() == 0 ? "" : " | ").append(((AbstractBlock) ((ViewGroup) tile).getChildAt(0).getTag()).GetName());
			System.out.println(row);
		} else if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getCount(); i++) {
				Post post = (Post) list.getItemAtPosition(i);
				System.out.println(post.getPubDate() + "  " + post.getTitle() + (post.isRead() ? " (lu)" : ""));
			}
		} else if (view instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) view);
			// A site page records a loaded URL while an article records data with a base URL, so
			// whichever one is set gets printed.
			System.out.println(web.getLastLoadedUrl() != null ? web.getLastLoadedUrl()
					: web.getLastLoadDataWithBaseURL().baseUrl + "\n" + web.getLastLoadDataWithBaseURL().data);
		} else if (view instanceof ViewGroup) {
			for (View child : children((ViewGroup) view))
				show(child);
		}
	}

	private void tap(Activity activity, String name) {
		View view = find(activity.findViewById(android.R.id.content), name);
		// find returns a list only when it holds a post with this title, so the position here is
		// never -1.
		if (view instanceof ListView) {
			int position = position((ListView) view, name);
			((ListView) view).performItemClick(null, position, position);
			return;
		}
		if (view != null) {
			view.performClick();
			return;
		}
		// Options menu items are tried last, so a tile or article with the same name takes
		// precedence over them.
		Menu menu = shadowOf(activity).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++) {
			if (name.equals(menu.getItem(i).getTitle().toString())) {
				activity.onOptionsItemSelected(menu.getItem(i));
				return;
			}
		}
		throw new IllegalArgumentException("Rien à toucher sous le nom " + name);
	}

	/** La tuile de ce nom, ou la liste qui montre un article de ce titre */
	private View find(View view, String name) {
		// The tag is checked before looking at children, so the tile view itself is returned, not
		// something inside it.
		if (view.getTag() instanceof AbstractBlock && name.equals(((AbstractBlock) view.getTag()).GetName()))
			return view;
		if (view instanceof ListView) {
			if (position((ListView) view, name) >= 0)
				return view;
		} else if (view instanceof ViewGroup) {
			for (View child : children((ViewGroup) view)) {
				View found = find(child, name);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** La position de l'article de ce titre dans la liste, ou -1 */
	private static int position(ListView list, String title) {
		for (int i = 0; i < list.getCount(); i++) {
			if (title.equals(((Post) list.getItemAtPosition(i)).getTitle()))
				return i;
		}
		return -1;
	}

	private static View[] children(ViewGroup group) {
		View[] children = new View[group.getChildCount()];
		for (int i = 0; i < children.length; i++)
			children[i] = group.getChildAt(i);
		return children;
	}
}
