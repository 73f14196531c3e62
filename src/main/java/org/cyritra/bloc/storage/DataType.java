/*
 * Tags which typed column of a stored row holds the real value; each constant has a fixed integer
 * that is written to the data_type column.
 */
package org.cyritra.bloc.storage;

public enum DataType {
    STRING(0),
    BOOLEAN(1),
    INT(2),
    DATA(3),
    LONG(4),
    FLOAT(5);

    private final int value;

     DataType(int value) {
         this.value = value;
     }

    public int getValue() {
        return value;
    }

    public static DataType fromValue(int value) {
        for (DataType dataType : DataType.values()) {
            if (dataType.value == value) {
                return dataType;
            }
        }

        // An unknown stored integer falls back to STRING instead of failing, so fromValue(9)
        // yields STRING.
        return STRING;
    }
}
