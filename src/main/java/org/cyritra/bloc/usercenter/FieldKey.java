/*
 * Describes one attribute of a user store through its JSON name, a numeric type code used to check
 * values, and whether the attribute must be present.
 */
package org.cyritra.bloc.usercenter;

/**
 * An attribute key of a user store. The key enums hold the JSON name, whether the field is
 * required, and the value's type code in their last column: 1 int, 2 long, 3 string.
 */
public interface FieldKey {
    /** The JSON name of the field */
    String getName();

    /** The type code that AttributeStore checks values against */
    int getType();

    boolean isRequired();
}
