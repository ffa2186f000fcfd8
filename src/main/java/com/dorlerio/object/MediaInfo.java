package com.dorlerio.object;

/**
 * The audio file being saved to the Music folder.
 */
public class MediaInfo {
    private String nameMusic;

    public void setNameMusic(String nameMusic) {
        this.nameMusic = nameMusic;
    }
}
