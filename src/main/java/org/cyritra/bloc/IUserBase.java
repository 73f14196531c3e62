/*
 * Chained setters for account, channel, server and role. setServer and setRole take an id and a
 * name in one call, beside the setters that take one field each.
 */
package org.cyritra.bloc;

/**
 * The player's account and role, filled in by the game.
 */
public interface IUserBase {
    IUserBase setGameId(int value);

    IUserBase setChannelId(String value);

    IUserBase setChannelUserId(String value);

    IUserBase setGameUserId(String value);

    IUserBase setServerId(int value);

    IUserBase setServerName(String name);

    IUserBase setServer(int id, String name);

    IUserBase setRole(String id, String name);

    IUserBase setRoleId(String value);

    IUserBase setRoleName(String roleName);
}
