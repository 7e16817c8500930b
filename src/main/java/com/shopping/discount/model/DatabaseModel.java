/*
 * Keeps search history in one SQLite table with an auto-increment id. Inserting a word first
 * deletes any earlier copy, so the new row gets the highest id. Queries sort by id descending, so
 * recent searches come first. Results reach the listener synchronously on the calling thread.
 */
package com.shopping.discount.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史, 存在 SQLite
 */
public class DatabaseModel {

    private static final String TABLE = "history";

    private final HistoryHelper mHelper;

    public DatabaseModel(Context context) {
        this.mHelper = new HistoryHelper(context);
    }

    /**
     * 已有的词删掉再插入, 排到最前
     */
    public void insertData(String word) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Deleting before inserting keeps each word once. For example, history rows a, b plus a
        // new "a" become b, a, so "a" sorts first.
        db.delete(TABLE, "word = ?", new String[]{word});
        ContentValues values = new ContentValues();
        values.put("word", word);
        db.insert(TABLE, null, values);
    }

    /**
     * 清空历史
     */
    public void deleteData() {
        mHelper.getWritableDatabase().delete(TABLE, null, null);
    }

    /**
     * 包含 like 的词, 最新的在前, 最多 10 条; like 为空时查全部
     */
    public void queryData(String like, @NonNull Listener listener) {
        List<String> result = new ArrayList<>();
        // The filter is wrapped in %, so "sh" matches "shoes" and "fresh". A null or empty filter
        // gives "%%", which matches every row.
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, new String[]{"word"}, "word LIKE ?",
                new String[]{"%" + (like == null ? "" : like) + "%"}, null, null, "_id DESC", "10");
        try {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        listener.onResult(result);
    }

    public interface Listener {
        void onResult(@NonNull List<String> result);
    }

    private static class HistoryHelper extends SQLiteOpenHelper {

        HistoryHelper(Context context) {
            super(context, "search_history.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE history(_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
