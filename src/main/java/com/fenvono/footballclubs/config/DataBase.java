/*
 * Keeps the football clubs in a local SQLite table. The first open creates the table and fills it
 * from the clubs.txt asset. A version change drops the table and reloads it, so the asset is the
 * only source of its rows.
 */
package com.fenvono.footballclubs.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The clubs table, filled on creation from assets/clubs.txt: one club a line,
 * id|answer|color|answer_ru|liga|first.
 */
public class DataBase extends SQLiteOpenHelper {
    private final Context context;

    public DataBase(Context context) {
        super(context, "clubs.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE clubs (_id INTEGER PRIMARY KEY, answer TEXT, color INTEGER, answer_ru TEXT, liga INTEGER, first INTEGER)");
        // Each non-blank line is split on '|' and bound as the six values. Java's split drops
        // trailing empty fields, so a line ending in '|' binds fewer values.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("clubs.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.trim().isEmpty())
                    db.execSQL("INSERT INTO clubs (_id, answer, color, answer_ru, liga, first) VALUES (?, ?, ?, ?, ?, ?)", line.split("\\|"));
            }
        } catch (IOException e) {
            // SQLiteOpenHelper runs onCreate in a transaction, so an unreadable asset aborts
            // creation rather than leaving an empty table marked current.
            throw new IllegalStateException("clubs data not readable", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS clubs");
        onCreate(db);
    }
}
