// Stand-in for com.example.soundtouchdemo.SilkDecoder (the native SILK codec of the SoundTouch demo,
// which no registry serves). The stand-in recorder writes a file Android plays directly, so nothing
// is decoded: the decoded file is the recorded one.
package com.example.soundtouchdemo;

public class SilkDecoder {
    private final String mFile;

    public SilkDecoder(String file) {
        mFile = file;
    }

    public String getDecodedFile() {
        return mFile;
    }
}
