/*
 * Receives one key per red dot to show.
 */
package org.cyritra.bloc.interfaces;

/**
 * Told the key of each module whose red dot should show, for example "gonglvspot".
 */
public interface IRedPotCallBack {
    void onReceiveMessage(String key);
}
