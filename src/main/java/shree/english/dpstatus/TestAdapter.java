/*
 * Wraps a SQLite database of categories and images behind named queries and updates. The
 * constructor only builds the helper. createDatabase or open makes the helper run onCreate once,
 * when no database file exists, and onCreate executes the assets script statement by statement.
 * open must come before any query or update, since they all go through mDb. Every picture list
 * shares one filter, PICTURES, and one order, ORDER, so index i means the same row in each list
 * for a category.
 */
package shree.english.dpstatus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The app's database: the 20 categories and their pictures, made on first use from the shipped
 * assets/dpstatus.sql. Every picture list for one category (0 = all pictures) comes in the same
 * order, newest first, so the lists line up entry for entry.
 */
public class TestAdapter {

	// ?1 is the category id; "0" takes every picture
	private static final String PICTURES = " FROM images WHERE ?1 = '0' OR cat_id = ?1";
	/**
	 * server_id orders pictures that share a db_date_time.
	 */
	private static final String ORDER = " ORDER BY db_date_time DESC, server_id DESC";

	private final Context mContext;
	private final DataBaseHelper mDbHelper;
	/**
	 * Null until open(); every query and update dereferences it.
	 */
	private SQLiteDatabase mDb;

	public TestAdapter(Context context, String dbName) {
		mContext = context;
		mDbHelper = new DataBaseHelper(dbName);
	}

	/** Makes the database from the shipped script when it doesn't exist yet. */
	public void createDatabase() {
		// Asking the helper for a database is what runs DataBaseHelper.onCreate on a missing file;
		// the returned handle is dropped.
		mDbHelper.getWritableDatabase();
	}

	public void open() {
		mDb = mDbHelper.getWritableDatabase();
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * Collects the first column of every row as strings, in cursor order; a query with no rows
	 * gives an empty list.
	 */
	private ArrayList<String> column(String sql, String... args) {
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = mDb.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}

	private ArrayList<String> pictureColumn(String name, int cat) {
		// The one category string fills both uses of ?1. For cat 2 the filter reads '2' = '0' OR
		// cat_id = '2', so only category 2 matches. For cat 0 the first test is true, so every row
		// matches.
		return column("SELECT " + name + PICTURES + ORDER, String.valueOf(cat));
	}

	public ArrayList<String> GetImagesList(int cat) {
		return pictureColumn("image_url", cat);
	}

	public ArrayList<String> GetCatIdList(int cat) {
		return pictureColumn("cat_id", cat);
	}

	/**
	 * Runs exactly the GetCatIdList query.
	 */
	public ArrayList<String> GetCatArray(int cat) {
		return GetCatIdList(cat);
	}

	public ArrayList<String> GetServerIdList(int cat) {
		return pictureColumn("server_id", cat);
	}

	public ArrayList<String> IsSavedFlagList(int cat) {
		return pictureColumn("is_saved", cat);
	}

	public ArrayList<String> GetIsDownloaded(int cat) {
		return pictureColumn("is_downloaded", cat);
	}

	public ArrayList<String> GetIsLatestDownloaded(int cat) {
		return pictureColumn("is_latest", cat);
	}

	public ArrayList<String> GetLocalUrlList(int cat) {
		return pictureColumn("local_url", cat);
	}

	public ArrayList<String> GetPrempatraCategories() {
		return column("SELECT cat_name FROM category ORDER BY cat_id");
	}

	public ArrayList<Integer> GetEachCatCount() {
		ArrayList<Integer> totals = new ArrayList<Integer>();
		for (String total : column("SELECT cat_total FROM category ORDER BY cat_id")) {
			// Integer.valueOf throws NumberFormatException on a null or non-numeric cat_total.
			totals.add(Integer.valueOf(total));
		}
		return totals;
	}

	public int GetPrempatraCatTotal(int cat) {
		// COUNT(*) always yields one row, so get(0) exists; no ORDER is needed for a count.
		return Integer.parseInt(column("SELECT COUNT(*)" + PICTURES, String.valueOf(cat)).get(0));
	}

	public void SetPrempatraCatTotal(int cat, int total) {
		ContentValues values = new ContentValues();
		values.put("cat_total", total);
		// Writes the given total only; it does not count images itself.
		mDb.update("category", values, "cat_id = ?", new String[] { String.valueOf(cat) });
	}

	/** The newest picture's db_date_time, or null when there is none. */
	public String GetImageMaxDate() {
		// An aggregate returns one row even over an empty table, so get(0) exists and holds the
		// NULL.
		return column("SELECT MAX(db_date_time) FROM images").get(0);
	}

	public boolean IsNewsIdExist(int serverId) {
		// Any matching row makes the list non-empty; how many match doesn't matter.
		return !column("SELECT 1 FROM images WHERE server_id = ?", String.valueOf(serverId)).isEmpty();
	}

	public void SetAllImageOld() {
		ContentValues values = new ContentValues();
		values.put("is_latest", "N");
		// A null where-clause changes every row of images.
		mDb.update("images", values, null, null);
	}

	public void InsertImageData(int serverId, String fileName, String url, String dateTime, int catId, String isDownloaded, String isLatest) {
		ContentValues values = new ContentValues();
		values.put("server_id", serverId);
		values.put("file_name", fileName);
		values.put("image_url", url);
		values.put("db_date_time", dateTime);
		values.put("cat_id", catId);
		values.put("is_downloaded", isDownloaded);
		values.put("is_latest", isLatest);
		// is_saved and local_url are not set here.
		mDb.insert("images", null, values);
	}

	private void setPicture(String url, String name, String value) {
		ContentValues values = new ContentValues();
		values.put(name, value);
		// Matches on image_url, so every row sharing that URL is changed.
		mDb.update("images", values, "image_url = ?", new String[] { url });
	}

	public void SetGifIsSaved(String url) {
		setPicture(url, "is_saved", "Y");
	}

	public void SetGifLocalUrl(String url, String localUrl) {
		setPicture(url, "local_url", localUrl);
	}

	public boolean IsGifSaved(String url) {
		return !column("SELECT 1 FROM images WHERE image_url = ? AND is_saved = 'Y'", url).isEmpty();
	}

	private class DataBaseHelper extends SQLiteOpenHelper {

		DataBaseHelper(String dbName) {
			// Version 1 with an empty onUpgrade: a file already at version 1 is opened as it is.
			super(mContext, dbName, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				InputStream in = mContext.getAssets().open("dpstatus.sql");
				// The \A delimiter makes next() return the whole stream; an empty script makes
				// next() throw NoSuchElementException.
				String script = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
				in.close();
				// Splits only where a semicolon is directly followed by a newline. With CRLF line
				// endings nothing splits, and a string literal holding a semicolon and newline
				// would split too.
				for (String statement : script.split(";\n")) {
					if (statement.trim().length() > 0) {
						db.execSQL(statement);
					}
				}
			} catch (IOException e) {
				// Unchecked, so it can leave onCreate, which declares no IOException. The database
				// creation then fails rather than leaving a half-built file.
				throw new RuntimeException("The shipped database script can't be read", e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
