/*
 * Singleton front end over GlobalDataDao with typed reads and writes. putString saves at once. The
 * Editor collects entries in memory, and its commit saves each one through the DAO. Getters return
 * a stored value only when its DataType matches the type asked for; otherwise they return the
 * caller's default. The manager has exactly one Editor, and each edit() call resets it.
 */
package org.cyritra.bloc.storage;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public class GlobalDataManager {
    private GlobalDataDao dao;
    /**
     * Built on the first getInstance call from the application context, so the context passed in
     * is not retained.
     */
    private static GlobalDataManager instance;

    private GlobalDataManager(Context context) {
        if (dao == null || dao.isClosed()) {
            dao = new GlobalDataDao(context);
        }
    }

    public static GlobalDataManager getInstance(Context context) {
        if (context == null) {
            // A null context returns null, not an instance, so callers must check the result.
            return null;
        }

        if (instance == null) {
            instance = new GlobalDataManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean putString(String key, String value) {
        // An empty value is refused, so "" cannot be stored this way. Use remove to drop a key.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return false;
        }

        GlobalData data = newEmptyData();
        data.setKey(key);
        data.setStr(value);
        data.setDataType(DataType.STRING);
        return dao.save(data) > 0;
    }

    public String getString(String key, String defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }

        GlobalData data = dao.findByKey(key);
        // A key saved as LONG exists, but here it still yields defValue, because its type is not
        // STRING.
        if (data != null && data.getDataType() == DataType.STRING) {
            return data.getStr();
        }

        return defValue;
    }

    public long getLong(String key, long defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }

        GlobalData data = dao.findByKey(key);
        // Only rows tagged LONG count. A STRING row under the same key returns defValue.
        if (data != null && data.getDataType() == DataType.LONG) {
            return data.getLongValue();
        }

        return defValue;
    }

    public boolean remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        return dao.deleteByKey(key);
    }

    /**
     * Every call returns the same Editor and clears it, so entries put but not committed since the
     * last edit() are discarded.
     */
    public Editor edit() {
        if (editor == null) {
            editor = new Editor();
        }

        editor.clear();
        return editor;
    }

    private Editor editor;

    public class Editor {
        /**
         * Keyed by the entry key, so the last put for a key within one batch wins, whatever its
         * type.
         */
        private HashMap<String, GlobalData> pending;

        public Editor() {
            if (pending == null) {
                pending = new HashMap<>();
            } else {
                pending.clear();
            }
        }

        public Editor putString(String key, String value) {
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                return this;
            }

            GlobalData data = newEmptyData();
            data.setKey(key);
            data.setStr(value);
            data.setDataType(DataType.STRING);

            pending.put(key, data);
            return this;
        }

        public Editor putLong(String key, long value) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }

            GlobalData data = newEmptyData();
            data.setKey(key);
            data.setLongValue(value);
            data.setDataType(DataType.LONG);

            pending.put(key, data);
            return this;
        }

        /**
         * Saves each pending entry with save(), one by one and not in a transaction. It returns
         * false when nothing is pending or any save fails. Pending entries are cleared whether or
         * not the saves succeed.
         */
        public boolean commit() {
            boolean success = !pending.isEmpty();
            for (GlobalData data : pending.values()) {
                if (data != null) {
                    long result = dao.save(data);
                    // A failed save does not stop the loop, and later entries are still written.
                    success &= result > 0;
                }
            }
            pending.clear();
            return success;
        }

        public void clear() {
            if (pending != null) {
                pending.clear();
            }
        }
    }

    /**
     * Marks unused slots with -1 or null. dataType stays null until the caller sets it, and save
     * rejects data without a type.
     */
    private GlobalData newEmptyData() {
        GlobalData data = new GlobalData();
        data.setStr(null);
        data.setBool(false);
        data.setDate(null);
        data.setIntValue(-1);
        data.setLongValue(-1L);
        data.setFloatValue(-1f);
        data.setDataType(null);
        return data;
    }
}
