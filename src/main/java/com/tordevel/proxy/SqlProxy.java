/*
 * Process-wide access point to the database returned by SqlHelper.getDataBase, with helpers for
 * raw queries, a debug log table and the user table. getInstance creates the single instance on
 * first use with the given context; later calls return it regardless of their argument. query and
 * execSQL check that the number of '?' placeholders matches the argument array before binding.
 * putDebug, getDebug and the user methods build on these two.
 */
package com.tordevel.proxy;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tordevel.model.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * SQL Proxy
 * Singleton
 * 
 */
public class SqlProxy {
	private static final String TAG = "SqlProxy";
	
	private static SqlProxy instance = null;
	private Context ctx = null;
	private SQLiteDatabase db;
	
	/**
	 * Pobierz instancje
	 */
	public static SqlProxy getInstance(Context ctx) {
		if (instance == null) {
			instance = new SqlProxy(ctx);
		}
		return instance;
	}
	
	/**
	 * Konstruktor
	 */
	public SqlProxy(Context ctx) {
		// ctx is null on every new object, so each construction opens the database through a new
		// SqlHelper.
		if (this.ctx == null) {
			this.ctx = ctx;
			SqlHelper mDbHelper = new SqlHelper(this.ctx);
			db = mDbHelper.getDataBase();
		}
	}
	
	/**
	 * Zapytanie select
	 */
	public Cursor query(String q, String[] args) {
		Cursor r = null;
		if (db != null) {
			String[] bindArgs = null;
			if (args != null && args.length > 0) {
				int l = args.length;
				// Placeholders are counted by splitting on '?', keeping the empty piece after a
				// trailing '?': "id=?" and "VALUES (?, ?)" give one piece more than their args.
				int ql = q.split("\\?", -1).length;
				
				// A mismatch throws before the database is touched: "id=?" with two args gives 1
				// != 2 and throws. Every '?' counts, including one inside a quoted literal.
				if (l != ql-1) {
					throw new RuntimeException("SqlProxy: agrs length don't match query params");
				}
				
				// wartosci przekazywane jako parametry zapytania (null jako tekst "null")
				bindArgs = new String[l];
				for (int i=0; i<l; ++i) {
					bindArgs[i] = String.valueOf(args[i]);
				}
			}
			
			Log.e(TAG, q);
			
			r = db.rawQuery(q, bindArgs);
		}
		return r;
	}
	
	public void execSQL(String q, String[] args) {
		if (db != null) {
			String[] bindArgs = null;
			if (args != null && args.length > 0) {
				int l = args.length;
				int ql = q.split("\\?", -1).length;
				
				if (l != ql-1) {
					throw new RuntimeException("SqlProxy: agrs length don't match query params");
				}
				
				// wartosci przekazywane jako parametry zapytania (null jako tekst "null")
				bindArgs = new String[l];
				for (int i=0; i<l; ++i) {
					bindArgs[i] = String.valueOf(args[i]);
				}
			}
			
			Log.e(TAG, q);
			
			// With no args, whether null or empty, the one-argument execSQL runs the statement
			// unbound.
			if (bindArgs != null) {
				db.execSQL(q, bindArgs);
			} else {
				db.execSQL(q);
			}
		}
	}
	
	public void clearDebug() {
		// Deletes every row, including the seed row SqlHelper inserts when it creates the table.
		db.delete("debuglog", null, null);
	}
	
	public void putDebug(String txt) {
		if (txt != null) {
			// Timestamps include milliseconds, so entries written within the same second still
			// differ in czas. Null text is skipped entirely.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			Date date = new Date();
			String ts = dateFormat.format(date);
			String q = "INSERT INTO debuglog (czas, text) VALUES (?, ?);";
			execSQL(q, new String[]{ts, txt});
		}
	}
	
	public ArrayList<DebugLog> getDebug() {
		ArrayList<DebugLog> items = new ArrayList<DebugLog>();
		
		String query = "SELECT czas, text FROM debuglog";
		Cursor r = query(query, null);
		if (r.getCount() > 0) {
			r.moveToFirst();
			while(!r.isAfterLast()) {
				items.add(new DebugLog(r.getString(r.getColumnIndex("czas")), r.getString(r.getColumnIndex("text"))) );
				r.moveToNext();
			}
		}
		r.close();
		return items;
	}
	
	public void updateSimpleUser(String id, String[] params) {
		String query = "SELECT id FROM user WHERE id=?";
		String[] args = new String[1];
		args[0] = id;
		
		Cursor r = query(query, args);
		
		// Whether the id exists decides between UPDATE and INSERT. Both statements list id last,
		// so the same 8-value params array fits either: name through confirmed, then id. The id
		// argument only drives this check; the id actually written comes from params[7].
		if (r.getCount() > 0) {
			r.moveToFirst();
			query = "UPDATE user SET name=?, first_name=?, last_name=?, email=?, created_at=?, updated_at=?, confirmed=? WHERE id=?";
			execSQL(query, params);
		} else {
			query = "INSERT INTO user (name, first_name, last_name, email, created_at, updated_at, confirmed, id) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
			execSQL(query, params);
		}
	}
	
	public void updateUser(String id, String[] params) {
		String query = "SELECT id FROM user WHERE id=?";
		String[] args = new String[1];
		args[0] = id;
		
		Cursor r = query(query, args);
		
		// Same pattern with 16 values: the 15 columns name through avatar_lg, then id as
		// params[15].
		if (r.getCount() > 0) {
			r.moveToFirst();
			query = "UPDATE user SET name=?, first_name=?, last_name=?, email=?, created_at=?, updated_at=?, confirmed=?, friends=?, cards=?, entries=?, fives=?, avatar_xs=?, avatar_sm=?, avatar_md=?, avatar_lg=? WHERE id=?";
			execSQL(query, params);
		} else {
			query = "INSERT INTO user (name, first_name, last_name, email, created_at, updated_at, confirmed, friends, cards, entries, fives, avatar_xs, avatar_sm, avatar_md, avatar_lg, id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			execSQL(query, params);
		}
	}
	
	public int getUserId() {
		int id = 0;
		String query = "SELECT id FROM user";
		
		Cursor r = query(query, null);
		
		if (r.getCount() > 0) {
			r.moveToFirst();
			// Returns the first row's id as an int, or 0 when the table is empty. The column is
			// TEXT, so the cursor converts the value.
			id = r.getInt(r.getColumnIndex("id"));
		}
		
		return id;
	}
	
}
