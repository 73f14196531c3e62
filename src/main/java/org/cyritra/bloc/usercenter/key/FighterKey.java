/*
 * Lists the JSON names of one fighter entry inside a fight record, each with a required flag and a
 * type code exposed through FieldKey. Level is the only optional field. roleId and roleAvatar
 * carry type 3, and every other field carries type 1.
 */
package org.cyritra.bloc.usercenter.key;

import org.cyritra.bloc.usercenter.FieldKey;

/**
 * Field keys of one fighter entry. A required value of 0 makes a field required. Type defaults
 * to 3 when not given.
 */
public enum FighterKey implements FieldKey {

    R_GROUP_ID("groupId", 0, 1),
    R_ORI_GROUP_ID("oriGroupId", 0, 1),
    R_SERVER_ID("serverId", 0, 1),
    /**
     * Passing 3 explicitly gives the same type as the two-argument constructor would.
     */
    R_ROLE_ID("roleId", 0, 3),
    R_ROLE_AVATAR("roleAvatar", 0),
    R_RESULT("result", 0, 1),
    R_KILL("kill", 0, 1),
    R_DEAD("dead", 0, 1),
    R_CUP("cup", 0, 1),
    R_SCORE("score", 0, 1),
    R_LEVEL("level", 1, 1),
    R_VIP_LEVEL("vipLevel", 0, 1),
    R_RANK("rank", 0, 1),
    R_RANK_INC("rankInc", 0, 1);


    String key;
    int required;
    int type;

    FighterKey(String key, int required) {
        this(key, required, 3);
    }

    FighterKey(String key, int required, int type) {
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
