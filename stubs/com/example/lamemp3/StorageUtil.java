// Stand-in for com.example.lamemp3.StorageUtil (from the LAME mp3 recording library, which no
// registry serves): the root folder under which recordings are kept.
package com.example.lamemp3;

import android.os.Environment;

import java.io.File;

public class StorageUtil {

    /** The storage root, ending with a separator; callers append their relative folders. */
    public static String getAudioPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
