/*
 * Stores painting progress in one SQLite table keyed by item id, behind static methods that share
 * a single helper. init must run before any other call, since each one uses that helper. Writes
 * come in three shapes: a first-open insert that never overwrites, a full progress update that
 * inserts when no row exists, and a path update that only touches an existing row. Reads go
 * through one query method that returns rows newest first.
 */
package com.brarodex.coloringbook.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The painting status database: one row per opened item with its status and saved progress.
 */
public class OilPaintDBHelper extends SQLiteOpenHelper {
    private static final String TABLE = "painting";
    private static OilPaintDBHelper helper;

    private OilPaintDBHelper(Context context) {
        super(context, "oil_paint.db", null, 1);
    }

    public static void init(Context context) {
        // The application context keeps the helper from holding on to whichever activity calls
        // init.
        helper = new OilPaintDBHelper(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // item_id as primary key gives each item at most one row, which the conflict-ignore insert
        // depends on.
        db.execSQL("CREATE TABLE " + TABLE + " (item_id TEXT PRIMARY KEY, status TEXT NOT NULL,"
                + " filled_ids TEXT DEFAULT '', pick_color TEXT DEFAULT '',"
                + " all_sort_color TEXT DEFAULT '', percent INTEGER DEFAULT 0, pic_version TEXT,"
                + " path TEXT DEFAULT '', updated INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static PaintingStatusItem queryPaintingItem(String itemId) {
        List<PaintingStatusItem> items = query("item_id = ?", itemId);
        // With the key unique this is the item's only row, or null when it was never stored.
        return items.isEmpty() ? null : items.get(0);
    }

    /** Returns the item's row only when it has the given status. */
    public static PaintingStatusItem queryPaintingItem(String status, String itemId) {
        // A row with another status gives null, so this doubles as a status check.
        List<PaintingStatusItem> items = query("item_id = ? AND status = ?", itemId, status);
        return items.isEmpty() ? null : items.get(0);
    }

    public static List<PaintingStatusItem> getInProgressList() {
        return query("status = ?", "inprogress");
    }

    public static List<PaintingStatusItem> getCompletedList() {
        return query("status = ?", "completed");
    }

    /** Stores the item's status and progress, adding its row if there is none. */
    public static void updatePaintingItem(String status, String itemId, String filledIds,
                                          String pickColor, String allSortColor, int percent) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("filled_ids", filledIds);
        values.put("pick_color", pickColor);
        values.put("all_sort_color", allSortColor);
        values.put("percent", percent);
        // Every write except the path update refreshes updated, which sets the newest-first order
        // of all lists.
        values.put("updated", System.currentTimeMillis());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Update first and insert only when no row matched; a row inserted here has no
        // pic_version.
        if (db.update(TABLE, values, "item_id = ?", new String[]{itemId}) == 0) {
            values.put("item_id", itemId);
            db.insert(TABLE, null, values);
        }
    }

    /**
     * Adds the item's row with this status (e.g. "loaded_data") and picture version; an existing
     * row is left as it is.
     */
    public static void updatePaintingItem(String status, String itemId, String picVersion) {
        ContentValues values = new ContentValues();
        values.put("item_id", itemId);
        values.put("status", status);
        values.put("pic_version", picVersion);
        values.put("updated", System.currentTimeMillis());
        // A row already present, whatever its status, blocks this insert, so reopening an item
        // never resets its progress.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** Stores the path of the item's saved picture. */
    public static void updatePaintingItem(String itemId, String path) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        // With no row there is no effect: this never inserts, and it leaves updated as it is.
        helper.getWritableDatabase().update(TABLE, values, "item_id = ?", new String[]{itemId});
    }

    /** Deletes the item's row. */
    public static void deletePaintItemLike(String itemId) {
        helper.getWritableDatabase().delete(TABLE, "item_id = ?", new String[]{itemId});
    }

    /** Rows matching the selection, newest first. */
    private static List<PaintingStatusItem> query(String selection, String... args) {
        List<PaintingStatusItem> items = new ArrayList<>();
        // A null column list reads every column, and the cursor closes with the try block even
        // when reading fails.
        try (Cursor c = helper.getReadableDatabase().query(TABLE, null, selection, args,
                null, null, "updated DESC")) {
            while (c.moveToNext()) {
                PaintingStatusItem item = new PaintingStatusItem();
                item.itemId = c.getString(c.getColumnIndexOrThrow("item_id"));
                item.status = c.getString(c.getColumnIndexOrThrow("status"));
                item.filledIds = c.getString(c.getColumnIndexOrThrow("filled_ids"));
                item.pickColor = c.getString(c.getColumnIndexOrThrow("pick_color"));
                item.allSortColor = c.getString(c.getColumnIndexOrThrow("all_sort_color"));
                // A row created by the first-open insert holds the column defaults: percent 0 and
                // empty id and colour strings.
                item.percent = c.getInt(c.getColumnIndexOrThrow("percent"));
                item.picVersion = c.getString(c.getColumnIndexOrThrow("pic_version"));
                item.path = c.getString(c.getColumnIndexOrThrow("path"));
                items.add(item);
            }
        }
        return items;
    }
}
