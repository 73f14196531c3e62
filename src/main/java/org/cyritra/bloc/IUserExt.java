/*
 * Setters for avatar, team, medal counts, items and composes. They return void, so calls cannot be
 * chained. setExtend adds free key and value pairs.
 */
package org.cyritra.bloc;

import java.util.List;

/**
 * The role's avatar, team, medals and items, filled in by the game.
 */
public interface IUserExt {
    void setRoleAvatar(String avatar);

    void setTeamId(String teamId);

    void setTeamName(String teamName);

    void setMedalCount(int gold, int silver, int bronze);

    void setItems(List<Integer> items);

    void setItemComposes(List<IItemCompose> itemComposes);

    void setExtend(String key, String value);
}
