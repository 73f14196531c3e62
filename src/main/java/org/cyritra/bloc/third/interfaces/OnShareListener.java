/*
 * Each call carries the share type, and a failure also carries a message that may be null.
 */
package org.cyritra.bloc.third.interfaces;

/**
 * Callbacks for one share: the share type (ShareType) it went to, and a message on failure, which
 * may be null.
 */
public interface OnShareListener {

    public void onShareSucceed(int shareType);

    public void onShareFailed(int shareType, String msg);

    public void onShareCancel(int shareType);
}
