/*
 * Chained setters for one fighter's side, server, role, result, kill and death counts, cups,
 * score, levels and rank; each returns an IFighter, so a fighter can be built in one expression.
 */
package org.cyritra.bloc;

/**
 * One fighter of a match, made by createFighter and handed to IFight.
 */
public interface IFighter {
    IFighter setGroupId(int value);

    IFighter setOriGroupId(int value);

    IFighter setServerId(int value);

    IFighter setRoleId(String value);

    IFighter setRoleAvatar(String value);

    IFighter setResult(int value);

    IFighter setKill(int value);

    IFighter setDead(int value);

    IFighter setCup(int value);

    IFighter setScore(int value);

    IFighter setLevel(int value);

    IFighter setVipLevel(int value);

    IFighter setRank(int value);

    IFighter setRankInc(int value);
}
