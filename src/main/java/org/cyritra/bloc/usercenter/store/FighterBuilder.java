/*
 * Builds one fighter entry for a fight record. Unlike the shared fight and user builders, a fresh
 * instance comes from each create call. Each setter stores one FighterKey field and returns this
 * for chaining. The sign source and sp key are both null. FightBuilder.setFighter casts each entry
 * back to this class and puts its attributes into the fight's fighter array.
 */
package org.cyritra.bloc.usercenter.store;

import android.content.Context;

import org.cyritra.bloc.IFighter;
import org.cyritra.bloc.usercenter.key.FighterKey;

public class FighterBuilder extends AttributeStore implements IFighter {

    private FighterBuilder(Context context) {
        super(context);
    }

    /**
     * The declared return type is the interface, but the object is always a FighterBuilder.
     * FightBuilder.setFighter relies on this when it casts.
     */
    public static IFighter create(Context context){

        return new FighterBuilder(context);
    }

    @Override
    protected String buildSignSource() {
        return null;
    }

    @Override
    protected String getSpKey() {
        return null;
    }

    @Override
    public IFighter setGroupId(int value) {
        super.setInt(FighterKey.R_GROUP_ID, value);
        return this;
    }

    @Override
    public IFighter setOriGroupId(int value) {
        super.setInt(FighterKey.R_ORI_GROUP_ID, value);
        return this;
    }

    @Override
    public IFighter setServerId(int value) {
        super.setInt(FighterKey.R_SERVER_ID, value);
        return this;
    }

    @Override
    public IFighter setRoleId(String value) {
        // The role id is stored with no length limit, while the avatar below is passed a limit of
        // 20.
        super.setString(FighterKey.R_ROLE_ID, value);

        return this;
    }

    @Override
    public IFighter setRoleAvatar(String value) {
        super.setStringLimited(FighterKey.R_ROLE_AVATAR, value, 20);
        return this;
    }

    @Override
    public IFighter setResult(int value) {
        super.setInt(FighterKey.R_RESULT, value);
        return this;
    }

    @Override
    public IFighter setKill(int value) {
        super.setInt(FighterKey.R_KILL, value);
        return this;
    }

    @Override
    public IFighter setDead(int value) {
        super.setInt(FighterKey.R_DEAD, value);
        return this;
    }

    @Override
    public IFighter setCup(int value) {
        super.setInt(FighterKey.R_CUP, value);
        return this;
    }

    @Override
    public IFighter setScore(int value) {
        super.setInt(FighterKey.R_SCORE, value);
        return this;
    }

    @Override
    public IFighter setLevel(int value) {
        // Level is the one FighterKey field marked optional.
        super.setInt(FighterKey.R_LEVEL, value);
        return this;
    }

    @Override
    public IFighter setVipLevel(int value) {
        super.setInt(FighterKey.R_VIP_LEVEL, value);
        return this;
    }

    @Override
    public IFighter setRank(int value) {
        super.setInt(FighterKey.R_RANK, value);
        return this;
    }

    @Override
    public IFighter setRankInc(int value) {
        super.setInt(FighterKey.R_RANK_INC, value);
        return this;
    }


}
