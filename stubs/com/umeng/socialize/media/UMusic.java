// Stand-in for the Umeng share SDK (com.umeng.socialize.media.UMusic): a shared audio track, given by
// the url of the audio file.
package com.umeng.socialize.media;

public class UMusic extends BaseMediaObject {
    public UMusic(String musicUrl) {
        super(musicUrl);
    }
}
