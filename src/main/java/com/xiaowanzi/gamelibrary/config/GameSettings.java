/*
 * HallView implements it: getGameDir is its unpacked version folder, and the music flag is a plain
 * field.
 */
package com.xiaowanzi.gamelibrary.config;

/**
 * Settings of the page that plays sounds: where its files are and whether its music plays.
 */
public interface GameSettings {
    String getGameDir();

    boolean isMusicPlaying();

    void setMusicPlaying(boolean playing);
}
