/*
 * Base for the data-access classes. It opens the shared "Bloc.db" database at schema version 2
 * through DatabaseHelper, and keeps the handle, the context and a second-precision date formatter
 * for subclasses to use.
 */
package org.cyritra.bloc.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;

class BaseDatabase {
    protected SimpleDateFormat dateFormat;
    protected DatabaseHelper helper;
    protected SQLiteDatabase db;
    protected Context context;

    protected boolean closed;

    public boolean isClosed() {
        return closed;
    }

    public BaseDatabase(Context context) {
        this.context = context;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        helper = new DatabaseHelper(context, "Bloc.db",
                null, 2);
        try {
            // If opening throws, the exception is only printed and db stays null, so every later
            // query in a subclass fails inside its own try block.
            db = helper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
