// Stand-in for the Facebook SDK (com.facebook), which can't be had here: a done login.
package com.facebook.login;

public class LoginResult {
}
