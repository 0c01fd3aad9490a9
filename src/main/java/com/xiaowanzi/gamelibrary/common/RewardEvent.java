/*
 * Adds only the code; the game id and name come from GameEvent.
 */
package com.xiaowanzi.gamelibrary.common;

/**
 * A reward video closed: code 0 after a finished video, -1 otherwise.
 */
public class RewardEvent extends GameEvent {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
