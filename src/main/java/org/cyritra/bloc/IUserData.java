/*
 * Chained setters for the role's level, VIP, two rank tracks, two currencies, cups, kill
 * statistics, weapons and total pay. Experience, scores and gold are long, while levels and counts
 * are int.
 */
package org.cyritra.bloc;

/**
 * The role's levels and statistics, filled in by the game.
 */
public interface IUserData {
    IUserData setLevel(int level);

    IUserData setLevelExp(long exp);

    IUserData setVipLevel(int vipLevel);

    IUserData setVipScore(long score);

    IUserData setRankLevel(int level);

    IUserData setRankExp(long exp);

    IUserData setRankLevel2(int level);

    IUserData setRankExp2(long exp);

    IUserData setGold1(long gold);

    IUserData setGold2(long gold);

    IUserData setCupCount1(int count);

    IUserData setCupCount2(int count);

    /**
     * Five kill statistics in one call: the two kd values are floats, and the rest are ints.
     */
    IUserData setKillData(int totalKill, int totalHead, float avgKd, float maxKd, int maxCk);

    IUserData setMainWeaponId(int weaponId);

    IUserData setViceWeaponId(int weaponId);

    IUserData setSumPay(int sumPay);
}
