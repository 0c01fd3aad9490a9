/*
 * Adds the score and the newRecord flag to GameEvent's game id and name; both ints stay 0 until
 * they are set.
 */
package com.xiaowanzi.gamelibrary.common;

/**
 * A score reached the game; newRecord is 1 when it beats the stored best.
 */
public class ScoreEvent extends GameEvent {
    private int score;
    private int newRecord;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getNewRecord() {
        return newRecord;
    }

    public void setNewRecord(int newRecord) {
        this.newRecord = newRecord;
    }
}
