/*
 * A plain bean whose fields stay 0 and null until they are set; RewardEvent and ScoreEvent extend
 * it, so every event a GameListener gets names its game.
 */
package com.xiaowanzi.gamelibrary.common;

/**
 * A game's event for GameListener: which game, by id and name.
 */
public class GameEvent {
    private int gameId;
    private String gameName;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
}
