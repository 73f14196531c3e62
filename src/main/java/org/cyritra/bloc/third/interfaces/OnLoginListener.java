/*
 * Callback for a login's outcome: a LoginResult, an error string, or cancellation.
 */
package org.cyritra.bloc.third.interfaces;

import org.cyritra.bloc.third.domain.LoginResult;

public interface OnLoginListener {

    public void onLoginSucceed(LoginResult loginResult);

    public void onLoginFailed(String error);

    public void onLoginCancel();
}
