/*
 * Collects one fight record in a single shared instance. The constructor seeds the channel and
 * game ids. Each setter writes one FightKey field into the inherited attribute store and returns
 * this for chaining. setFighter turns a list of FighterBuilder entries into a JSON array string
 * plus a count. buildSignSource passes every key to the store's sign routine, and getSpKey gives
 * none. Values from an earlier fight stay in the instance until overwritten or until resetInstance
 * is called.
 */
package org.cyritra.bloc.usercenter.store;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.cyritra.bloc.IFight;
import org.cyritra.bloc.IFighter;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.key.FightKey;
import org.cyritra.bloc.utils.CommonUtils;
import org.json.JSONArray;

public class FightBuilder extends AttributeStore implements IFight {

    private static volatile FightBuilder instance = null;
    /**
     * Shared by all instances and created only once. It renders dates as fourteen digits, year
     * through seconds, with no separators, in the device's default time zone.
     */
    private static SimpleDateFormat dateFormat = null;

    @SuppressLint("SimpleDateFormat")
    private FightBuilder(Context context) {
        super(context);
        // The channel and game ids are read only here. After they change, resetInstance is needed
        // so that a new instance picks them up.
        super.setStringLimited(FightKey.R_CHANNEL_ID, UserCenterImpl.getChannelId(),20);
        super.setInt(FightKey.R_GAME_ID, CommonUtils.getGameId());
        if (dateFormat==null){
            dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        }
    }

    /**
     * The next getInstance call builds a new instance, so every field set on this one is dropped.
     */
    public static void resetInstance() {
        instance = null;
    }


    public static FightBuilder getInstance(Context context) {
        if (instance == null) {
            synchronized (UserBaseBuilder.class) {
                if (instance == null) {
                    instance = new FightBuilder(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    protected String buildSignSource() {

        // The keys reach sign in this order, which matches FightKey's declaration order.
        return super.sign( FightKey.R_GAME_ID,
                FightKey.R_CHANNEL_ID,
                FightKey.R_FIGHT_ID,
                FightKey.R_ROOM_ID,
                FightKey.R_STIME,
                FightKey.R_ETIME,
                FightKey.R_TYPE,
                FightKey.R_MODE,
                FightKey.R_SCENE,
                FightKey.R_LEVEL,
                FightKey.R_COUNT,
                FightKey.R_WINNER,
                FightKey.R_FIGHTER);
    }

    @Override
    protected String getSpKey() {
        return null;
    }

    @Override
    public IFight setFightId(String value) {
        super.setStringLimited(FightKey.R_FIGHT_ID, value, 45);
        return this;
    }

    @Override
    public IFight setRoomId(String value) {
        super.setStringLimited(FightKey.R_ROOM_ID, value, 45);
        return this;
    }

    @Override
    public IFight setSTime(Date date) {
        super.setString(FightKey.R_STIME, dateFormat.format(date));
        return this;
    }

    @Override
    public IFight setETime(Date date) {
        super.setString(FightKey.R_ETIME, dateFormat.format(date));
        return this;
    }

    @Override
    public IFight setType(int value) {
        super.setInt(FightKey.R_TYPE, value);
        return this;
    }

    @Override
    public IFight setMode(int value) {
        super.setInt(FightKey.R_MODE, value);
        return this;
    }

    @Override
    public IFight setScene(int value) {
        super.setInt(FightKey.R_SCENE, value);
        return this;
    }

    @Override
    public IFight setLevel(int value) {
        super.setInt(FightKey.R_LEVEL, value);
        return this;
    }

    @Override
    public IFight setWinner(int value) {
        super.setInt(FightKey.R_WINNER, value);
        return this;
    }

    @Override
    public IFight setFighter(List<IFighter> fighters) {

        JSONArray array = new JSONArray();

        for (IFighter f: fighters) {
            // Each entry must come from FighterBuilder.create, because any other IFighter
            // implementation makes this cast throw ClassCastException.
            array.put( ((FighterBuilder) f).attrs);
        }

        // The count is derived from the list rather than set on its own. For example, two fighters
        // store count 2 and a two-element array string, while an empty list stores 0 and "[]".
        super.setInt(FightKey.R_COUNT,fighters.size());
        super.setString(FightKey.R_FIGHTER, array.toString());

        return this;
    }


}
