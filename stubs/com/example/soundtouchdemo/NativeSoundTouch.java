// Stand-in for com.example.soundtouchdemo.NativeSoundTouch (the SoundTouch pitch library, native,
// which no registry serves): holds the pitch shift, in semitones, that SoundTouchRecorder applies
// when it plays a recording back. No native library is loaded.
package com.example.soundtouchdemo;

public class NativeSoundTouch {
    private static NativeSoundTouch sSoundTouch;
    private float mPitchSemiTones;

    private NativeSoundTouch() {
    }

    public static synchronized NativeSoundTouch getSoundTouch() {
        if (sSoundTouch == null) {
            sSoundTouch = new NativeSoundTouch();
        }
        return sSoundTouch;
    }

    public void setPitchSemiTones(float semiTones) {
        mPitchSemiTones = semiTones;
    }

    float getPitchSemiTones() {
        return mPitchSemiTones;
    }
}
