/*
 * Key-value access to t_global_data over the handle that BaseDatabase opens. save works as an
 * upsert: queryIdByKey looks for an existing row with the key, and the method then calls update by
 * row id or insert. findByKey reads back the highest-id row for a key, decoding the Base64 string
 * and parsing the date text. Database exceptions are caught and printed, and callers see -1, false
 * or null instead.
 */
package org.cyritra.bloc.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import java.text.ParseException;
import java.util.Date;

public class GlobalDataDao extends BaseDatabase {
    public GlobalDataDao(Context context) {
        super(context);
    }

    /**
     * 保存数据到数据库
     *
     * @param data 数据
     */
    public long save(GlobalData data) {
        long id = -1;
        // Rejected input writes nothing and returns -1, the same value that signals a failed
        // insert.
        if (null == data || TextUtils.isEmpty(data.getKey()) || null == data.getDataType()) {
            return id;
        }
        // Returns -1 when no row has this key, and also when the query throws, so a failed lookup
        // leads to an insert.
        long rowId = queryIdByKey(data);
        if (rowId > 0) {
            data.setRowId(rowId);
            int updateResult = update(data);
            // update returns the number of rows changed. Zero or -1 leaves id at -1 even though
            // the row exists.
            if (updateResult > 0) {
                id = rowId;
            }
        } else {
            // Returns the new row id, or -1 when SQLite rejects the insert or it throws.
            id = insert(data);
        }

        return id;
    }

    /**
     * 删除数据
     *
     * @param key Key值
     */
    public boolean deleteByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        long id = -1;
        try {
            // Removes every row with this key. It returns true when at least one row went.
            id = db.delete("t_global_data", "key = ?", new String[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id > 0;
    }

    /**
     * 通过Key查询全局数据
     *
     * @param key 键
     */
    public GlobalData findByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Cursor cursor = null;
        // Newest first, so when a key appears in several rows the one with the highest id is
        // returned.
        String sql = "select * from t_global_data where key=? order by id desc";
        GlobalData globalData = null;
        try {
            cursor = db.rawQuery(sql, new String[]{key});
            // Works as an if: only the first row is read before the break, and an empty result
            // leaves globalData null.
            while (cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex("id"));
                String mKey = cursor.getString(cursor.getColumnIndex("key"));
                String mStr = cursor.getString(cursor.getColumnIndex("m_str"));
                if (!TextUtils.isEmpty(mStr)) {
                    // Reverses the Base64 written by insert and update, using the platform default
                    // charset both ways. For example, "hi" is stored as "aGk=" followed by a
                    // newline.
                    mStr = new String(Base64.decode(mStr.getBytes(), Base64.DEFAULT));
                }
                int mBoolean = cursor.getInt(cursor.getColumnIndex("m_boolean"));
                int mInt = cursor.getInt(cursor.getColumnIndex("m_int"));
                String mDateStr = cursor.getString(cursor.getColumnIndex("m_date"));
                Date mDate = null;
                // ContentValues stores the boolean as 1 or 0, so only 1 maps back to true.
                boolean mBool = mBoolean == 1;
                long mLong = cursor.getLong(cursor.getColumnIndex("m_long"));
                float mFloat = cursor.getFloat(cursor.getColumnIndex("m_float"));
                DataType type = DataType.fromValue(cursor.getInt(cursor.getColumnIndex("data_type")));
                try {
                    if (!TextUtils.isEmpty(mDateStr)) {
                        // A parse failure leaves the date null, and the rest of the row is still
                        // returned.
                        mDate = dateFormat.parse(mDateStr);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                globalData = new GlobalData();
                globalData.setRowId(id);
                globalData.setKey(mKey);
                globalData.setStr(mStr);
                globalData.setBool(mBool);
                globalData.setIntValue(mInt);
                globalData.setDate(mDate);
                globalData.setLongValue(mLong);
                globalData.setFloatValue(mFloat);
                globalData.setDataType(type);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including when the read throws.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return globalData;
    }

    private long insert(GlobalData data) {
        long id = -1;
        if (null == data || TextUtils.isEmpty(data.getKey()) || null == data.getDataType()) {
            return id;
        }
        ContentValues values = new ContentValues();
        values.put("key", data.getKey());
        // An empty or null string is stored as "", and the decode step in findByKey is skipped for
        // it.
        values.put("m_str", TextUtils.isEmpty(data.getStr()) ? "" : Base64.encodeToString(data.getStr().getBytes(), Base64.DEFAULT));
        values.put("m_boolean", data.isBool());
        values.put("m_int", data.getIntValue());
        values.put("m_long", data.getLongValue());
        values.put("m_float", data.getFloatValue());
        values.put("data_type", data.getDataType().getValue());
        String dateStr = null;
        if (null != data.getDate()) {
            dateStr = dateFormat.format(data.getDate());
        }
        values.put("m_date", dateStr);

        try {
            id = db.insert("t_global_data", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    private int update(GlobalData data) {
        // The rowId must already be known, and save sets it from queryIdByKey before calling this.
        // Invalid input returns -1, which save treats as failure.
        if (null == data || TextUtils.isEmpty(data.getKey()) || data.getRowId() <= 0 || null == data.getDataType()) {
            return -1;
        }
        int result = 0;
        ContentValues values = new ContentValues();
        values.put("key", data.getKey());
        values.put("m_str", TextUtils.isEmpty(data.getStr()) ? "" : Base64.encodeToString(data.getStr().getBytes(), Base64.DEFAULT));
        values.put("m_boolean", data.isBool());
        values.put("m_int", data.getIntValue());
        values.put("m_long", data.getLongValue());
        values.put("m_float", data.getFloatValue());
        values.put("data_type", data.getDataType().getValue());
        String dateStr = null;
        if (null != data.getDate()) {
            dateStr = dateFormat.format(data.getDate());
        }
        values.put("m_date", dateStr);

        try {
            // Matches by id, not key, so the key column is rewritten with its current value.
            result = db.update("t_global_data", values, "id= ? ", new String[]{String.valueOf(data.getRowId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private long queryIdByKey(GlobalData data) {
        long result = -1;
        if (null == data || TextUtils.isEmpty(data.getKey())) {
            return result;
        }

        String sql = "select * from t_global_data where key=?";

        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, new String[]{data.getKey()});
            // Reads only the first matching row. This query has no ORDER BY, unlike findByKey.
            while (cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex("id"));
                // Ids of 0 or less are reported as not found.
                result = id > 0 ? id : -1;
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

}
