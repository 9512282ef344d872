package com.game.engine.hooks;

/**
 * The level being played (PlayFieldScene implements it). The physics side reaches the level through
 * GameState.currentScene, which is the PlayFieldScene itself; nothing is called through this type.
 */
public interface LevelHooks {
}
