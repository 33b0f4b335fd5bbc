package com.beltara.mdp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import com.beltara.mdp.entity.LocationDBModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixes waiting for upload, in the table "location" of the database "mdp_location.db".
 */
public class LocationDBModelDao {
    private static final String DB_NAME = "mdp_location.db";
    private static final String TABLE = "location";
    /** at most this many rows go into one upload */
    private static final int QUERY_LIMIT = 500;

    private final DBHelper mHelper;

    public LocationDBModelDao(Context context) {
        mHelper = new DBHelper(context.getApplicationContext());
    }

    public void insert(Location location) {
        ContentValues values = new ContentValues();
        values.put("latitude", location.getLatitude());
        values.put("longitude", location.getLongitude());
        values.put("altitude", location.getAltitude());
        values.put("speed", location.getSpeed());
        values.put("bearing", location.getBearing());
        values.put("accuracy", location.getAccuracy());
        values.put("time", location.getTime());
        values.put("provider", location.getProvider());
        SQLiteDatabase db = mHelper.getWritableDatabase();
        try {
            db.insertOrThrow(TABLE, null, values);
        } finally {
            db.close();
        }
    }

    /**
     * The oldest rows first.
     */
    public List<LocationDBModel> query() {
        List<LocationDBModel> list = new ArrayList<>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.query(TABLE, new String[]{"_id", "latitude", "longitude", "altitude", "speed", "bearing",
                    "accuracy", "time", "provider"}, null, null, null, null, "_id", String.valueOf(QUERY_LIMIT));
            while (c.moveToNext()) {
                list.add(new LocationDBModel(c.getLong(0), c.getDouble(1), c.getDouble(2), c.getDouble(3),
                        c.getFloat(4), c.getFloat(5), c.getFloat(6), c.getLong(7), c.getString(8)));
            }
        } finally {
            if (c != null) c.close();
            db.close();
        }
        return list;
    }

    public void delete(List<LocationDBModel> locations) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            for (LocationDBModel model : locations) {
                db.delete(TABLE, "_id = ?", new String[]{String.valueOf(model.getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    private static class DBHelper extends SQLiteOpenHelper {
        DBHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, latitude REAL, "
                    + "longitude REAL, altitude REAL, speed REAL, bearing REAL, accuracy REAL, time INTEGER, provider TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
