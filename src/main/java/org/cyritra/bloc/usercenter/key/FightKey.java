/*
 * Lists the JSON names of a fight record's fields, each with a required flag and a type code read
 * back through the FieldKey methods. Only fightId, sTime and eTime are optional. FightBuilder
 * signs all thirteen keys in the same order they are declared here.
 */
package org.cyritra.bloc.usercenter.key;

import org.cyritra.bloc.usercenter.FieldKey;

/**
 * Field keys of a fight record. A required value of 0 makes a field required. The two-argument
 * constructor sets type to 3.
 */
public enum FightKey implements FieldKey {

    R_GAME_ID("gameId", 0, 1),
    R_CHANNEL_ID("channelId", 0),
    R_FIGHT_ID("fightId", 1),
    R_ROOM_ID("roomId", 0),
    R_STIME("sTime", 1),
    R_ETIME("eTime", 1),
    R_TYPE("type", 0, 1),
    R_MODE("mode", 0, 1),
    R_SCENE("scene", 0, 1),
    R_LEVEL("level", 0, 1),
    R_COUNT("count", 0, 1),
    R_WINNER("winner", 0, 1),
    R_FIGHTER("fighter", 0);


    String key;
    int required;
    int type;

    FightKey(String key, int required) {
        this(key, required, 3);
    }

    FightKey(String key, int required, int type) {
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
        // Any non-zero flag, not only 1, makes the field optional.
        return required == 0;
    }



}
