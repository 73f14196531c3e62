/*
 * A single callback with no arguments, so the game re-reads the switches itself.
 */
package org.cyritra.bloc;

/**
 * Implemented by the game to hear from the SDK. onEntranceChange runs on the main thread when the
 * module switches change, so the game can show or hide its entrances.
 */
public interface ISDKCallBack {
    void onEntranceChange();
}
