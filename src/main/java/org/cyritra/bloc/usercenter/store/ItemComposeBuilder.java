/*
 * Builds one item-compose entry, with a fresh instance from each create call and chained setters
 * that store ItemComposeKey fields. Like the fighter builder, it gives null for both the sign
 * source and the sp key.
 */
package org.cyritra.bloc.usercenter.store;

import android.content.Context;

import java.util.List;

import org.cyritra.bloc.IItemCompose;
import org.cyritra.bloc.usercenter.key.ItemComposeKey;
import org.cyritra.bloc.usercenter.common.CommonUtils;

public class ItemComposeBuilder extends AttributeStore implements IItemCompose {


    private ItemComposeBuilder(Context context) {
        super(context);
    }


    @Override
    protected String buildSignSource() {
        return null;
    }

    @Override
    protected String getSpKey() {
        return null;
    }

    public static IItemCompose create(Context context) {
        return new ItemComposeBuilder(context);
    }

    @Override
    public IItemCompose setCid(String value) {
        super.setString(ItemComposeKey.R_CID, value);
        return this;
    }

    @Override
    public IItemCompose setName(String value) {
        super.setString(ItemComposeKey.R_NAME, value);
        return this;
    }

    @Override
    public IItemCompose setType(int value) {
        super.setInt(ItemComposeKey.R_TYPE, value);
        return this;
    }

    @Override
    public IItemCompose setItems(List<Integer> items) {
        // The id list is stored as one string built by joinIds. That helper comes from the
        // usercenter common CommonUtils, not the utils one that FightBuilder uses.
        super.setString(ItemComposeKey.R_ITEMS, CommonUtils.joinIds(items));
        return this;
    }
}
