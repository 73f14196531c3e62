package org.cyritra.bloc.usercenter.key;

import org.cyritra.bloc.usercenter.FieldKey;

/**
 * Field keys of an item-compose entry. Required is 0 for required, and length defaults to 3.
 */
public enum ItemComposeKey implements FieldKey {

    R_CID("cid", 1),
    R_NAME("name", 1),
    R_TYPE("type", 1, 1),
    /**
     * The only required field here.
     */
    R_ITEMS("items", 0);


    String key;
    int required;
    int length;

    ItemComposeKey(String key, int required) {
        this(key, required, 3);
    }

    ItemComposeKey(String key, int required, int length) {
        this.key = key;
        this.required = required;
        this.length = length;
    }

    public String getKey() {
        return this.key;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public boolean isRequired() {
        return required == 0;
    }



}
