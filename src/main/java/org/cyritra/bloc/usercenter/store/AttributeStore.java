/*
 * Holds a set of typed attributes in a JSON object and produces a signature string over them.
 * Setters write a value only when it differs from the stored one, and each real change raises a
 * change counter. getSign rebuilds the signature through the subclass's buildSignSource only when
 * that counter has moved since the last build. verifySign saves the signature head in encrypted
 * preferences under the subclass key. isTokenChanged compares that saved head and the API base
 * with current values to decide whether the data must be sent again.
 */
package org.cyritra.bloc.usercenter.store;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.cyritra.bloc.SDKConfig;
import org.cyritra.bloc.url.UrlConfig;
import org.cyritra.bloc.usercenter.FieldKey;
import org.cyritra.bloc.usercenter.common.DigestUtils;
import org.cyritra.bloc.usercenter.common.RsaEncryptor;
import org.cyritra.bloc.usercenter.common.SdkLogger;
import org.cyritra.bloc.usercenter.common.UserPrefs;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AttributeStore {
    protected Context context;

    /**
     * Counts writes that actually changed attrs; it only grows, and getSign compares it against
     * cachedVersion.
     */
    private long changeCount;
    private long baseVersion;
    /**
     * Starts at -1 while changeCount starts at 0, so the first getSign always builds a signature.
     */
    private long cachedVersion = -1L;
    private String cachedSign = null;

    /**
     * Lazily loaded by hasStoredKey; null means not yet read, and an empty string means nothing
     * was saved.
     */
    private String storedKey; // sp 保存的签名信息

    protected JSONObject attrs; //json属性集合

    /**
     * Shared by every store; it stays null if construction throws in the static block, and then
     * sign logs and returns null.
     */
    private static RsaEncryptor cipher;

    /**
     * API base recorded when the head was last saved, or when isTokenChanged last saw a new one.
     */
    private String lastToken;

    static {
        try {
            cipher = new RsaEncryptor();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
    }

    protected AttributeStore(Context context) {
        this.context = context;
        attrs = new JSONObject();
        changeCount = 0;
        baseVersion = -1;
        storedKey = null;
    }

    // 类型: 1 = int, 2 = long, 3 = string
    private void checkType(FieldKey key, int type) {
        if (key.getType() == type) {
            return;
        }
        SdkLogger.infoMessage(key.getName() + " type not match");
    }

    protected void setInt(FieldKey key, int value) {
        checkType(key, 1);
        try {
            // Skips the write when the value is unchanged, so changeCount and the cached signature
            // stay valid. For example, with 5 stored, setInt(key, 5) returns here, while
            // setInt(key, 7) stores the value and raises changeCount by one. Because a missing key
            // reads as Integer.MIN_VALUE, writing that value to a missing key is also skipped.
            if (attrs.optInt(key.getName(), Integer.MIN_VALUE) == value) {
                return;
            }
            attrs.put(key.getName(), value);
            changeCount++;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String toJson() {
        return attrs.toString();
    }

    protected int getInt(FieldKey key, int defaultValue) {
        checkType(key, 1);
        return attrs.optInt(key.getName(), defaultValue);
    }

    protected String getString(FieldKey key, String defaultValue) {
        checkType(key, 3);
        return attrs.optString(key.getName(), defaultValue);
    }

    protected void setLong(FieldKey key, long value) {
        checkType(key, 2);
        try {
            if (attrs.optLong(key.getName(), Long.MIN_VALUE) == value) {
                return;
            }
            attrs.put(key.getName(), value);
            changeCount++;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void setString(FieldKey key, String value) {
        setStringLimited(key, value, 0);
    }

    protected void setStringLimited(FieldKey key, String value, int maxLen) {
        checkType(key, 3);

        // The length limit applies only in debug builds, where an oversized value is rejected and
        // not stored; otherwise any length is written. A maxLen of 0 turns the check off.
        if (maxLen > 0 && SDKConfig.DEBUG && (value != null && value.length() > maxLen)) {
            //debug版本用日志进行提醒
            SdkLogger.infoMessage(key.getName() + " too long(" + maxLen + ")");
            return;
        }

        try {
            // A missing key reads as null and never matches, so the write goes ahead and counts as
            // a change even when value is null; JSONObject.put with a null value removes the key.
            String current = attrs.optString(key.getName(), null);
            if (current != null && current.equals(value)) {
                return;
            }
            attrs.put(key.getName(), value);
            changeCount++;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Concatenates the values of the keys in the given order with no separator; for example, a
     * string "ab" then an int 3 gives "ab3". A value that cannot be read as its declared type
     * falls through to the raw object. A missing key adds nothing but a log line, and only when
     * the key is required.
     */
    protected void appendAttrs(StringBuilder sb, FieldKey... keys) throws JSONException {
        for (FieldKey key : keys) {
            if (key.getType() == 1) {
                int n = attrs.optInt(key.getName(), Integer.MIN_VALUE);
                if (n != Integer.MIN_VALUE) {
                    sb.append(n);
                    continue;
                }
            } else if (key.getType() == 2) {
                long n = attrs.optLong(key.getName(), Long.MIN_VALUE);
                if (n != Long.MIN_VALUE) {
                    sb.append(n);
                    continue;
                }
            } else {
                String value = attrs.optString(key.getName(), null);
                if (value != null) {
                    sb.append(value);
                    continue;
                }
            }

            if (key.isRequired()) {
                SdkLogger.infoMessage(key.getName() + " is NULL");
            }

            // Reached when the typed read found nothing; appends whatever is stored under the
            // name, such as a value of another type.
            Object obj = attrs.opt(key.getName());
            if (obj != null) {
                sb.append(obj);
            }
        }
    }

    protected String sign(FieldKey... keys) {
        try {
            if (cipher == null) {
                SdkLogger.infoMessage("init failed");
                return null;
            }

            // The digest covers only the listed keys, wrapped as "Jar" + values + "Attr", for
            // example "Jarab3Attr". The encrypted part below covers the whole attrs JSON,
            // including keys that are not listed.
            StringBuilder sourceStr = new StringBuilder("Jar");
            appendAttrs(sourceStr, keys);
            sourceStr.append("Attr");

            //生成当前步骤md5
            String mixStr = DigestUtils.digest("MD5", sourceStr.toString());

            String cleartext = attrs.toString();
            byte[] cipherstring = cipher.encrypt(cleartext.getBytes());
            String encodestr = new String(Base64.encode(cipherstring, Base64.NO_WRAP));
            // The result is the digest followed by the Base64 ciphertext; getSignHead relies on
            // the digest coming first.
            return mixStr + encodestr;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        // Any crypto or JSON failure yields null.
        return null;
    }

    protected long getChangeCount() {
        return changeCount;
    }

    /**
     * True when baseVer differs from the current counter; paired with cachedVersion, this decides
     * whether the cached signature is stale.
     */
    protected boolean isChanged(long baseVer) {
        return baseVer != changeCount;
    }

    public String getSign() {
        // Rebuilds only when setters changed attrs since the last build. Subclasses set the role
        // key before calling this, so a role switch also forces a rebuild.
        if (isChanged(cachedVersion)) {
            cachedSign = buildSignSource();
            cachedVersion = getChangeCount();
        }
        return cachedSign;
    }

    protected abstract String buildSignSource();

    protected abstract String getSpKey(); // 保存在 sp 中的位置

    protected String getSignHead() {
        return getSign().substring(0, 32); // 声明 md5 只有 32 字节
    }

    /**
     * Saves the current head under this store's key, then clears storedKey so the next
     * hasStoredKey reads the saved value back, and records the API base. After this,
     * isTokenChanged reports no change until attrs or the API base move.
     */
    public boolean verifySign() {
        String key = getSpKey();
        if (key == null) {
            return false;
        }

        String head = getSignHead();
        boolean ok = UserPrefs.putEncryptedString(context, key, head);
        storedKey = null; //使perfs值缓存失效
        lastToken = UrlConfig.getApiBase(); // the data now stands on this server
        return ok;
    }

    public boolean isTokenChanged() {
        // Either nothing was saved or the saved head differs from the head of the current attrs;
        // in both cases the data must be sent.
        if (!hasStoredKey() || TextUtils.isEmpty(storedKey) || !storedKey.equals(getSignHead())) {
            return true;
        }

        String currentToken = UrlConfig.getApiBase();
        // lastToken starts null, so once the head matches, the first call reports a change unless
        // verifySign has run. After that, only a new API base reports one.
        boolean changed = !currentToken.equals(lastToken);
        if (changed) {
            // token需要更新
            lastToken = currentToken;
        }
        return changed;
    }

    public boolean hasStoredKey() {
        // Reads preferences once and caches the result. A missing entry is cached as an empty
        // string, so it is not read again until verifySign clears the cache. A null key returns
        // false without caching anything.
        if (storedKey == null) {
            String key = getSpKey();
            if (key == null) {
                return false;
            }
            String sk = UserPrefs.getEncryptedString(context, key);
            if (sk == null) {
                storedKey = "";
            } else {
                storedKey = sk;
            }
        }
        return storedKey.length() > 0;
    }

    @Override
    public String toString() {
        return attrs.toString();
    }
}
