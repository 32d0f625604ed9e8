/*
 * Stands in for any content provider the app queries. A test calls serve with an authority, column
 * names and rows. Each later query returns those rows in a new cursor and records the Uri and
 * arguments it was asked for.
 */
package com.gartatro.shortcut4file;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

/** Plays the host's providers (contacts, browser bookmarks, media): every query gets the rows served. */
public class TestProvider extends ContentProvider {
	/**
	 * These are static so that serve and the instance Robolectric creates share them. Each serve
	 * call replaces the previous set.
	 */
	static String[] columns = {};
	static Object[][] rows = {};
	static Uri lastUri;
	static String[] lastSelectionArgs;

	static void serve(String authority, String[] cols, Object[]... data) {
		columns = cols;
		rows = data;
		Robolectric.buildContentProvider(TestProvider.class).create(authority);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		// Kept so tests can check the Uri and arguments the app used. Projection, selection and
		// sort are ignored.
		lastUri = uri;
		lastSelectionArgs = args;
		MatrixCursor cursor = new MatrixCursor(columns);
		for (Object[] row : rows) cursor.addRow(row);
		return cursor;
	}

	@Override public boolean onCreate() { return true; }
	@Override public String getType(Uri uri) { return null; }
	@Override public Uri insert(Uri uri, ContentValues values) { return null; }
	@Override public int delete(Uri uri, String s, String[] a) { return 0; }
	@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
