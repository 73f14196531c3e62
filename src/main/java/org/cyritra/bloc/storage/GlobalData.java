/*
 * One row of t_global_data held in memory: a key plus one slot for each supported value type.
 * dataType says which slot carries the meaning, and GlobalDataManager fills the others with -1 or
 * null. rowId is the autoincrement id. GlobalDataDao sets it from a lookup before updating, and
 * update refuses values of 0 or less.
 */
package org.cyritra.bloc.storage;

import java.util.Date;

public final class GlobalData {
    /**
     * 自增主键Id
     */
    protected long rowId;

    /**
     * Row lookups, updates and deletes go by this key, and the DAO rejects a null or empty key.
     */
    private String key;

    /**
     * Stored Base64-encoded in m_str. A null or empty value is written as "" and read back as "",
     * not null.
     */
    private String str;

    /**
     * Stored as an integer, and read back as true only when the column holds exactly 1.
     */
    private boolean bool;

    private int intValue;

    /**
     * Stored as "yyyy-MM-dd HH:mm:ss" text, so milliseconds are lost on a round trip. Text that
     * cannot be parsed comes back as null.
     */
    private Date date;

    private long longValue;

    private float floatValue;
    /**
     * A null value makes save and insert return -1 without writing anything.
     */
    private DataType dataType;


    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }


    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public boolean isBool() {
        return bool;
    }

    public void setBool(boolean bool) {
        this.bool = bool;
    }

    public int getIntValue() {
        return intValue;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public long getLongValue() {
        return longValue;
    }

    public void setLongValue(long longValue) {
        this.longValue = longValue;
    }

    public float getFloatValue() {
        return floatValue;
    }

    public void setFloatValue(float floatValue) {
        this.floatValue = floatValue;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    @Override
    public String toString() {
        return "GlobalData{" +
                "key='" + key + '\'' +
                ", mStr='" + str + '\'' +
                ", mBoolean=" + bool +
                ", mInt=" + intValue +
                ", mDate=" + date +
                ", mLong=" + longValue +
                ", mFloat=" + floatValue +
                ", dataType=" + dataType +
                '}';
    }
}
