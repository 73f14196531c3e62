/*
 * Singleton store of one role's statistics, filled through chained setters and signed over a fixed
 * list of stat keys. Before each signature, the current role hash is written into the attributes.
 * The signature head is saved under a preference key built from the same hash, so each role keeps
 * its own saved head. obtainInstance creates the store, while getInstance only returns it and
 * yields null before creation or after clearInstance.
 */
package org.cyritra.bloc.usercenter.store;

import android.content.Context;

import org.cyritra.bloc.IUserData;
import org.cyritra.bloc.UserCenter;
import org.cyritra.bloc.usercenter.key.RoleStatKey;

public class UserDataStore extends AttributeStore implements IUserData {

    private static UserDataStore instance = null;

    /**
     * Mirror copies of the last values passed to their setters, read back by the getters; they are
     * 0 while the attribute has never been set.
     */
    private int vipLevel;
    private int rankLevel;
    private int level;//等级

    public static UserDataStore getInstance() {
        return instance;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public int getRankLevel() {
        return rankLevel;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static synchronized UserDataStore obtainInstance(Context ctx) {
        if (instance == null) {
            instance = new UserDataStore(ctx);
        }
        return instance;
    }

    private UserDataStore(Context ctx) {
        super(ctx);
    }

    @Override
    public String getSign() {
        // Writing the role hash before delegating means a role switch changes the attributes,
        // raises the change counter and forces the base class to rebuild the signature.
        UserBaseBuilder user = (UserBaseBuilder) UserCenter.userBase();
        String roleKey = user.getRoleHash();
        super.setString(RoleStatKey.R_ROLE_KEY, roleKey);
        return super.getSign();
    }

    @Override
    public String buildSignSource() {
        // The order of these keys fixes the digest input, so changing it changes every signature
        // and it no longer matches heads already saved. SUM_PAY is not in the list, so it reaches
        // only the encrypted JSON part.
        return super.sign(RoleStatKey.R_ROLE_KEY,
                RoleStatKey.R_LEVEL,
                RoleStatKey.R_LEVEL_EXP,
                RoleStatKey.R_VIP_LEVEL,
                RoleStatKey.R_VIP_SCORE,
                RoleStatKey.R_RANK_LEVEL,
                RoleStatKey.R_RANK_EXP,
                RoleStatKey.R_RANK_LEVEL2,
                RoleStatKey.R_RANK_EXP2,
                RoleStatKey.R_GOLD1,
                RoleStatKey.R_GOLD2,
                RoleStatKey.R_CUP_COUNT1,
                RoleStatKey.R_CUP_COUNT2,
                RoleStatKey.R_TOTAL_KILL,
                RoleStatKey.R_TOTAL_HEAD,
                RoleStatKey.R_AVG_KD,
                RoleStatKey.R_MAX_KD,
                RoleStatKey.R_MAX_CK,
                RoleStatKey.R_MAIN_WEAPON_ID,
                RoleStatKey.R_VICE_WEAPON_ID);
    }

    @Override
    public String getSpKey() {
        // Prefixing the role hash gives each role a separate preference entry; for example, hash
        // "r1" gives "data_sp_keyr1".
        StringBuilder builder = new StringBuilder("data_sp_key");
        UserBaseBuilder user = (UserBaseBuilder) UserCenter.userBase();
        builder.append(user.getRoleHash());
        return builder.toString();
    }

    public IUserData setLevel(int level) {
        super.setInt(RoleStatKey.R_LEVEL, level);
        // Assigned even when setInt skipped an unchanged value, so getLevel always returns the
        // last argument.
        this.level = level;

        return this;
    }

    public int getLevel() {
        return level;
    }

    public IUserData setLevelExp(long exp) {
        super.setLong(RoleStatKey.R_LEVEL_EXP, exp);
        return this;
    }

    public IUserData setVipLevel(int vipLevel) {
        super.setInt(RoleStatKey.R_VIP_LEVEL, vipLevel);
        this.vipLevel = vipLevel;
        return this;
    }

    public IUserData setVipScore(long score) {
        super.setLong(RoleStatKey.R_VIP_SCORE, score);
        return this;
    }

    public IUserData setRankLevel(int level) {
        super.setInt(RoleStatKey.R_RANK_LEVEL, level);
        this.rankLevel = level;
        return this;
    }

    public IUserData setRankExp(long exp) {
        super.setLong(RoleStatKey.R_RANK_EXP, exp);
        return this;
    }

    public IUserData setRankLevel2(int level) {
        super.setInt(RoleStatKey.R_RANK_LEVEL2, level);
        return this;
    }

    public IUserData setRankExp2(long exp) {
        super.setLong(RoleStatKey.R_RANK_EXP2, exp);
        return this;
    }

    public IUserData setGold1(long gold) {
        super.setLong(RoleStatKey.R_GOLD1, gold);
        return this;
    }

    public IUserData setGold2(long gold) {
        super.setLong(RoleStatKey.R_GOLD2, gold);
        return this;
    }

    public IUserData setCupCount1(int count) {
        super.setInt(RoleStatKey.R_CUP_COUNT1, count);
        return this;
    }

    public IUserData setCupCount2(int count) {
        super.setInt(RoleStatKey.R_CUP_COUNT2, count);
        return this;
    }

    public IUserData setKillData(int totalKill, int totalHead, float avgKd, float maxKd, int maxCk) {
        super.setInt(RoleStatKey.R_TOTAL_KILL, totalKill);
        super.setInt(RoleStatKey.R_TOTAL_HEAD, totalHead);
        // The float ratios are cast to int, which truncates toward zero: 2.7 is stored as 2 and
        // -1.5 as -1.
        super.setInt(RoleStatKey.R_AVG_KD, (int) avgKd);
        super.setInt(RoleStatKey.R_MAX_KD, (int) maxKd);
        super.setInt(RoleStatKey.R_MAX_CK, maxCk);
        return this;
    }

    public IUserData setMainWeaponId(int weaponId) {
        super.setInt(RoleStatKey.R_MAIN_WEAPON_ID, weaponId);
        return this;
    }

    public IUserData setViceWeaponId(int weaponId) {
        super.setInt(RoleStatKey.R_VICE_WEAPON_ID, weaponId);
        return this;
    }

    public IUserData setSumPay(int sumPay) {
        super.setInt(RoleStatKey.SUM_PAY, sumPay);
        return this;
    }
}
