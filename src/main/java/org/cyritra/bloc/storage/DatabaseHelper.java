/*
 * Creates and upgrades the SQLite schema of the database. onCreate builds t_global_data and then
 * runs the upgrade steps from version 1 to 2, so a fresh install ends with the same tables as an
 * upgraded one. onUpgrade applies one numbered step per version crossed, and step 1 adds
 * t_record_data. Every statement uses IF NOT EXISTS, so running a step on a database that already
 * has the table changes nothing.
 */
package org.cyritra.bloc.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.cyritra.bloc.usercenter.common.SdkLogger;

public class DatabaseHelper extends SQLiteOpenHelper {
    
    public DatabaseHelper(Context context, String name, 
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        SdkLogger.info("LocalSqLiteHelper", "开始创建数据库 -- ");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_global_data(id integer primary key autoincrement,key varchar,m_str varchar,m_boolean integer(1),m_date datetime,m_int integer,m_long int8, m_float float,data_type integer)");
        SdkLogger.info("LocalSqLiteHelper", "创建数据库结束 -- ");
        SdkLogger.info("LocalSqLiteHelper", "数据库升级开始 -- ");
        // The 2 here matches the version BaseDatabase opens with. A fresh database only receives
        // the upgrade steps below this bound.
        onUpgrade(db, 1, 2);
        SdkLogger.info("LocalSqLiteHelper", "数据库升级结束 -- ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Step i upgrades from version i to i+1. For example, oldVersion 1 and newVersion 2 run
        // only case 1. A database that is already at version 2 runs no step.
        for (int i = oldVersion; i < newVersion; i++) {
            switch (i) {
                case 1:
                    createDataTable(db);
                    break;
            }
        }
    }
    
    /**
     * 创建数据表
     */
    private void createDataTable(SQLiteDatabase db) {
        // Only creates the table. No later step alters its columns, so adding a column to an
        // existing install needs a new upgrade case.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS t_record_data(id integer primary key autoincrement," +
                        "record_key varchar," +
                        "file_name varchar," +
                        "file_path varchar," +
                        "duration integer," +
                        "file_size integer," +
                        "date datetime," +
                        "cover_path varchar," +
                        "md5 varchar," +
                        "title varchar, " +
                        "video_id varchar, " +
                        "cover_url varchar," +
                        "video_url varchar," +
                        "bbs_url varchar," +
                        "description varchar," +
                        "tags varchar," +
                        "upload_state integer," +
                        "share_state integer," +
                        "fail_count integer," +
                        "comments integer" +
                        ")"
        );
    }
}
