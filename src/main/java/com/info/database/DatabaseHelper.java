package com.info.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Cette classe est en charge de manipuler directement SQLite. 
 * Elle délégue chaque partie de la gestion à chaque classe "Spécialisé"
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "info"; 
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs; onCreate
	 * runs only when the "info" database does not exist yet.
	 */
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/** Le système a besoin d'initialiser la db */
	@Override
	public void onCreate(SQLiteDatabase database) {
		// Every table creation is delegated here, so a new table helper must also be called from
		// this method.
		PostDatabaseHelper.onCreate(database);
	}

	/** Si la version de la db change, nous passons par ici */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		PostDatabaseHelper.onUpdate(db, oldVersion, newVersion);
	}
}
