/*
 * Read-only view of a game's launch settings, Serializable so an implementing object can be passed
 * whole between components.
 */
package com.xiaowanzi.gamelibrary.model;

import java.io.Serializable;

/**
 * What MyGameWebViewActivity needs to open a game: its zip url (or link for a web game) and screen.
 */
public interface GameParams extends Serializable {
    int getGameId();

    String getUrl();

    int getVersion();

    int getLandscape();

    int getFullscreen();

    int getWebGame();
}
