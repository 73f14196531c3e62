/*
 * Chained setters for a compose's id, name, type and the integer ids of its items.
 */
package org.cyritra.bloc;

import java.util.List;

/**
 * One item compose of the role, made by createItemCompose and handed to IUserExt.
 */
public interface IItemCompose {
    IItemCompose setCid(String value);

    IItemCompose setName(String value);

    IItemCompose setType(int value);

    IItemCompose setItems(List<Integer> items);
}
