// Stand-in for the Facebook SDK (com.facebook), which can't be had here: a share's outcome.
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
