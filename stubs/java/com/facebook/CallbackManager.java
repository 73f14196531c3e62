// Stand-in for the Facebook SDK (com.facebook), which can't be had here: routes activity
// results to callbacks. The stand-ins answer their callbacks directly, so no result is routed.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false, unlike the SDK, which returns true when a registered callback
                    // took the result.
                    return false;
                }
            };
        }
    }
}
