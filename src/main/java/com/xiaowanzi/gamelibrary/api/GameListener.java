/*
 * Held in GameManager.gameListener, which is null by default, so callers must check it first;
 * RewardEvent and ScoreEvent add a code or a score to GameEvent.
 */
package com.xiaowanzi.gamelibrary.api;

import com.xiaowanzi.gamelibrary.common.GameEvent;
import com.xiaowanzi.gamelibrary.common.RewardEvent;
import com.xiaowanzi.gamelibrary.common.ScoreEvent;

/**
 * What the library's caller hears from the games (GameManager.gameListener).
 */
public interface GameListener {
    void onGameStart(GameEvent event);

    void onGameOver(GameEvent event);

    void onGameScore(ScoreEvent event);

    void onVideoShow(GameEvent event);

    void onVideoReward(RewardEvent event);
}
