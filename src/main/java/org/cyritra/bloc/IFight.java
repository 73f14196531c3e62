/*
 * Chained setters for one match record: each returns an IFight, so a game can fill times, type,
 * mode, scene, level, winner and the fighter list in one expression.
 */
package org.cyritra.bloc;

import java.util.Date;
import java.util.List;

/**
 * One match record of the role, filled in by the game.
 */
public interface IFight {
    IFight setFightId(String value);

    IFight setRoomId(String value);

    IFight setSTime(Date date);

    IFight setETime(Date date);

    IFight setType(int value);

    IFight setMode(int value);

    IFight setScene(int value);

    IFight setLevel(int value);

    IFight setWinner(int value);

    IFight setFighter(List<IFighter> fighters);
}
