// Stand-in for the Facebook SDK (com.facebook), which can't be had here: a refusal.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
