/*
 * Maps role statistics to short JSON names, each with a required flag and a type code read through
 * FieldKey. The experience, score and gold fields use type 2, rk alone takes the default 3, and
 * every other field uses 1.
 */
package org.cyritra.bloc.usercenter.key;

import org.cyritra.bloc.usercenter.FieldKey;

/**
 * Role statistic keys. Required is 0 for required, and type defaults to 3. The gold2, cup count
 * and weapon id fields are optional.
 */
public enum RoleStatKey implements FieldKey {


    R_ROLE_KEY("rk", 0),
    R_LEVEL("l", 0, 1),
    R_LEVEL_EXP("le", 0, 2),
    R_VIP_LEVEL("vl", 0, 1),
    R_VIP_SCORE("vle", 0, 2),
    R_RANK_LEVEL("rl", 0, 1),
    R_RANK_EXP("rle", 0, 2),
    R_RANK_LEVEL2("rl2", 0, 1),
    R_RANK_EXP2("rle2", 0, 2),
    R_GOLD1("g1", 0, 2),
    R_GOLD2("g2", 1, 2),
    R_CUP_COUNT1("cc1", 1, 1),
    R_CUP_COUNT2("cc2", 1, 1),
    R_TOTAL_KILL("tk", 0, 1),
    R_TOTAL_HEAD("th", 0, 1),
    R_AVG_KD("akd", 0, 1),
    R_MAX_KD("mkd", 0, 1),
    R_MAX_CK("mck", 0, 1),
    R_MAIN_WEAPON_ID("mwid", 1, 1),
    R_VICE_WEAPON_ID("vwid", 1, 1),
    SUM_PAY("sp", 0, 1);


    String key;
    int required;
    int type;

    RoleStatKey(String key, int required) {
        this(key, required, 3);
    }

    RoleStatKey(String key, int required, int type) {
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
        // Any non-zero flag makes the field optional. Here that covers exactly g2, cc1, cc2, mwid
        // and vwid.
        return required == 0;
    }



}
