/*
 * Ordinals follow declaration order, from NONE at 0 to GAME_END at 4.
 */
package com.nearme.play.battle.gamesupport.enumerate;

/**
 * 对战桌子的状态
 */
public enum GameTableState {
    NONE, LOAD, GAME_READY, IN_GAME, GAME_END
}
