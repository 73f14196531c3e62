/*
 * Lists the short JSON names of the base user record with their required flags and type codes,
 * read through FieldKey. Every flag is 0, so all nine fields are required. gid, gs and plat use
 * type 1, and the rest use type 3. UserBaseBuilder builds its role hash and sp key from gid, gs
 * and gr.
 */
package org.cyritra.bloc.usercenter.key;

import org.cyritra.bloc.usercenter.FieldKey;

/**
 * Field keys of the base user record. Every field is required. Type defaults to 3 when not
 * given.
 */
public enum UserBaseKey implements FieldKey {

    R_GAME_ID("gid", 0, 1),
    R_CHANNEL_ID("cid", 0),
    R_CHANNEL_USER_ID("cu", 0),
    R_GAME_USER_ID("gu", 0),
    R_SERVER_ID("gs", 0, 1),
    R_ROLE_ID("gr", 0, 3),
    R_SERVER_NAME("gsn", 0),
    R_ROLE_NAME("grn", 0),
    R_PLATFORM("plat",0,1);

    String key;
    int required;
    int type;

    UserBaseKey(String key, int required) {
        this(key, required, 3);
    }

    UserBaseKey(String key, int required, int type) {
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
