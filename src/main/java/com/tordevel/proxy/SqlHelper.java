/*
 * Provides the app's SQLite database "savedcard.db", seeding it from a bundled asset of the same
 * name when no readable file exists at the database path. getDataBase is the entry point: it
 * checks the file, copies the asset if needed, opens the file read-write and runs updateDatabase.
 * updateDatabase works from a version number stored in a settings table, not from
 * SQLiteOpenHelper's version, and the helper's onCreate and onUpgrade are empty.
 */
package com.tordevel.proxy;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SqlHelper extends SQLiteOpenHelper {
	private static final String TAG = "SqlHelper";
	
	private static final String DB_NAME = "savedcard.db";
	private static final int DB_VERSION = 1;
	
	private final Context ctx;
	private SQLiteDatabase db;
	private String dbPath;
	
	public SqlHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.ctx = context;
		
		File dbFile = context.getDatabasePath(DB_NAME);
		this.dbPath = dbFile.getAbsolutePath();
		
		Log.e(TAG, "dbPath: " + dbPath);
	}
	
	/**
	 * Pobranie bazy danych
	 */
	public SQLiteDatabase getDataBase() {
		Log.e(TAG, "getDataBase");
		
		if (!checkDataBase()) {
			// Makes SQLiteOpenHelper create the database file and its folder, so the
			// FileOutputStream in copyDataBase has somewhere to write. The copy then overwrites
			// that empty file with the asset.
			this.getReadableDatabase();
			try {
				copyDataBase();
			} catch (IOException e) {
				// A copy failure becomes an Error, so the call ends instead of going on to open an
				// empty database.
				throw new Error("Error copying database");
			}
		}
		
		openDataBase(); // otworz baze
		updateDatabase(); // zaktualizuj (jak trzeba)
		
		return db;
	}
	
	/**
	 * Aktualizacja bazy danych
	 * obsługa wersji bazy danych
	 */
	private void updateDatabase() {
		Log.e(TAG, "updateDatabase");
		// The steps are cumulative. A fresh file at version 0 runs both blocks, one at version 1
		// runs only the second, and version 2 or higher runs neither.
		int ver = getDatabaseVersion();
		
		if (ver < 1) {
			String query = "";
			query += "CREATE TABLE IF NOT EXISTS settings(id INTEGER PRIMARY KEY AUTOINCREMENT, klucz VARCHAR, wartosc VARCHAR);";
			db.execSQL(query);
			query = "INSERT INTO settings (klucz, wartosc) VALUES ('version', '1');";
			db.execSQL(query);
			
			query = "CREATE TABLE IF NOT EXISTS debuglog(id INTEGER PRIMARY KEY AUTOINCREMENT, czas VARCHAR, text TEXT);";
			db.execSQL(query);
			query = "INSERT INTO debuglog (czas, text) VALUES ('0000-00-00 00:00:00', '1');";
			db.execSQL(query);
		}
		
		if (ver < 2) {
			String query = "";
			query += "CREATE TABLE IF NOT EXISTS user ( \n"
				+ "    id         TEXT    NOT NULL,\n"
				+ "    login      TEXT,\n"
				+ "    pass       TEXT,\n"
				+ "    name       TEXT,\n"
				+ "    first_name TEXT,\n"
				+ "    last_name  TEXT,\n"
				+ "    email      TEXT,\n"
				+ "    created_at TEXT,\n"
				+ "    updated_at TEXT,\n"
				+ "    confirmed  INTEGER,\n"
				+ "    friends    INTEGER,\n"
				+ "    cards      INTEGER,\n"
				+ "    entries    INTEGER,\n"
				+ "    fives      INTEGER,\n"
				+ "    avatar_xs  TEXT,\n"
				+ "    avatar_sm  TEXT,\n"
				+ "    avatar_md  TEXT,\n"
				+ "    avatar_lg  TEXT,\n"
				+ "    profile_xs TEXT,\n"
				+ "    profile_sm TEXT,\n"
				+ "    profile_md TEXT,\n"
				+ "    profile_lg TEXT,\n"
				+ "    birth_date TEXT,\n"
				+ "    gender     TEXT,\n"
				+ "    town       TEXT,\n"
				+ "    street     TEXT,\n"
				+ "    school     TEXT,\n"
				+ "    cellphone  TEXT,\n"
				+ "    sentence   TEXT \n"
				+ ");";
			db.execSQL(query);
			// Each block ends by raising the stored version, which stops it from running again on
			// the next getDataBase.
			query = "UPDATE settings SET wartosc='2' WHERE klucz='version'";
			db.execSQL(query);
		}
	}
	
	/**
	 * Wersja bazy
	 */
	private int getDatabaseVersion() {
		Log.e(TAG, "getDatabaseVersion");
		int ver = 0;
		// czy jest tabela settings
		Cursor r = db.rawQuery("SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name='settings'", null);
		if (r != null) {
			int l = r.getCount();
			if (l > 0) {
				r = db.rawQuery("SELECT wartosc FROM settings WHERE klucz='version'", null);
				
				if (r != null) {
					if (r.getCount() > 0) {
						r.moveToFirst();
						// If the version row is missing, ver stays 0 and both schema steps run.
						ver = r.getInt(r.getColumnIndex("wartosc"));
					}
				}
				
			}
		}
		r.close();
		Log.e(TAG, "getDatabaseVersion -> " + ver);
		return ver;
	}
	
	/**
	 * Sprawdzenie bazy
	 */
	private boolean checkDataBase() {
		Log.e(TAG, "checkDataBase");
		SQLiteDatabase checkDB = null;
		
		try {
			// The read-only open only probes for a valid file. Any SQLiteException, such as one
			// for a missing file, leaves checkDB null and makes the result false.
			checkDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY
					| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (SQLiteException e) {
			// database doesn't exist yet.
		}

		if (checkDB != null) {
			checkDB.close();
		}
		
		Log.e(TAG, "checkDataBase -> " + (checkDB != null ? "true" : "false"));
		Log.e(TAG, "checkDataBase -> " + checkDB);

		return checkDB != null;
	}
	
	/**
	 * Kopiuj bazy
	 */
	private void copyDataBase() throws IOException {
		Log.e(TAG, "copyDataBase");
		InputStream myInput = ctx.getAssets().open(DB_NAME);
		
		String outFileName = dbPath;
		OutputStream myOutput = new FileOutputStream(outFileName);
		
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}
	
	/**
	 * Otworz baze
	 */
	public void openDataBase() throws SQLException {
		
		// CREATE_IF_NECESSARY means a missing file yields an empty database instead of an
		// exception.
		db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.OPEN_READWRITE 
				| SQLiteDatabase.NO_LOCALIZED_COLLATORS);

	}
	
	@Override
	public synchronized void close() {
		// Closes the connection opened by openDataBase, which the base class does not track,
		// before the base class closes its own.
		if (db != null) {
			db.close();
		}
		super.close();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
}
