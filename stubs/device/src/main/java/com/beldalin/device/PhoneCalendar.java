// Device stand-in: the phone's calendar provider (authority "com.android.calendar"). It keeps the
// rows that apps insert into its tables (calendars, events, reminders, by the URI's first path
// segment), each with a new _id, and answers queries of a table with all its rows and columns; the
// phone starts with no calendar account. Registered by PhoneApps.setUp.
package com.beldalin.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PhoneCalendar extends ContentProvider {
	static final String AUTHORITY = "com.android.calendar";

	private final Map<String, List<ContentValues>> tables = new HashMap<>();
	private long nextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	private List<ContentValues> table(Uri uri) {
		return tables.computeIfAbsent(uri.getPathSegments().get(0), k -> new ArrayList<>());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		List<ContentValues> rows = table(uri);
		Set<String> columns = new LinkedHashSet<>();
		columns.add("_id");
		for (ContentValues row : rows) {
			columns.addAll(row.keySet());
		}
		MatrixCursor c = new MatrixCursor(columns.toArray(new String[0]));
		for (ContentValues row : rows) {
			List<Object> values = new ArrayList<>();
			for (String column : columns) {
				values.add(row.get(column));
			}
			c.addRow(values);
		}
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		long id = nextId++;
		row.put("_id", id);
		table(uri).add(row);
		return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
