package com.info.database;

import android.database.sqlite.SQLiteDatabase;

/** 
 * Classe s'occupant de la table t_post 
 * Ceci est une classe restreinte qui "aide" la classe DatabaseHelper qui elle gère proprement la connexion / fermeture à la DB
 */
public class PostDatabaseHelper {

	/**
	 * post_categorie is created but never written or read by InfoDataSource.
	 */
	public static void onCreate(SQLiteDatabase database) {
		String DATABASE_CREATE = "create table " + "t_post"
			      + " (" + "post_date" + " text, "
			      			+ "post_categorie" + " text, "
			      			+ "post_titre" + " text, "
			      			+ "post_description" + " text, "
			      			+ "post_url" + " text, "
			      			+ "post_rss" + " text, "
			      			+ "post_read" + " integer)";

		// Runs once, when the database file is first created; schema changes need a version bump
		// and onUpdate.
		database.execSQL(DATABASE_CREATE);
	}

	/** Appelé si la db change de version */
	public static void onUpdate(SQLiteDatabase db, int oldVersion,
			int newVersion) {
	}
}
