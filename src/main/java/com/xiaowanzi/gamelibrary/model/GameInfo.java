/*
 * Holds one game's entry as plain fields filled through setters and read back through the
 * GameParams getters, so an instance can be handed on wherever GameParams is expected. name and
 * type are only written here, since no getter for them exists in this class. No setter checks its
 * value, and an unset field reads as 0 or null.
 */
package com.xiaowanzi.gamelibrary.model;

/**
 * One game of the hall. webGame 1 means url is a link to open as it is; else url is the game's zip.
 */
public class GameInfo implements GameParams {
    private int gameId;
    private String name;
    private String url;
    private int type;
    private int fullscreen;
    private int landscape;
    private int version;
    /**
     * A fresh instance has webGame 0, so by the rule above its url is taken as the game's zip
     * until this is set to 1.
     */
    private int webGame;

    @Override
    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(int fullscreen) {
        this.fullscreen = fullscreen;
    }

    @Override
    public int getLandscape() {
        return landscape;
    }

    public void setLandscape(int landscape) {
        this.landscape = landscape;
    }

    @Override
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public int getWebGame() {
        return webGame;
    }

    public void setWebGame(int webGame) {
        this.webGame = webGame;
    }
}
