/*
 * Holds a player's base record in a single shared instance: game, channel, user, server and role
 * ids and names, plus platform. The constructor seeds platform 1 and the configured channel and
 * game ids. Setters write UserBaseKey fields into the inherited store and mirror the server and
 * role names in plain fields for the getters. The game, server and role ids feed both a cached MD5
 * role hash and the sp key string. buildSignSource signs all nine keys.
 */
package org.cyritra.bloc.usercenter.store;

import android.content.Context;

import org.cyritra.bloc.BlocManager;
import org.cyritra.bloc.IUserBase;
import org.cyritra.bloc.usercenter.key.UserBaseKey;
import org.cyritra.bloc.usercenter.common.DigestUtils;
import org.json.JSONException;

public class UserBaseBuilder extends AttributeStore implements IUserBase {
    private static UserBaseBuilder instance = null;

    private String serverName;
    private String roleName;

    /**
     * Change count saved when the last hash was made; it stays -1 until the first hash.
     */
    private long hashVersion = -1;
    private String cachedHash = null;

    public static UserBaseBuilder getInstance(Context context) {
        if (instance == null) {
            synchronized (UserBaseBuilder.class) {
                if (instance == null) {
                    instance = new UserBaseBuilder(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    /**
     * Drops the shared instance. The next getInstance reads the config again and starts with only
     * platform, channel and game id set.
     */
    public static void resetInstance() {
        instance = null;
    }

    private UserBaseBuilder(Context context) {
        super(context);
        // Platform is fixed at 1, and this class has no setter that changes it.
        super.setInt(UserBaseKey.R_PLATFORM, 1);
        // The channel and game ids come from BlocManager's config once, when the instance is
        // built.
        setChannelId(BlocManager.getBlocConfig().getChannelId());
        setGameId(BlocManager.getBlocConfig().getGameId());
    }

    public String getRoleHash() {


        // recompute only when the attributes changed since the last hash
        if (isChanged(hashVersion)) {

            // The hash input is the literal "Jar", then the game, server and role id attributes as
            // appendAttrs writes them, then "role".
            StringBuilder b=new StringBuilder("Jar");

            try {
                super.appendAttrs(b, UserBaseKey.R_GAME_ID, UserBaseKey.R_SERVER_ID, UserBaseKey.R_ROLE_ID);
            } catch (JSONException e) {
                // On failure the stack trace is printed, and hashing goes on with whatever was
                // appended so far.
                e.printStackTrace();
            }

            b.append("role");


            cachedHash = DigestUtils.digest("MD5", b.toString());

            // Saves the current change count, which the isChanged check above compares against on
            // the next call.
            hashVersion = this.getChangeCount();
        }


        return cachedHash;
    }


    @Override
    public String buildSignSource() {

        // All nine UserBaseKey fields are signed, in declaration order.
        return super.sign(UserBaseKey.R_GAME_ID,
                UserBaseKey.R_CHANNEL_ID,
                UserBaseKey.R_CHANNEL_USER_ID,
                UserBaseKey.R_GAME_USER_ID,
                UserBaseKey.R_SERVER_ID,
                UserBaseKey.R_ROLE_ID,
                UserBaseKey.R_SERVER_NAME,
                UserBaseKey.R_ROLE_NAME,
                UserBaseKey.R_PLATFORM);
    }

    @Override
    public String getSpKey() {

        // The key is "base_sp_key" followed by the game, server and role ids, so it changes
        // whenever any of those three changes.
        StringBuilder b = new StringBuilder("base_sp_key");

        try {
            super.appendAttrs(b, UserBaseKey.R_GAME_ID, UserBaseKey.R_SERVER_ID, UserBaseKey.R_ROLE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return b.toString();
    }

    @Override
    public IUserBase setGameId(int value) {
        super.setInt(UserBaseKey.R_GAME_ID, value);
        return this;
    }

    @Override
    public IUserBase setChannelId(String value) {
        super.setString(UserBaseKey.R_CHANNEL_ID, value);
        return this;
    }

    @Override
    public IUserBase setChannelUserId(String value) {
        super.setString(UserBaseKey.R_CHANNEL_USER_ID, value);
        return this;
    }

    @Override
    public IUserBase setGameUserId(String value) {
        super.setString(UserBaseKey.R_GAME_USER_ID, value);
        return this;
    }

    @Override
    public IUserBase setServerId(int value) {
        super.setInt(UserBaseKey.R_SERVER_ID, value);
        return this;
    }

    @Override
    public IUserBase setServerName(String name) {
        serverName = name;
        super.setString(UserBaseKey.R_SERVER_NAME, serverName);
        return this;
    }

    @Override
    public IUserBase setServer(int id, String name) {
        serverName = name;
        // Sets the server id and name together. setServerId alone leaves the serverName field
        // untouched.
        super.setInt(UserBaseKey.R_SERVER_ID, id);
        super.setString(UserBaseKey.R_SERVER_NAME, name);
        return this;
    }

    @Override
    public IUserBase setRole(String id, String name) {
        // Sets the role id and name together. setRoleId alone leaves the roleName field untouched.
        roleName = name;
        super.setString(UserBaseKey.R_ROLE_ID, id);
        super.setString(UserBaseKey.R_ROLE_NAME, name);

        return this;
    }

    @Override
    public IUserBase setRoleId(String value) {
        super.setString(UserBaseKey.R_ROLE_ID, value);
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerName() {
        return serverName;
    }

    @Override
    public IUserBase setRoleName(String roleName) {
        this.roleName = roleName;
        super.setString(UserBaseKey.R_ROLE_NAME, roleName);
        return this;
    }

    public String getRoleId() {
        // The empty string is passed as the fallback for when no role id is stored.
        return getString(UserBaseKey.R_ROLE_ID, "");
    }

    public int getServerId() {
        // Integer.MIN_VALUE is the fallback, so a stored 0 stays distinguishable from a missing
        // server id.
        return super.getInt(UserBaseKey.R_SERVER_ID, Integer.MIN_VALUE);
    }
}
