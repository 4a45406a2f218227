/*
 * Keeps named integer counters in an SQLite table, one row per key. addEventLog adds an amount to
 * a key and inserts the row if the key is new. getAllEventLogs returns only counters above zero.
 * deleteEventLogs sets every counter to 0 but keeps the rows, so countEventLog still counts them.
 * One shared instance comes from getInstance.
 */
package com.calsaza.popads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PopAdsSQLiteHelper extends SQLiteOpenHelper {

    private static String TAG = "PopAdsSQLiteHelper";
    // Database Version
    private static final int DATABASE_VERSION = 4;
    // Database Name
    private static final String DATABASE_NAME = "PopAdsDB";

    private static final String TABLE_EVENTLOGS = "eventlogs";

    private static PopAdsSQLiteHelper sInstance;
    /**
     * Synchronized so only one instance is created; it holds the application context, not the
     * caller's context.
     */
    public synchronized static PopAdsSQLiteHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PopAdsSQLiteHelper(context.getApplicationContext());
        }
        return sInstance;
    }
    // Logs Table Columns
    private static final String KEY_KEY = "key";
    private static final String KEY_VALUE = "value";

    private static final String[] COLUMNS = {KEY_KEY,KEY_VALUE};

    SQLiteDatabase dBase;

    public PopAdsSQLiteHelper(Context context) {
        super(context, DATABASE_NAME,null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // key is the primary key, which is what makes a second insert of the same key conflict.
        String CREATE_EVENTLOGS_TABLE = "CREATE TABLE " + TABLE_EVENTLOGS + " ( " +
                KEY_KEY + " TEXT PRIMARY KEY, " +
                KEY_VALUE + " INTEGER DEFAULT 0)";
        db.execSQL(CREATE_EVENTLOGS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so all counters are lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTLOGS);
        this.onCreate(db);
    }

    public void addEventLog(String dbKey, int addValue) {

        Log.d("addEventLog", dbKey + " ->" + addValue);

        SQLiteDatabase db = this.getWritableDatabase();

        try {
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_KEY, dbKey);
            initialValues.put(KEY_VALUE, addValue);

            // With CONFLICT_IGNORE an existing key yields -1 instead of a row id. Example:
            // addEventLog("k", 2) then addEventLog("k", 3) first inserts k=2, then gets -1 and
            // updates k to 5.
            int id = (int) db.insertWithOnConflict(TABLE_EVENTLOGS, null, initialValues, SQLiteDatabase.CONFLICT_IGNORE);
            Log.d(TAG, "addEventLog | ID: " + id);
            if (id == -1) {
                // Values are bound as arguments rather than joined into the SQL text.
                db.execSQL("UPDATE " + TABLE_EVENTLOGS + " SET " + KEY_VALUE +
                        " = " + KEY_VALUE + " + ? WHERE " + KEY_KEY + " = ?",
                        new String[]{String.valueOf(addValue), dbKey});
            }
        } catch (Exception e) {
        }

    }

    public Map<String, Integer> getAllEventLogs() {

        Map<String, Integer> eventLogs = new HashMap<String, Integer>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;

        try {
            // Counters at 0 after deleteEventLogs, or below 0, are left out.
            String query = "SELECT " + KEY_KEY + ", " + KEY_VALUE + " FROM " + TABLE_EVENTLOGS + " WHERE " + KEY_VALUE + ">0";
            cursor = db.rawQuery(query, null);
            // An empty result leaves moveToFirst false and returns an empty map; an exception
            // returns whatever rows were read before it.
            if (cursor.moveToFirst()) {
                do {
                    Log.d(TAG, "getAllEventLogs | " + cursor.getString(0) + " = " + cursor.getInt(1));
                    eventLogs.put(cursor.getString(0), cursor.getInt(1));
                } while (cursor.moveToNext());
            }
            Log.d(TAG, "getAllEventLogs | " + eventLogs.toString());
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventLogs;
    }

    public void deleteEventLogs() {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            ContentValues cv = new ContentValues();
            cv.put(KEY_VALUE, 0);
            // A null where clause updates every row.
            long rows = db.update(TABLE_EVENTLOGS, cv, null, null);
            Log.d(TAG, "deleteEventLogs | Rows: " + rows);
        } catch (Exception e) {
        }
    }

    public long countEventLog() {
        long rowCount = 0;
        SQLiteDatabase db = this.getReadableDatabase();

        try {
            // Counts all rows, zeroed ones included, and returns 0 if the query throws.
            rowCount = DatabaseUtils.queryNumEntries(db, TABLE_EVENTLOGS, null);
        } catch (Exception e) {
        }

        return rowCount;
    }
}
