package org.cyritra.bloc.usercenter.key;

import org.cyritra.bloc.usercenter.FieldKey;

/**
 * Role team keys. Only rk, ra and is are required. Every entry uses the default type of 3.
 */
public enum RoleTeamKey implements FieldKey {

    R_ROLE_KEY("rk", 0),
    R_ROLE_AVATAR("ra", 0),
    R_TEAM_ID("tid", 1),
    R_TEAM_NAME("tn", 1),
    R_MEDAL_COUNT("mc", 1),
    R_ITEMS("is", 0),
    R_ITEM_COMPOSES("ics", 1),
    R_EXTEND("ex", 1);



    String key;
    int required;
    int type;

    RoleTeamKey(String key, int required) {
        this(key, required, 3);
    }

    RoleTeamKey(String key, int required, int type) {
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
