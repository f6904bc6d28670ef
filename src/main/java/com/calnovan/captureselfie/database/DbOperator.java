package com.calnovan.captureselfie.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the photos whose e-mail could not be sent yet, in one SQLite table.
 */
public class DbOperator {

    private static final String TABLE = "pending_email";
    private static final String ID = "id";
    private static final String IMAGE_PATH = "image_path";

    private final DbHelper helper;
    private SQLiteDatabase db;

    public DbOperator(Context context) {
        helper = new DbHelper(context);
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    public long insertEvent(String imagePath) {
        ContentValues values = new ContentValues();
        values.put(IMAGE_PATH, imagePath);
        return db.insert(TABLE, null, values);
    }

    public List<PendingEmail> getAllEvents() {
        List<PendingEmail> list = new ArrayList<>();
        try (Cursor c = db.query(TABLE, new String[]{ID, IMAGE_PATH}, null, null, null, null, ID)) {
            while (c.moveToNext()) {
                list.add(new PendingEmail(c.getLong(0), c.getString(1)));
            }
        }
        return list;
    }

    public void deleteEvent(PendingEmail pendingEmail) {
        db.delete(TABLE, ID + "=?", new String[]{String.valueOf(pendingEmail.getId())});
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, "pending_emails.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + IMAGE_PATH + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
