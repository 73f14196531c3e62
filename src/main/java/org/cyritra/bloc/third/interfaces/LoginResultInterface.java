/*
 * Contract for storing, reading and clearing a third-party LoginResult, and checking session
 * validity.
 */
package org.cyritra.bloc.third.interfaces;

import org.cyritra.bloc.third.domain.LoginResult;

public interface LoginResultInterface {

    void writeThirdLoginResult(LoginResult result);

    LoginResult readThirdLoginResult();

    void clearThirdLoginResult();

    boolean isSessionValid();
}
