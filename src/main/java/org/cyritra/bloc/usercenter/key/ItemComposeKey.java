/*
 * Lists the JSON names of an item-compose entry with their required flags and type codes. Only
 * items is required; cid, name and type are optional. The type field alone carries type code 1,
 * and the rest take 3.
 */
package org.cyritra.bloc.usercenter.key;

import org.cyritra.bloc.usercenter.FieldKey;

/**
 * Field keys of an item-compose entry. Required is 0 for required, and type defaults to 3.
 */
public enum ItemComposeKey implements FieldKey {

    R_CID("cid", 1),
    R_NAME("name", 1),
    R_TYPE("type", 1, 1),
    /**
     * ItemComposeBuilder stores this field as a single string joined from a list of ids.
     */
    R_ITEMS("items", 0);


    String key;
    int required;
    int type;

    ItemComposeKey(String key, int required) {
        this(key, required, 3);
    }

    ItemComposeKey(String key, int required, int type) {
        this.key = key;
        this.required = required;
        this.type = type;
    }

    public String getName() {
        return this.key;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public boolean isRequired() {
        return required == 0;
    }



}
