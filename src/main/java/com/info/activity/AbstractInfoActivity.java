package com.info.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.reportr.civ.R;

/** Classe abstraite pour les écrans ouverts depuis le menu principal */
public abstract class AbstractInfoActivity extends Activity {

	@Override
	public void onStart() {
		super.onStart();
		// Every screen reports its start and stop to the tracker. onStop makes the matching call,
		// so each start is paired with a stop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the exit entry that onOptionsItemSelected checks for. The tests also click
		// the exit entry by this id.
		menu.add(Menu.NONE, 1, 1, R.string.exit).setIcon(
				android.R.drawable.ic_menu_close_clear_cancel);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			// Retour au menu principal, qui se ferme à la réception de "Exit"
			Intent intent = new Intent(this, MainMenuBlockActivity.class);
			// CLEAR_TOP finishes every screen above the main menu in the back stack, so closing
			// the menu leaves nothing behind.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("Exit", true);
			startActivity(intent);
		}

		return super.onOptionsItemSelected(item);
	}
}
