/*
 * Keeps one SQLite table of messages for the current chat: saveMessage inserts a row,
 * clearMessages empties the table, and getMessages rebuilds Message objects from the cursor in the
 * order they were inserted.
 */
package com.bt.myomegle.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bt.myomegle.backend.Message;

import java.util.ArrayList;

/**
 * The messages of the current chat, in SQLite. The cursor's columns are _id, type, time,
 * message: the text is column 3.
 */
public class LocalStorageHandler extends SQLiteOpenHelper {
    private static final String TABLE = "messages";

    public LocalStorageHandler(Context context) {
        super(context, "chat.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id autoincrements, so sorting by it returns messages in the order they were saved.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, time TEXT, message TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveMessage(Message message) {
        ContentValues values = new ContentValues();
        // Stores the ordinal, so reordering Message.Type would change what existing rows read back
        // as.
        values.put("type", message.type.ordinal());
        values.put("time", message.time);
        values.put("message", message.message);
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void clearMessages() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getMessagesCursor() {
        return getReadableDatabase().query(TABLE, new String[]{"_id", "type", "time", "message"}, null, null, null, null, "_id");
    }

    public ArrayList<Message> getMessages() {
        ArrayList<Message> messages = new ArrayList<Message>();
        Cursor c = getMessagesCursor();
        while (c.moveToNext()) {
            // Column indexes follow the projection above: 1 is type, 2 is time, 3 is message.
            messages.add(new Message(c.getString(3), Message.Type.values()[c.getInt(1)], c.getString(2)));
        }
        c.close();
        return messages;
    }
}
