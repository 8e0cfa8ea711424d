// Stand-in for Vitamio's io.vov.vitamio.LibsChecker (not served by any Maven registry).
// Vitamio unpacked its native decoders on first start; the stand-in plays through Android's own
// media framework, which needs no native libraries, so the check always passes.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

    private LibsChecker() {
    }

    /**
     * @return true when the player can be used by the activity
     */
    public static boolean checkVitamioLibs(Activity activity) {
        return activity != null;
    }
}
